#version 150

// Resident glTF meshes drawn instanced: per-vertex data at locations 0-3, per-instance pose,
// normal matrix and light/overlay at 4-11.

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in vec3 Normal;
in vec4 InstancePose0;
in vec4 InstancePose1;
in vec4 InstancePose2;
in vec4 InstancePose3;
in vec3 InstanceNormal0;
in vec3 InstanceNormal1;
in vec3 InstanceNormal2;
in vec4 InstanceLightOverlay;

uniform sampler2D Sampler1;
uniform sampler2D Sampler2;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform mat3 IViewRotMat;
uniform int FogShape;

out float vertexDistance;
out vec4 vertexColor;
out vec4 lightMapColor;
out vec4 overlayColor;
out vec2 texCoord0;
out vec3 viewPosition;
out vec3 normal;

void main() {
    // The instance matrices arrive as columns.
    mat4 pose = mat4(InstancePose0, InstancePose1, InstancePose2, InstancePose3);
    mat3 normalMatrix = mat3(InstanceNormal0, InstanceNormal1, InstanceNormal2);
    vec3 position = (pose * vec4(Position, 1.0)).xyz;
    vec4 view = ModelViewMat * vec4(position, 1.0);
    gl_Position = ProjMat * view;
    viewPosition = view.xyz;
    // Fog distance: spherical, or cylindrical (the larger of the horizontal and vertical parts).
    vec3 world = IViewRotMat * position;
    vertexDistance = FogShape == 0 ? length(view.xyz)
            : max(length((ModelViewMat * vec4(world.x, 0.0, world.z, 1.0)).xyz),
                  length((ModelViewMat * vec4(0.0, world.y, 0.0, 1.0)).xyz));
    vertexColor = Color;
    // InstanceLightOverlay holds block light, sky light, overlay u, overlay v.
    ivec2 light = ivec2(InstanceLightOverlay.xy);
    ivec2 overlay = ivec2(InstanceLightOverlay.zw);
    lightMapColor = texture(Sampler2, clamp(vec2(light) / 256.0, vec2(0.5 / 16.0), vec2(15.5 / 16.0)));
    overlayColor = texelFetch(Sampler1, overlay, 0);
    texCoord0 = UV0;
    normal = normalMatrix * Normal;
}

#version 150

// glTF surfaces drawn through a RenderType (vertex format NEW_ENTITY).

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;
in vec3 Normal;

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
    vec4 view = ModelViewMat * vec4(Position, 1.0);
    gl_Position = ProjMat * view;
    viewPosition = view.xyz;
    // Fog distance: spherical, or cylindrical (the larger of the horizontal and vertical parts).
    vec3 world = IViewRotMat * Position;
    vertexDistance = FogShape == 0 ? length(view.xyz)
            : max(length((ModelViewMat * vec4(world.x, 0.0, world.z, 1.0)).xyz),
                  length((ModelViewMat * vec4(0.0, world.y, 0.0, 1.0)).xyz));
    vertexColor = Color;
    // The lightmap is read at (block, sky) light / 256, the overlay texel by its integer coordinates.
    lightMapColor = texture(Sampler2, clamp(vec2(UV2) / 256.0, vec2(0.5 / 16.0), vec2(15.5 / 16.0)));
    overlayColor = texelFetch(Sampler1, UV1, 0);
    texCoord0 = UV0;
    normal = Normal;
}

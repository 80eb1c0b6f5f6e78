#version 150

// Base colour lit by the two world lights; with PbrEnabled, the material map (roughness,
// metallic, clearcoat, coat roughness), an optional normal map and, when captured, reflections
// of the scene behind the surface are added.

uniform sampler2D Sampler0;
uniform sampler2D MaterialMap;
uniform sampler2D NormalMap;
uniform sampler2D SceneColor;
uniform sampler2D SceneDepth;

uniform vec4 ColorModulator;
uniform vec3 Light0_Direction;
uniform vec3 Light1_Direction;
uniform float FogStart;
uniform float FogEnd;
uniform vec4 FogColor;
uniform int PbrEnabled;
uniform float DielectricF0;
uniform int NormalMapEnabled;
uniform int Perspective;
uniform int SceneReflectionEnabled;

in float vertexDistance;
in vec4 vertexColor;
in vec4 lightMapColor;
in vec4 overlayColor;
in vec2 texCoord0;
in vec3 viewPosition;
in vec3 normal;

out vec4 fragColor;

// Two directional lights over an ambient floor of 0.4.
float diffuse(vec3 n) {
    float light0 = max(0.0, dot(normalize(Light0_Direction), n));
    float light1 = max(0.0, dot(normalize(Light1_Direction), n));
    return min(1.0, (light0 + light1) * 0.6 + 0.4);
}

// Tilts n by a tangent-space normal, the tangent frame taken from screen-space derivatives.
vec3 mapNormal(vec3 n, vec3 mapped) {
    vec3 dp1 = dFdx(viewPosition);
    vec3 dp2 = dFdy(viewPosition);
    vec2 duv1 = dFdx(texCoord0);
    vec2 duv2 = dFdy(texCoord0);
    vec3 dp2perp = cross(dp2, n);
    vec3 dp1perp = cross(n, dp1);
    vec3 t = dp2perp * duv1.x + dp1perp * duv2.x;
    vec3 b = dp2perp * duv1.y + dp1perp * duv2.y;
    float scale = inversesqrt(max(max(dot(t, t), dot(b, b)), 1.0e-12));
    return normalize(mat3(t * scale, b * scale, n) * mapped);
}

void main() {
    vec4 color = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
    if (color.a < 0.1) {
        discard;
    }
    vec3 n = normalize(normal);
    if (PbrEnabled != 0) {
        vec4 material = texture(MaterialMap, texCoord0);
        if (NormalMapEnabled != 0) {
            n = mapNormal(n, texture(NormalMap, texCoord0).xyz * 2.0 - 1.0);
        }
        float roughness = mix(material.r, material.a, material.b);
        float metallic = material.g;
        vec3 view = Perspective != 0 ? normalize(-viewPosition) : vec3(0.0, 0.0, 1.0);
        vec3 direction = reflect(-view, n);
        // Schlick's Fresnel, from the dielectric reflectance up to the base colour for metals.
        vec3 f0 = mix(vec3(DielectricF0), color.rgb, metallic);
        vec3 fresnel = f0 + (1.0 - f0) * pow(1.0 - max(dot(n, view), 0.0), 5.0);
        float highlight = pow(max(dot(n, normalize(normalize(Light0_Direction) + view)), 0.0),
                mix(256.0, 2.0, roughness)) * (1.0 - roughness);
        // Without a scene capture the surroundings are a grey dome lit like the world.
        vec3 reflected = vec3(diffuse(direction));
        if (SceneReflectionEnabled != 0) {
            vec2 uv = clamp(gl_FragCoord.xy / vec2(textureSize(SceneColor, 0)) + direction.xy * 0.1,
                    vec2(0.0), vec2(1.0));
            // Only scene points behind this surface can show in it.
            if (texture(SceneDepth, uv).r > gl_FragCoord.z) {
                reflected = textureLod(SceneColor, uv, roughness * 6.0).rgb;
            }
        }
        color.rgb = color.rgb * (1.0 - metallic) * diffuse(n)
                + fresnel * (highlight + reflected * (1.0 - roughness));
    } else {
        color.rgb *= diffuse(n);
    }
    // Overlay alpha 1 means no tint; the lightmap then scales the result.
    color.rgb = mix(overlayColor.rgb, color.rgb, overlayColor.a);
    color *= lightMapColor;
    float fog = vertexDistance <= FogStart ? 0.0
            : vertexDistance < FogEnd ? smoothstep(FogStart, FogEnd, vertexDistance) : 1.0;
    fragColor = vec4(mix(color.rgb, FogColor.rgb, fog * FogColor.a), color.a);
}

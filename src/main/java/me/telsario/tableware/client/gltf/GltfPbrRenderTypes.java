/*
 * Caches one PBR render type per material, all drawn through a single shared shader that has to be
 * installed first. Each type's shader step binds that material's maps through GltfPbrBindings
 * before it returns the shader. Its texture step binds the material's base texture. Installing a
 * shader or calling clear() empties the cache, so types are rebuilt on the next request.
 */
package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

public final class GltfPbrRenderTypes extends RenderStateShard {

    private static ShaderInstance shader;
    private static final Map<GltfMaterial, RenderType> TYPES = new HashMap<>();

    /**
     * Never instantiated. The class extends the shard type only to reach its protected shared
     * states.
     */
    private GltfPbrRenderTypes() {
        super("tableware_pbr", () -> {
        }, () -> {
        });
    }

    public static void setShader(ShaderInstance value) {
        shader = value;
        TYPES.clear();
    }

    /**
     * Callers use GltfRenderTypes instead while this returns false.
     */
    public static boolean available() {
        return shader != null;
    }

    public static RenderType get(GltfMaterial material) {
        return TYPES.computeIfAbsent(material, value -> RenderType.m_173215_(
                "tableware_gltf_pbr",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.TRIANGLES,
                4096,
                true,
                value.translucent(),
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new ShaderStateShard(() -> {
                            // This runs each time the render type is set up, so the bindings
                            // follow this material even though the shader is shared.
                            GltfPbrBindings.apply(shader, value.textureId(), value.pbr());
                            return shader;
                        }))
                        .m_173290_(new TextureStateShard(value.textureId(), true, false))
                        .m_110685_(value.translucent() ? f_110139_ : f_110134_)
                        .m_110661_(value.doubleSided() ? f_110110_ : f_110158_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110691_(true)
        ));
    }

    public static void clear() {
        TYPES.clear();
    }
}

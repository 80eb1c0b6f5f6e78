/*
 * Builds and caches render types for textured glTF meshes, one per texture and variant. There are
 * four variants: opaque cutout and translucent, each with and without back-face culling. Callers
 * choose one from a material's translucent and double-sided flags. Each map is a ConcurrentHashMap
 * filled through computeIfAbsent, so a texture gets at most one render type per variant. Nothing
 * here ever removes an entry.
 */
package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class GltfRenderTypes extends RenderStateShard {

    /**
     * Every render type here gets this buffer size, which is much smaller than the 4096 used by
     * the PBR types.
     */
    private static final int BUFFER_SIZE = 256;
    /**
     * Keyed by texture location. A texture drawn both culled and unculled gets one entry in each
     * map.
     */
    private static final Map<ResourceLocation, RenderType> CUTOUT = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> CUTOUT_NO_CULL = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> TRANSLUCENT = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> TRANSLUCENT_NO_CULL = new ConcurrentHashMap<>();

    /**
     * Private and never called. The shard type is extended only to reach its protected shared
     * states, such as the transparency and cull settings used below.
     */
    private GltfRenderTypes() {
        super("tableware_gltf_render_types", () -> {
        }, () -> {
        });
    }

    public static RenderType cutout(ResourceLocation texture) {
        return CUTOUT.computeIfAbsent(texture, GltfRenderTypes::createCutout);
    }

    public static RenderType cutoutNoCull(ResourceLocation texture) {
        return CUTOUT_NO_CULL.computeIfAbsent(texture, GltfRenderTypes::createCutoutNoCull);
    }

    public static RenderType translucent(ResourceLocation texture) {
        return TRANSLUCENT.computeIfAbsent(texture, GltfRenderTypes::createTranslucent);
    }

    public static RenderType translucentNoCull(ResourceLocation texture) {
        return TRANSLUCENT_NO_CULL.computeIfAbsent(texture, GltfRenderTypes::createTranslucentNoCull);
    }

    /**
     * Opaque variant: no blending, back faces culled, and the second flag false. Both texture
     * flags are false, while the PBR types set the first one true.
     */
    private static RenderType createCutout(ResourceLocation texture) {
        return RenderType.m_173215_(
                "tableware_gltf_cutout",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.TRIANGLES,
                BUFFER_SIZE,
                true,
                false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173113_)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(f_110134_)
                        .m_110661_(f_110158_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110691_(true)
        );
    }

    /**
     * Differs from createCutout only in its name, its shader state and disabled culling.
     */
    private static RenderType createCutoutNoCull(ResourceLocation texture) {
        return RenderType.m_173215_(
                "tableware_gltf_cutout_no_cull",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.TRIANGLES,
                BUFFER_SIZE,
                true,
                false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173114_)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(f_110134_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110691_(true)
        );
    }

    /**
     * Translucent variant: blending on, the second flag true and back faces culled.
     */
    private static RenderType createTranslucent(ResourceLocation texture) {
        return RenderType.m_173215_(
                "tableware_gltf_translucent",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.TRIANGLES,
                BUFFER_SIZE,
                true,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173066_)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_)
                        .m_110661_(f_110158_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110691_(true)
        );
    }

    /**
     * Uses the same shader state and blending as createTranslucent. Only the name and the disabled
     * culling differ.
     */
    private static RenderType createTranslucentNoCull(ResourceLocation texture) {
        return RenderType.m_173215_(
                "tableware_gltf_translucent_no_cull",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.TRIANGLES,
                BUFFER_SIZE,
                true,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173066_)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110691_(true)
        );
    }
}

package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/**
 * Binds the {@link GltfPbr} uniforms and maps for a material. The parameter and
 * normal maps are looked up as sibling textures keyed {@code namespace/path/<map>}.
 */
public final class GltfPbrBindings {
    private GltfPbrBindings() {
    }

    /**
     * For example, map "normal" on path "block/plate" gives "block/plate/normal" in the same
     * namespace.
     */
    public static ResourceLocation mapId(ResourceLocation textureId, String map) {
        return new ResourceLocation(
                textureId.m_135827_(),
                textureId.m_135815_() + "/" + map);
    }

    public static void apply(ShaderInstance shader, ResourceLocation textureId,
                             GltfPbr pbr) {
        // Always written, so a material without PBR switches off values left by the previous mesh.
        shader.m_173356_("PbrEnabled").m_142617_(pbr == null ? 0 : 1);
        if (pbr == null) return;
        TextureManager textures = Minecraft.m_91087_().m_91097_();
        // Both maps are bound even without a normal image, and NormalMapEnabled tells the shader
        // whether to sample it.
        shader.m_173350_("MaterialMap", textures.m_118506_(
                mapId(textureId, "parameters")).m_117963_());
        shader.m_173350_("NormalMap", textures.m_118506_(
                mapId(textureId, "normal")).m_117963_());
        shader.m_173356_("DielectricF0").m_5985_(pbr.reflectance());
        shader.m_173356_("NormalMapEnabled").m_142617_(pbr.normalImage() == null ? 0 : 1);
        // An orthographic projection has m33 near 1, a perspective one near 0.
        boolean perspectiveProjection =
                Math.abs(RenderSystem.getProjectionMatrix().m33()) < 0.5F;
        shader.m_173356_("Perspective").m_142617_(perspectiveProjection ? 1 : 0);
        GltfEnvironment.bind(shader, perspectiveProjection);
    }
}

// Stand-in for the host (Minecraft 1.20.1): the lightmap, brightness by block light (u) and sky light (v).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.texture.DynamicTexture;

import org.lwjgl.opengl.GL11;

/**
 * 16 x 16, texel (block, sky) is a grey of brightness 0.05 + 0.95 * max(block, sky) / 15: a plain
 * daylight lightmap. Shaders read it at packed light / 256.
 */
public class LightTexture implements AutoCloseable {
    private final DynamicTexture texture;

    /** Stand-in: builds and uploads the lightmap. */
    public LightTexture() {
        NativeImage image = new NativeImage(16, 16, false);
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                int grey = Math.round((0.05F + 0.95F * Math.max(block, sky) / 15.0F) * 255.0F);
                image.m_84988_(block, sky, 0xFF000000 | grey << 16 | grey << 8 | grey);
            }
        }
        texture = new DynamicTexture(image);
    }

    /** Puts the lightmap on sampler unit 2 and binds it with linear filtering. */
    public void m_109896_() {
        RenderSystem.setShaderTexture(2, texture.m_117963_());
        texture.bind();
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
    }

    /** Takes it off unit 2 again. */
    public void m_109891_() {
        RenderSystem.setShaderTexture(2, 0);
    }

    /** Stand-in: the GL texture name. */
    public int getId() {
        return texture.m_117963_();
    }

    @Override
    public void close() {
        texture.close();
    }
}

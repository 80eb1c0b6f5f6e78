// Stand-in for the host (Minecraft 1.20.1): the overlay texture that tints hurt (red) and flashing (white) entities.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

/**
 * 16 x 16: rows 0-7 are translucent red, rows 8-15 white whose alpha falls from 1 at u = 0 to 0.25
 * at u = 15. Shaders mix the surface towards the overlay colour by (1 - alpha).
 */
public class OverlayTexture implements AutoCloseable {
    /** No tint: u 0, v 10 packed as u | v << 16 (a white texel of alpha 1). */
    public static final int f_118083_ = 10 << 16;
    private final DynamicTexture texture;

    /** Stand-in: builds and uploads the texture. */
    public OverlayTexture() {
        NativeImage image = new NativeImage(16, 16, false);
        for (int v = 0; v < 16; v++) {
            for (int u = 0; u < 16; u++) {
                if (v < 8) {
                    image.m_84988_(u, v, 0xB20000FF);
                } else {
                    int alpha = (int) ((1.0F - u / 15.0F * 0.75F) * 255.0F);
                    image.m_84988_(u, v, alpha << 24 | 0xFFFFFF);
                }
            }
        }
        texture = new DynamicTexture(image);
    }

    /** Puts the overlay texture on sampler unit 1. */
    public void m_118087_() {
        RenderSystem.setShaderTexture(1, texture.m_117963_());
    }

    /** Takes it off unit 1 again. */
    public void m_118098_() {
        RenderSystem.setShaderTexture(1, 0);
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

// Stand-in for the host (Minecraft 1.20.1): a texture made from an image in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    /** Creates the GL texture at the image's size and uploads the image (nearest filtering, repeat wrap). */
    public DynamicTexture(NativeImage image) {
        pixels = image;
        bind();
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MIN_LOD, 0);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LOD, 0);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, image.m_84982_(), image.m_85084_(), 0,
                GL12.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
        m_117985_();
    }

    /** Uploads the image again. */
    public void m_117985_() {
        if (pixels == null) {
            throw new IllegalStateException("Trying to upload disposed texture " + m_117963_());
        }
        bind();
        pixels.upload();
    }

    /** The image, or null once closed. */
    public NativeImage m_117991_() {
        return pixels;
    }

    /** Frees the image and deletes the GL texture. */
    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        releaseId();
    }
}

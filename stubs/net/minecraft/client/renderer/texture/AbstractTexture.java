// Stand-in for the host (Minecraft 1.20.1): a GL texture whose name is created on first use.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;

    /** The GL texture name, generated the first time it is asked for. */
    public int m_117963_() {
        RenderSystem.assertOnRenderThread();
        if (id == -1) {
            id = GlStateManager._genTexture();
        }
        return id;
    }

    /**
     * Binds the texture and sets its filtering: blur gives linear, otherwise nearest; mipmap picks
     * the mipmapped minifying filter.
     */
    public void m_117960_(boolean blur, boolean mipmap) {
        int min = blur
                ? mipmap ? GL11.GL_LINEAR_MIPMAP_LINEAR : GL11.GL_LINEAR
                : mipmap ? GL11.GL_NEAREST_MIPMAP_LINEAR : GL11.GL_NEAREST;
        bind();
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, min);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, blur ? GL11.GL_LINEAR : GL11.GL_NEAREST);
    }

    /** Stand-in: binds the texture on the active unit. */
    public void bind() {
        GlStateManager._bindTexture(m_117963_());
    }

    /** Stand-in: deletes the GL texture; a later m_117963_ makes a new one. */
    public void releaseId() {
        RenderSystem.assertOnRenderThread();
        if (id != -1) {
            GlStateManager._deleteTexture(id);
            id = -1;
        }
    }

    /** Stand-in: true while a GL texture name is held. */
    public boolean hasId() {
        return id != -1;
    }

    @Override
    public void close() {
    }
}

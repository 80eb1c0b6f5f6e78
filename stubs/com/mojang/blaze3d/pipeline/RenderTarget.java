// Stand-in for the host (Minecraft 1.20.1): an offscreen framebuffer with colour and depth textures.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

/**
 * A real framebuffer object: an RGBA8 colour texture and a depth texture of the same size. The
 * helpers below are stand-in only; the host's main target is bound for drawing before the world
 * renders, which bindWrite does here.
 */
public class RenderTarget implements AutoCloseable {
    /** Width in pixels. */
    public int f_83915_;
    /** Height in pixels. */
    public int f_83916_;
    private int frameBuffer;
    private int colorTexture;
    private int depthTexture;

    /** Stand-in: creates the framebuffer and its two textures; throws if GL calls it incomplete. */
    public RenderTarget(int width, int height) {
        RenderSystem.assertOnRenderThread();
        f_83915_ = width;
        f_83916_ = height;
        int previousUnit = GlStateManager._getActiveTexture();
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        colorTexture = GlStateManager._genTexture();
        GlStateManager._bindTexture(colorTexture);
        texture(GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE);
        depthTexture = GlStateManager._genTexture();
        GlStateManager._bindTexture(depthTexture);
        texture(GL11.GL_DEPTH_COMPONENT, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT);
        GlStateManager._bindTexture(0);
        GlStateManager._activeTexture(previousUnit);
        frameBuffer = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTexture, 0);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTexture, 0);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            close();
            throw new IllegalStateException("Framebuffer incomplete: 0x" + Integer.toHexString(status));
        }
    }

    private void texture(int internalFormat, int format, int type) {
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, f_83915_, f_83916_, 0, format, type,
                (java.nio.ByteBuffer) null);
    }

    /** Stand-in: the framebuffer's GL name. */
    public int getFrameBufferId() {
        return frameBuffer;
    }

    /** Stand-in: the colour texture's GL name. */
    public int getColorTextureId() {
        return colorTexture;
    }

    /** Stand-in: the depth texture's GL name. */
    public int getDepthTextureId() {
        return depthTexture;
    }

    /** Stand-in: binds the framebuffer for drawing and reading and sets the viewport to its size. */
    public void bindWrite() {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBuffer);
        GL11.glViewport(0, 0, f_83915_, f_83916_);
    }

    /** Stand-in: binds the window's own framebuffer again. */
    public void unbindWrite() {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    /** Stand-in: binds it, fills the colour with (r, g, b, a) and the depth with 1; depth writes are left on. */
    public void clear(float r, float g, float b, float a) {
        bindWrite();
        RenderSystem.depthMask(true);
        GL11.glClearColor(r, g, b, a);
        GL11.glClearDepth(1.0);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
    }

    /** Stand-in: the colour pixels as ARGB ints, top row first; the framebuffer is left bound. */
    public int[] readPixels() {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBuffer);
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 4);
        GL11.glPixelStorei(GL11.GL_PACK_ROW_LENGTH, 0);
        int[] rgba = new int[f_83915_ * f_83916_];
        // GL_BGRA with UNSIGNED_INT_8_8_8_8_REV packs each pixel as an ARGB int.
        GL11.glReadPixels(0, 0, f_83915_, f_83916_, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, rgba);
        int[] argb = new int[rgba.length];
        for (int y = 0; y < f_83916_; y++) {
            System.arraycopy(rgba, (f_83916_ - 1 - y) * f_83915_, argb, y * f_83915_, f_83915_);
        }
        return argb;
    }

    /** Stand-in: the pixel at (x, y) as ARGB, y counted from the top. */
    public int pixel(int x, int y) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBuffer);
        int[] one = new int[1];
        GL11.glReadPixels(x, f_83916_ - 1 - y, 1, 1, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, one);
        return one[0];
    }

    /** Stand-in: writes the colour pixels to a PNG file (with alpha), creating parent folders. */
    public void writePng(Path file) throws IOException {
        BufferedImage image = new BufferedImage(f_83915_, f_83916_, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, f_83915_, f_83916_, readPixels(), 0, f_83915_);
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        if (!ImageIO.write(image, "png", file.toFile())) {
            throw new IOException("No PNG writer available");
        }
    }

    /** Stand-in: deletes the framebuffer and its textures. */
    @Override
    public void close() {
        if (frameBuffer != 0) {
            GL30.glDeleteFramebuffers(frameBuffer);
        }
        if (colorTexture != 0) {
            GlStateManager._deleteTexture(colorTexture);
        }
        if (depthTexture != 0) {
            GlStateManager._deleteTexture(depthTexture);
        }
        frameBuffer = 0;
        colorTexture = 0;
        depthTexture = 0;
    }
}

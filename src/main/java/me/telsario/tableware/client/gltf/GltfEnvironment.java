/*
 * Keeps GL texture copies of the current framebuffer's color and depth so material shaders can
 * sample the scene. capture copies both inside a GltfGlState block, which puts GL bindings back
 * afterwards. bind hands the textures and a 0/1 flag to a shader. resetFrame and clear drop the
 * ready flag, and clear also frees the textures, so bind enables them only after a capture since
 * the last reset.
 */
package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/** Copies of the scene color and depth buffers used for scene reflections in materials. */
public final class GltfEnvironment {
    /**
     * GL texture names, where 0 means not created yet; only color is tested because both are
     * generated together.
     */
    private static int color;
    private static int depth;
    private static int width;
    private static int height;
    private static boolean ready;

    private GltfEnvironment() {}

    public static void capture() {
        if (Minecraft.m_91087_().f_91073_ == null) {
            return;
        }
        var target = Minecraft.m_91087_().m_91385_();
        // Returns before touching GL state or the stored size when f_83915_ or f_83916_ is not
        // positive.
        if (target.f_83915_ <= 0 || target.f_83916_ <= 0) return;
        try (var ignored = new GltfGlState()) {
            GlStateManager._activeTexture(GL13.GL_TEXTURE0);
            // Compares against the last copy: 1920x1080 followed by 1280x720 gives resize true, so
            // both textures are reallocated instead of sub-copied.
            var resize = width != target.f_83915_ || height != target.f_83916_;
            width = target.f_83915_;
            height = target.f_83916_;
            if (color == 0) {
                color = GlStateManager._genTexture();
                depth = GlStateManager._genTexture();
                resize = true;
            }
            copy(color, GL11.GL_RGBA8, resize);
            // Runs while color is still bound from copy, so only the color texture gets mipmaps,
            // matching its mipmapped min filter.
            GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
            copy(depth, GL14.GL_DEPTH_COMPONENT24, resize);
            ready = true;
        }
    }

    private static void copy(int texture, int internalFormat, boolean resize) {
        GlStateManager._bindTexture(texture);
        // glCopyTexImage2D reallocates storage at the new size, while glCopyTexSubImage2D writes
        // into existing storage and needs an unchanged size; both read from the currently bound
        // read framebuffer.
        if (resize) {
            GL11.glCopyTexImage2D(
                    GL11.GL_TEXTURE_2D,
                    0,
                    internalFormat,
                    0,
                    0,
                    width,
                    height,
                    0);
            GL11.glTexParameteri(
                    GL11.GL_TEXTURE_2D,
                    GL11.GL_TEXTURE_WRAP_S,
                    GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(
                    GL11.GL_TEXTURE_2D,
                    GL11.GL_TEXTURE_WRAP_T,
                    GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(
                    GL11.GL_TEXTURE_2D,
                    GL11.GL_TEXTURE_MIN_FILTER,
                    internalFormat == GL11.GL_RGBA8
                            ? GL11.GL_LINEAR_MIPMAP_LINEAR
                            : GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        } else {
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
        }
    }

    public static void bind(ShaderInstance shader, boolean perspective) {
        var use = perspective && ready && Minecraft.m_91087_().f_91073_ != null;
        shader.m_173356_("SceneReflectionEnabled").m_142617_(use ? 1 : 0);
        if (use) {
            shader.m_173350_("SceneColor", color);
            shader.m_173350_("SceneDepth", depth);
        }
    }

    public static void resetFrame() {
        ready = false;
    }

    public static void clear() {
        if (color != 0) GlStateManager._deleteTexture(color);
        if (depth != 0) GlStateManager._deleteTexture(depth);
        color = 0;
        depth = 0;
        width = 0;
        height = 0;
        ready = false;
    }
}

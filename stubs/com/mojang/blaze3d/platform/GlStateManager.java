// Stand-in for the host (Minecraft 1.20.1): thin calls into OpenGL, caching texture and capability state as the host does.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Like the host, the active texture unit, each unit's bound texture, the blend, depth and cull
 * switches and the blend and depth functions are cached, so a call that matches the cache is
 * skipped. Code that changes those through GL directly leaves the cache stale, as in the game.
 */
public final class GlStateManager {
    private static final int UNITS = 12;
    private static final int[] BOUND = new int[UNITS];
    private static int activeUnit;
    private static boolean blend;
    private static boolean depthTest;
    private static boolean cull;
    private static boolean depthMask = true;
    private static int depthFunc = GL11.GL_LESS;
    private static int srcRgb = GL11.GL_ONE;
    private static int dstRgb = GL11.GL_ZERO;
    private static int srcAlpha = GL11.GL_ONE;
    private static int dstAlpha = GL11.GL_ZERO;

    private GlStateManager() {
    }

    /** A new context starts from GL's defaults, so the cache does too. */
    static void forgetState() {
        java.util.Arrays.fill(BOUND, 0);
        activeUnit = 0;
        blend = false;
        depthTest = false;
        cull = false;
        depthMask = true;
        depthFunc = GL11.GL_LESS;
        srcRgb = GL11.GL_ONE;
        dstRgb = GL11.GL_ZERO;
        srcAlpha = GL11.GL_ONE;
        dstAlpha = GL11.GL_ZERO;
    }

    /** Makes a texture unit active (GL_TEXTURE0 + n). */
    public static void _activeTexture(int unit) {
        if (activeUnit != unit - GL13.GL_TEXTURE0) {
            activeUnit = unit - GL13.GL_TEXTURE0;
            GL13.glActiveTexture(unit);
        }
    }

    /** The active texture unit as GL_TEXTURE0 + n. */
    public static int _getActiveTexture() {
        return activeUnit + GL13.GL_TEXTURE0;
    }

    /** Binds a 2D texture on the active unit. */
    public static void _bindTexture(int texture) {
        if (activeUnit >= UNITS) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        } else if (BOUND[activeUnit] != texture) {
            BOUND[activeUnit] = texture;
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        }
    }

    /** A new texture name. */
    public static int _genTexture() {
        return GL11.glGenTextures();
    }

    /** Deletes a texture and forgets it wherever it was bound. */
    public static void _deleteTexture(int texture) {
        GL11.glDeleteTextures(texture);
        for (int unit = 0; unit < UNITS; unit++) {
            if (BOUND[unit] == texture) {
                BOUND[unit] = -1;
            }
        }
    }

    /** Sets an integer parameter of the bound texture. */
    public static void _texParameter(int target, int name, int value) {
        GL11.glTexParameteri(target, name, value);
    }

    /** A new buffer name. */
    public static int _glGenBuffers() {
        return GL15.glGenBuffers();
    }

    /** Binds a buffer to a target. */
    public static void _glBindBuffer(int target, int buffer) {
        GL15.glBindBuffer(target, buffer);
    }

    /** Deletes a buffer. */
    public static void _glDeleteBuffers(int buffer) {
        GL15.glDeleteBuffers(buffer);
    }

    /** A new vertex array name. */
    public static int _glGenVertexArrays() {
        return GL30.glGenVertexArrays();
    }

    /** Binds a vertex array. */
    public static void _glBindVertexArray(int array) {
        GL30.glBindVertexArray(array);
    }

    /** Deletes a vertex array. */
    public static void _glDeleteVertexArrays(int array) {
        GL30.glDeleteVertexArrays(array);
    }

    /** Makes a program current. */
    public static void _glUseProgram(int program) {
        GL20.glUseProgram(program);
    }

    /** Turns blending on. */
    public static void _enableBlend() {
        if (!blend) {
            blend = true;
            GL11.glEnable(GL11.GL_BLEND);
        }
    }

    /** Turns blending off. */
    public static void _disableBlend() {
        if (blend) {
            blend = false;
            GL11.glDisable(GL11.GL_BLEND);
        }
    }

    /** Sets separate colour and alpha blend factors. */
    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        if (srcRgb != GlStateManager.srcRgb || dstRgb != GlStateManager.dstRgb
                || srcAlpha != GlStateManager.srcAlpha || dstAlpha != GlStateManager.dstAlpha) {
            GlStateManager.srcRgb = srcRgb;
            GlStateManager.dstRgb = dstRgb;
            GlStateManager.srcAlpha = srcAlpha;
            GlStateManager.dstAlpha = dstAlpha;
            GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
        }
    }

    /** Turns the depth test on. */
    public static void _enableDepthTest() {
        if (!depthTest) {
            depthTest = true;
            GL11.glEnable(GL11.GL_DEPTH_TEST);
        }
    }

    /** Turns the depth test off. */
    public static void _disableDepthTest() {
        if (depthTest) {
            depthTest = false;
            GL11.glDisable(GL11.GL_DEPTH_TEST);
        }
    }

    /** Sets the depth comparison. */
    public static void _depthFunc(int func) {
        if (func != depthFunc) {
            depthFunc = func;
            GL11.glDepthFunc(func);
        }
    }

    /** Turns depth writes on or off. */
    public static void _depthMask(boolean mask) {
        if (mask != depthMask) {
            depthMask = mask;
            GL11.glDepthMask(mask);
        }
    }

    /** Turns face culling on. */
    public static void _enableCull() {
        if (!cull) {
            cull = true;
            GL11.glEnable(GL11.GL_CULL_FACE);
        }
    }

    /** Turns face culling off. */
    public static void _disableCull() {
        if (cull) {
            cull = false;
            GL11.glDisable(GL11.GL_CULL_FACE);
        }
    }
}

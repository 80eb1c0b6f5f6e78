// Stand-in for the host (Minecraft 1.20.1): the game window, here a hidden GLFW window that only provides a GL context.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryUtil;

/**
 * Stand-in only. Opening it initialises GLFW, creates a hidden window with an OpenGL 3.2 core
 * forward-compatible context (or, if the driver refuses, whatever context GLFW gives by default),
 * makes the context current, loads the GL functions and marks the calling thread as the render
 * thread.
 */
public final class Window implements AutoCloseable {
    private static int generation;
    private final long handle;
    private final GLFWErrorCallback errors;

    /** Opens the hidden window; throws IllegalStateException if no context can be created. */
    public Window(int width, int height) {
        errors = GLFWErrorCallback.createPrint(System.err);
        GLFW.glfwSetErrorCallback(errors);
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not be initialised (is a display, e.g. Xvfb, available?)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        long window = GLFW.glfwCreateWindow(width, height, "Tableware", MemoryUtil.NULL, MemoryUtil.NULL);
        if (window == MemoryUtil.NULL) {
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            window = GLFW.glfwCreateWindow(width, height, "Tableware", MemoryUtil.NULL, MemoryUtil.NULL);
        }
        if (window == MemoryUtil.NULL) {
            GLFW.glfwTerminate();
            throw new IllegalStateException("No OpenGL window could be created");
        }
        handle = window;
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        generation++;
        GlStateManager.forgetState();
        RenderSystem.initRenderThread();
        RenderSystem.setupDefaultState();
    }

    /** Counts the contexts opened so far, so caches of GL names can tell a new context apart. */
    public static int generation() {
        return generation;
    }

    /** The GLFW window handle. */
    public long handle() {
        return handle;
    }

    /** Destroys the window and shuts GLFW down. */
    @Override
    public void close() {
        GLFW.glfwMakeContextCurrent(MemoryUtil.NULL);
        GL.setCapabilities(null);
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
        GLFW.glfwSetErrorCallback(null);
        errors.free();
    }
}

// Stand-in for the host (Minecraft 1.20.1): uploads and draws immediate vertex data, remembering the vertex array it bound.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.ShaderInstance;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;

/**
 * Each vertex format has one vertex array and buffer for immediate draws. The array last bound
 * here is remembered and not bound again, as in the host, so code that binds its own arrays calls
 * m_231208_ to make the next draw bind again.
 */
public final class BufferUploader {
    private static final Map<VertexFormat, int[]> BUFFERS = new HashMap<>();
    private static int boundArray;
    private static int generation = -1;

    private BufferUploader() {
    }

    /** Forgets the bound vertex array and unbinds it. */
    public static void m_231208_() {
        checkContext();
        if (boundArray != 0) {
            boundArray = 0;
            GlStateManager._glBindVertexArray(0);
        }
    }

    /**
     * Stand-in: uploads vertexCount vertices of the format (a direct buffer laid out as the format
     * says) and draws them as the mode's primitives with the shader, after filling in the shader's
     * samplers 0-11, matrices, colour, fog and lights from RenderSystem; the shader is cleared
     * afterwards. Quads are split into two triangles each (0 1 2, 2 3 0).
     */
    public static void drawWithShader(VertexFormat format, VertexFormat.Mode mode, ByteBuffer vertices,
            int vertexCount, ShaderInstance shader) {
        RenderSystem.assertOnRenderThread();
        checkContext();
        int[] buffers = BUFFERS.computeIfAbsent(format, BufferUploader::create);
        if (boundArray != buffers[0]) {
            boundArray = buffers[0];
            GlStateManager._glBindVertexArray(buffers[0]);
        }
        if (mode == VertexFormat.Mode.QUADS) {
            vertices = triangles(vertices, vertexCount, format.getVertexSize());
            vertexCount = vertexCount / 4 * 6;
        }
        GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, buffers[1]);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertices, GL15.GL_DYNAMIC_DRAW);
        for (int i = 0; i < 12; i++) {
            shader.m_173350_("Sampler" + i, RenderSystem.getShaderTexture(i));
        }
        shader.f_173308_.m_5679_(RenderSystem.getModelViewMatrix());
        shader.f_173309_.m_5679_(RenderSystem.getProjectionMatrix());
        shader.f_200956_.m_200759_(RenderSystem.getInverseViewRotationMatrix());
        shader.f_173312_.m_5941_(RenderSystem.getShaderColor());
        shader.f_173315_.m_5985_(RenderSystem.getShaderFogStart());
        shader.f_173316_.m_5985_(RenderSystem.getShaderFogEnd());
        shader.f_173317_.m_5941_(RenderSystem.getShaderFogColor());
        shader.f_202432_.m_142617_(RenderSystem.getShaderFogShape().m_202324_());
        RenderSystem.setupShaderLights(shader);
        shader.m_173363_();
        GL11.glDrawArrays(mode.glMode(), 0, vertexCount);
        shader.m_173362_();
    }

    /** Quads (4 vertices each, a trailing partial quad dropped) as triangle vertices. */
    private static ByteBuffer triangles(ByteBuffer quads, int vertexCount, int size) {
        ByteBuffer out = ByteBuffer.allocateDirect(vertexCount / 4 * 6 * size).order(quads.order());
        byte[] vertex = new byte[size];
        for (int quad = 0; quad + 4 <= vertexCount; quad += 4) {
            for (int corner : new int[] {0, 1, 2, 2, 3, 0}) {
                quads.get((quad + corner) * size, vertex);
                out.put(vertex);
            }
        }
        return out.flip();
    }

    /** A vertex array with its buffer, the format's attributes pointed at the buffer. */
    private static int[] create(VertexFormat format) {
        int array = GlStateManager._glGenVertexArrays();
        int buffer = GlStateManager._glGenBuffers();
        GlStateManager._glBindVertexArray(array);
        boundArray = array;
        GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, buffer);
        format.setupBufferState();
        return new int[] {array, buffer};
    }

    /** GL names from an earlier context mean nothing in a new one. */
    private static void checkContext() {
        if (generation != Window.generation()) {
            generation = Window.generation();
            BUFFERS.clear();
            boundArray = 0;
        }
    }
}

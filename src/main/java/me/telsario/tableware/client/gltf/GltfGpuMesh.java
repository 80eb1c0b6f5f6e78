/*
 * Uploads one material batch into a VAO with its own interleaved vertex buffer and index buffer,
 * and wires per-instance attributes from an instance buffer the caller owns. The constructor packs
 * the batch into native memory, creates and fills the GL objects, then rebinds the caller's VAO
 * and array buffer. draw issues one instanced triangle draw, and close deletes only the objects
 * this mesh created. The constructor and close both assert the render thread.
 */
package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL33;
import org.lwjgl.system.MemoryUtil;

final class GltfGpuMesh implements AutoCloseable {
    /**
     * Three, three and two floats make 32 bytes, plus 4 color bytes at offset 32.
     */
    static final int VERTEX_STRIDE = 36;

    final GltfStaticMesh.MaterialKey material;
    final int indexCount;
    /**
     * For example, 100 vertices and 300 short indices give 100*36 + 300*2 = 4200 bytes.
     */
    final long residentBytes;
    private final int indexType;
    private int vao;
    private int vertices;
    private int indices;

    /* Uploads a material batch: per vertex, position, normal and UV as floats
    plus the color packed into four bytes; per instance attributes come from instanceVbo. */
    GltfGpuMesh(GltfStaticMesh.Batch batch, int instanceVbo) {
        RenderSystem.assertOnRenderThread();
        material = batch.material();
        indexCount = batch.indices().length;
        // With at most 65536 vertices the largest index is 65535, which fits an unsigned short.
        // The (short) cast keeps the low 16 bits, so 65535 becomes -1 in Java but GL reads it back
        // as 65535.
        var shortIndices = batch.vertexCount() <= 65536;
        indexType = shortIndices ? GL11.GL_UNSIGNED_SHORT : GL11.GL_UNSIGNED_INT;
        var indexBytes = shortIndices ? 2 : 4;
        residentBytes = (long) batch.vertexCount() * VERTEX_STRIDE + (long) indexCount * indexBytes;

        // multiplyExact throws on overflow before any GL object exists.
        var vertexData =
                MemoryUtil.memAlloc(Math.multiplyExact(batch.vertexCount(), VERTEX_STRIDE));
        var indexData = MemoryUtil.memAlloc(Math.multiplyExact(indexCount, indexBytes));
        var previousVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        var previousArray = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        try {
            var source = batch.vertices();
            for (var i = 0; i < source.length; i += GltfStaticMesh.FLOATS_PER_VERTEX) {
                // Components 0 to 7 are written as floats at byte offsets 0 to 28, and components
                // 8 to 11 as bytes at 32 to 35.
                for (var component = 0; component < 8; component++) {
                    vertexData.putFloat(source[i + component]);
                }
                for (var channel = 8; channel < 12; channel++) {
                    // Scales and clamps to 0..255: 0.5 rounds 127.5 to 128, and 1.2 gives 306,
                    // which is clamped to 255. GL reads the bytes back unsigned and normalized.
                    vertexData.put((byte) Math.max(0, Math.min(255, Math.round(source[i + channel] * 255f))));
                }
            }
            for (var index : batch.indices()) {
                if (shortIndices) {
                    indexData.putShort((short) index);
                } else {
                    indexData.putInt(index);
                }
            }
            vertexData.flip();
            indexData.flip();

            vao = GlStateManager._glGenVertexArrays();
            vertices = GlStateManager._glGenBuffers();
            indices = GlStateManager._glGenBuffers();
            BufferUploader.m_231208_();
            // The VAO is bound first so the attribute pointers and the element buffer binding
            // below are recorded in it.
            GlStateManager._glBindVertexArray(vao);
            GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, vertices);
            GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertexData, GL15.GL_STATIC_DRAW);
            attribute(0, 3, GL11.GL_FLOAT, false, VERTEX_STRIDE, 0L, 0);
            attribute(1, 4, GL11.GL_UNSIGNED_BYTE, true, VERTEX_STRIDE, 32L, 0);
            attribute(2, 2, GL11.GL_FLOAT, false, VERTEX_STRIDE, 24L, 0);
            attribute(3, 3, GL11.GL_FLOAT, false, VERTEX_STRIDE, 12L, 0);
            GlStateManager._glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indices);
            GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexData, GL15.GL_STATIC_DRAW);
            // Each pointer records the buffer bound when it is set, so the instance attributes
            // keep reading instanceVbo after the array binding changes.
            GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, instanceVbo);
            // Locations 4 to 7 take four vec4s at bytes 0 to 63 of each instance, 8 to 10 take
            // three vec3s at 64, 76 and 88, and 11 takes a vec4 at 100. Divisor 1 advances them
            // once per instance.
            for (var column = 0; column < 4; column++) {
                attribute(
                        4 + column, 4, GL11.GL_FLOAT, false, GltfInstanceBuffer.STRIDE, column * 16, 1);
            }
            for (var column = 0; column < 3; column++) {
                attribute(
                        8 + column,
                        3,
                        GL11.GL_FLOAT,
                        false,
                        GltfInstanceBuffer.STRIDE,
                        64 + column * 12,
                        1);
            }
            attribute(
                    11,
                    4,
                    GL11.GL_FLOAT,
                    false,
                    GltfInstanceBuffer.STRIDE,
                    100L,
                    1);
        } catch (RuntimeException | Error failure) {
            // Deletes any GL objects already created, then rethrows; close skips handles that are
            // still zero.
            close();
            throw failure;
        } finally {
            GlStateManager._glBindVertexArray(previousVao);
            GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, previousArray);
            BufferUploader.m_231208_();
            // glBufferData has already copied the data into GL, so the native buffers can be
            // freed.
            MemoryUtil.memFree(vertexData);
            MemoryUtil.memFree(indexData);
        }
    }

    private static void attribute(int index, int size, int type, boolean normalized,
            int stride, long offset, int divisor) {
        GL20.glEnableVertexAttribArray(index);
        GL20.glVertexAttribPointer(index, size, type, normalized, stride, offset);
        GL33.glVertexAttribDivisor(index, divisor);
    }

    void draw(int instanceCount) {
        // Leaves this VAO bound afterwards and reads instanceCount entries from the instance
        // buffer.
        GlStateManager._glBindVertexArray(vao);
        GL31.glDrawElementsInstanced(
                GL11.GL_TRIANGLES, indexCount, indexType, 0L, instanceCount);
    }

    @Override
    public void close() {
        RenderSystem.assertOnRenderThread();
        if (vao != 0) GlStateManager._glDeleteVertexArrays(vao);
        if (vertices != 0) GlStateManager._glDeleteBuffers(vertices);
        if (indices != 0) GlStateManager._glDeleteBuffers(indices);
        // Zeroing the handles makes a second close delete nothing.
        indices = 0;
        vertices = 0;
        vao = 0;
        BufferUploader.m_231208_();
    }
}

/*
 * Packs per-instance records of STRIDE bytes into growable native memory. add appends a record,
 * bytes exposes the filled prefix, clear resets the count while keeping the memory, and close
 * frees it.
 */
package me.telsario.tableware.client.gltf;

import java.nio.ByteBuffer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;

/**
 * Stream of per-instance attributes for glTF instancing: a mat4 pose (64 B), a
 * mat3 normal matrix (36 B) and light/overlay as four floats (16 B).
 */
final class GltfInstanceBuffer implements AutoCloseable {
    /**
     * 16 + 9 + 4 floats = 29 floats = 116 bytes per instance.
     */
    static final int STRIDE = 16 * Float.BYTES + 9 * Float.BYTES + 4 * Float.BYTES;
    /**
     * Off-heap room for 16 instances (1856 B), which must be released through close.
     */
    private ByteBuffer data = MemoryUtil.memAlloc(STRIDE * 16);
    private int count;

    void add(Matrix4f pose, Matrix3f normal, int light, int overlay) {
        int offset = count * STRIDE;
        // Grows by doubling: the 17th add has offset 1856, needs 1972 B, and reallocates to 3712
        // B.
        if (offset + STRIDE > data.capacity()) {
            data = MemoryUtil.memRealloc(data, Math.max(offset + STRIDE, data.capacity() * 2));
        }
        pose.get(offset, data);
        normal.get(offset + 16 * Float.BYTES, data);
        // Each int is split into its low and high 16 bits as floats; light 0x00F000F0, for
        // example, stores 240 and 240.
        data.putFloat(offset + 25 * Float.BYTES, light & 0xFFFF);
        data.putFloat(offset + 26 * Float.BYTES, light >>> 16 & 0xFFFF);
        data.putFloat(offset + 27 * Float.BYTES, overlay & 0xFFFF);
        data.putFloat(offset + 28 * Float.BYTES, overlay >>> 16 & 0xFFFF);
        count++;
    }

    ByteBuffer bytes() {
        // A duplicate is returned so the caller's position and limit leave the backing buffer's
        // untouched.
        return data.duplicate().position(0).limit(count * STRIDE);
    }

    int count() {
        return count;
    }

    void clear() {
        count = 0;
    }

    @Override
    public void close() {
        MemoryUtil.memFree(data);
        data = null;
        count = 0;
    }
}

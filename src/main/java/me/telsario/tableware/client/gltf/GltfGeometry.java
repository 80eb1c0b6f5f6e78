/*
 * Holds vertices as parallel flat arrays (three floats per position and normal, two per UV) plus
 * an index array, and reads single vertices into vectors the caller supplies.
 */
package me.telsario.tableware.client.gltf;

import org.joml.Vector2f;
import org.joml.Vector3f;

/** Triangle geometry with normals and UVs. */
public final class GltfGeometry {
    public final float[] positions;
    public final float[] normals;
    public final float[] uvs;
    public final int[] indices;

    /**
     * Checks only that the arrays agree: 4 vertices need 12 positions, 12 normals and 8 UVs.
     * Indices are not checked, and the arrays are kept without copying.
     */
    public GltfGeometry(float[] positions, float[] normals, float[] uvs, int[] indices) {
        if (positions.length % 3 != 0) {
            throw new IllegalArgumentException("Position array length must be divisible by three");
        }

        if (normals.length != positions.length) {
            throw new IllegalArgumentException("Normal array length must match positions");
        }

        if (uvs.length != positions.length / 3 * 2) {
            throw new IllegalArgumentException("UV array length must match positions");
        }

        this.positions = positions;
        this.normals = normals;
        this.uvs = uvs;
        this.indices = indices;
    }

    public int vertexCount() {
        return positions.length / 3;
    }

    public int[] indices() {
        return indices;
    }

    /**
     * Writes into target and returns it so one vector can be reused; a vertex at or past
     * vertexCount makes the array access throw.
     */
    public Vector3f position(int vertex, Vector3f target) {
        return target.set(
                positions[vertex * 3], positions[vertex * 3 + 1], positions[vertex * 3 + 2]);
    }

    public Vector3f normal(int vertex, Vector3f target) {
        return target.set(normals[vertex * 3], normals[vertex * 3 + 1], normals[vertex * 3 + 2]);
    }

    public Vector2f uv(int vertex, Vector2f target) {
        return target.set(uvs[vertex * 2], uvs[vertex * 2 + 1]);
    }
}

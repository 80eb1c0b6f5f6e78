/*
 * Immutable scene node that defensively copies its transform and lists.
 */
package me.telsario.tableware.client.gltf;

import java.util.List;

import org.joml.Matrix4f;

/** One scene node with its local transform. */
public record GltfNode(String name, Matrix4f transform, List<Integer> children,
                       List<Integer> meshes) {
    public GltfNode {
        transform = new Matrix4f(transform);
        children = List.copyOf(children);
        meshes = List.copyOf(meshes);
    }

    public Matrix4f transform() {
        // Returns a copy because Matrix4f is mutable.
        return new Matrix4f(transform);
    }
}

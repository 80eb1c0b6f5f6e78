/*
 * Immutable glTF model whose constructor copies all lists and fixes a center, computing it as the
 * bounding-box midpoint of every indexed vertex reachable from the roots when none is given.
 */
package me.telsario.tableware.client.gltf;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Immutable model: the decoded node tree, meshes and materials. */
public record GltfModel(ResourceLocation id, List<GltfNode> nodes, List<Integer> roots,
                        List<GltfMesh> meshes, List<GltfMaterial> materials,
                        Vector3f center) {
    public GltfModel(ResourceLocation id, List<GltfNode> nodes, List<Integer> roots,
                     List<GltfMesh> meshes, List<GltfMaterial> materials) {
        this(id, nodes, roots, meshes, materials, null);
    }

    public GltfModel {
        nodes = List.copyOf(nodes);
        roots = List.copyOf(roots);
        meshes = List.copyOf(meshes);
        materials = List.copyOf(materials);
        // A supplied center is copied so the caller's mutable vector cannot change the record.
        center = center == null ? computeCenter(roots, nodes, meshes) : new Vector3f(center);
    }

    /**
     * Returns a copy because Vector3f is mutable.
     */
    public Vector3f center() {
        return new Vector3f(center);
    }

    /**
     * The bounds start inverted, so the first vertex sets both corners. For example, min (-1, 0,
     * -2) and max (3, 4, 2) give a center of (1, 2, 0).
     */
    private static Vector3f computeCenter(List<Integer> roots, List<GltfNode> nodes, List<GltfMesh> meshes) {
        Vector3f min = new Vector3f(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        Vector3f max = new Vector3f(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int root : roots) collectBounds(root, nodes, meshes, new Matrix4f(), min, max);
        // The sentinel is still in place when no vertex was visited, so an empty model centers on
        // the origin.
        if (min.x == Float.MAX_VALUE) return new Vector3f();
        return new Vector3f((min.x + max.x) * 0.5F, (min.y + max.y) * 0.5F, (min.z + max.z) * 0.5F);
    }

    private static void collectBounds(
            int nodeIndex,
            List<GltfNode> nodes,
            List<GltfMesh> meshes,
            Matrix4f parent,
            Vector3f min,
            Vector3f max
    ) {
        GltfNode node = nodes.get(nodeIndex);
        // Parent times local, so child transforms accumulate in world order down the tree.
        Matrix4f transform = new Matrix4f(parent).mul(node.transform());
        Vector3f position = new Vector3f();
        for (int meshIndex : node.meshes()) {
            GltfGeometry geometry = meshes.get(meshIndex).geometry();
            // Walks indices rather than vertices, so only referenced vertices count; repeated
            // indices are harmless.
            for (int vertex : geometry.indices()) {
                geometry.position(vertex, position);
                transform.transformPosition(position);
                min.x = Math.min(min.x, position.x);
                min.y = Math.min(min.y, position.y);
                min.z = Math.min(min.z, position.z);
                max.x = Math.max(max.x, position.x);
                max.y = Math.max(max.y, position.y);
                max.z = Math.max(max.z, position.z);
            }
        }
        for (int child : node.children()) collectBounds(child, nodes, meshes, transform, min, max);
    }
}

/*
 * Flattens a glTF node tree into static vertex and index arrays, grouped by material. compile
 * walks each root depth-first through appendNode. appendNode builds up the parent transform, drops
 * excluded or degenerate subtrees, and bakes positions and normals into model space. It then
 * appends them to one Builder per MaterialKey. The builders sit in a LinkedHashMap, so batches
 * come out in the order their materials were first met. Each vertex is 12 floats (position, unit
 * normal, UV, RGBA base colour), and indices are rebased onto the batch's running vertex count.
 */
package me.telsario.tableware.client.gltf;

import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class GltfStaticMesh {
    /**
     * Per-vertex layout is 3 position, 3 normal, 2 UV and 4 colour floats; vertexCount and
     * baseVertex divide by this.
     */
    public static final int FLOATS_PER_VERTEX = 12;

    /**
     * Used as the batch map key, so meshes with equal texture, sidedness and pbr merge into one
     * batch; the two-argument form leaves pbr null.
     */
    public record MaterialKey(ResourceLocation texture, boolean doubleSided, GltfPbr pbr) {
        public MaterialKey(ResourceLocation texture, boolean doubleSided) {
            this(texture, doubleSided, null);
        }
    }
    public record Batch(MaterialKey material, float[] vertices, int[] indices) {
        public int vertexCount() { return vertices.length / FLOATS_PER_VERTEX; }
    }

    private GltfStaticMesh() {}

    /**
     * Keeps only excluded names that match a node name, e.g. excluded {lid, spoon} against nodes
     * {base, lid} gives {lid}.
     */
    public static Set<String> effectiveExclusions(GltfModel model, Set<String> excluded) {
        return model.nodes().stream().map(GltfNode::name).filter(excluded::contains).collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Every root starts from an identity matrix, and all roots share one builder map, so equal
     * materials across roots land in one batch.
     */
    public static List<Batch> compile(GltfModel model, Set<String> excluded) {
        Map<MaterialKey, Builder> batches = new LinkedHashMap<>();
        for (int root : model.roots()) appendNode(model, root, new Matrix4f(), excluded, batches);
        List<Batch> result = new ArrayList<>();
        batches.forEach((material, builder) -> result.add(
                new Batch(material, builder.vertices.toFloatArray(), builder.indices.toIntArray())));
        return List.copyOf(result);
    }

    private static void appendNode(GltfModel model, int nodeIndex, Matrix4f parent, Set<String> excluded,
                                   Map<MaterialKey, Builder> batches) {
        GltfNode node = model.nodes().get(nodeIndex);
        // Returning before the child loop skips the whole subtree, not just this node.
        if (excluded.contains(node.name())) return;
        // Parent times local, so the node's own transform is applied first and the parent's after
        // it.
        Matrix4f transform = new Matrix4f(parent).mul(node.transform());
        float determinant = transform.determinant3x3();
        // A non-finite or near-zero determinant cannot be inverted for the normal matrix, so the
        // node and all its children are dropped.
        if (!Float.isFinite(determinant) || Math.abs(determinant) < 1.0E-12F) return;
        // The inverse-transpose keeps normals perpendicular to surfaces under non-uniform scale.
        Matrix3f normalMatrix = new Matrix3f(transform).invert().transpose();
        for (int meshIndex : node.meshes()) {
            GltfMesh mesh = model.meshes().get(meshIndex);
            // floorMod wraps negative indices, e.g. -1 with 3 materials picks material 2; with no
            // materials it throws ArithmeticException.
            GltfMaterial material = model.materials().get(Math.floorMod(mesh.material(), model.materials().size()));
            if (material.translucent()) throw new IllegalArgumentException(
                    "Blended glTF materials require the ordered compatibility renderer");
            Builder batch = batches.computeIfAbsent(new MaterialKey(
                    material.textureId(), material.doubleSided(), material.pbr()), key -> new Builder());
            GltfGeometry geometry = mesh.geometry();
            // Captured before this mesh's vertices are appended, so its local indices start at
            // this offset.
            int baseVertex = batch.vertices.size() / FLOATS_PER_VERTEX;
            Vector3f position = new Vector3f();
            Vector3f normal = new Vector3f();
            for (int vertex = 0; vertex < geometry.vertexCount(); vertex++) {
                transform.transformPosition(geometry.position(vertex, position));
                normalMatrix.transform(geometry.normal(vertex, normal));
                // A zero-length normal cannot be normalised and falls back to +Y.
                if (normal.lengthSquared() > 1.0E-20F) normal.normalize();
                else normal.set(0, 1, 0);
                batch.vertices.add(position.x); batch.vertices.add(position.y); batch.vertices.add(position.z);
                batch.vertices.add(normal.x); batch.vertices.add(normal.y); batch.vertices.add(normal.z);
                batch.vertices.add(geometry.uvs[vertex * 2]); batch.vertices.add(geometry.uvs[vertex * 2 + 1]);
                batch.vertices.add(material.baseColor().x); batch.vertices.add(material.baseColor().y);
                batch.vertices.add(material.baseColor().z); batch.vertices.add(material.baseColor().w);
            }
            // Reads three indices per step, one triangle at a time.
            for (int triangle = 0; triangle < geometry.indices.length; triangle += 3) {
                batch.indices.add(baseVertex + geometry.indices[triangle]);
                // A negative determinant mirrors the geometry, so the second and third indices
                // swap to keep the winding, e.g. (0,1,2) becomes (0,2,1).
                batch.indices.add(baseVertex + geometry.indices[triangle + (determinant < 0 ? 2 : 1)]);
                batch.indices.add(baseVertex + geometry.indices[triangle + (determinant < 0 ? 1 : 2)]);
            }
        }
        // Children receive this node's accumulated transform as their parent.
        for (int child : node.children()) appendNode(model, child, transform, excluded, batches);
    }

    private static final class Builder {
        final FloatArrayList vertices = new FloatArrayList();
        final IntArrayList indices = new IntArrayList();
    }
}

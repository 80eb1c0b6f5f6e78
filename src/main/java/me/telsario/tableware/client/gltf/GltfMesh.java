package me.telsario.tableware.client.gltf;

/** One mesh: a name, its geometry and a material index. */
public record GltfMesh(String name, GltfGeometry geometry, int material) {
}

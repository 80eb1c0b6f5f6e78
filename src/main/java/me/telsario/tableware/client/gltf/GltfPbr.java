package me.telsario.tableware.client.gltf;

/** Per-material PBR scalars and optional map images. */
public record GltfPbr(float metallic, float roughness, float clearcoat,
                      float coatRoughness, float ior,
                      float normalScale, byte[] metallicRoughnessImage,
                      byte[] normalImage, byte[] clearcoatImage,
                      byte[] coatRoughnessImage) {
    /** Dielectric F0 derived from the index of refraction. */
    public float reflectance() {
        // For example, ior 1.5 gives a ratio of 0.2 and a reflectance of 0.04.
        float ratio = (ior - 1.0F) / (ior + 1.0F);
        return ratio * ratio;
    }
}

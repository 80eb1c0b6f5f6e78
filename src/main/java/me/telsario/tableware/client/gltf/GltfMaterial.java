/*
 * Immutable material description that GltfGpuRenderer reads for translucency, culling, texture and
 * PBR.
 */
package me.telsario.tableware.client.gltf;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector4f;

/** Material descriptor: texture id and image bytes plus surface flags. */
public record GltfMaterial(ResourceLocation textureId, byte[] textureBytes, Vector4f baseColor,
                           boolean translucent, boolean doubleSided, GltfPbr pbr) {
    /**
     * Leaves pbr null, which makes GltfPbrBindings disable PBR for this material.
     */
    public GltfMaterial(ResourceLocation textureId, byte[] textureBytes, Vector4f baseColor,
                        boolean translucent, boolean doubleSided) {
        this(textureId, textureBytes, baseColor, translucent, doubleSided, null);
    }
}

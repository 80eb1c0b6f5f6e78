/*
 * A base-color dynamic texture that also keeps the baked specular and normal arrays. New textures
 * of the same size can be built from those arrays on demand.
 */
package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.DynamicTexture;

public final class GltfPbrTexture extends DynamicTexture {

    private final int width;
    private final int height;
    private final int[] specular;
    private final int[] normal;

    public GltfPbrTexture(NativeImage image, GltfPbrImages maps) {
        super(image);
        width = maps.width;
        height = maps.height;
        specular = maps.labSpecular;
        normal = maps.labNormal;
        m_117960_(true, false);
    }

    /**
     * Each call returns a new texture that the caller owns. The arrays are reused, not consumed.
     */
    public DynamicTexture newSpecularTexture() {
        return new DynamicTexture(GltfPbrImages.copy(specular, width, height));
    }

    public DynamicTexture newNormalTexture() {
        return new DynamicTexture(GltfPbrImages.copy(normal, width, height));
    }
}

/*
 * Bakes a glTF material's PBR inputs into per-pixel maps. It decodes up to four optional source
 * images, resamples them onto one shared grid and combines each texel with the material's scalar
 * factors. The output is a packed material image, a unit normal image and two int arrays that pack
 * smoothness, reflectance and a two-channel normal. The constructor closes the decoded sources
 * before it returns. The caller must close this instance to free the two output images, but the
 * arrays stay usable afterwards.
 */
package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class GltfPbrImages implements AutoCloseable {

    public final NativeImage material;
    public final NativeImage normal;
    public final int[] labSpecular;
    public final int[] labNormal;
    public final int width;
    public final int height;

    public GltfPbrImages(GltfPbr pbr) throws IOException {
        try (NativeImage mr = decode(pbr.metallicRoughnessImage());
             NativeImage nm = decode(pbr.normalImage());
             NativeImage coat = decode(pbr.clearcoatImage());
             NativeImage cr = decode(pbr.coatRoughnessImage())) {
            // The grid takes the largest width and height among the images present and is never
            // smaller than 1x1. With no images at all, every texel carries only the scalar
            // factors.
            int w = 1;
            int h = 1;
            for (NativeImage image : new NativeImage[] { mr, nm, coat, cr }) {
                if (image == null) {
                    continue;
                }
                w = Math.max(w, image.m_84982_());
                h = Math.max(h, image.m_85084_());
            }
            width = w;
            height = h;
            material = new NativeImage(w, h, false);
            normal = new NativeImage(w, h, false);
            labSpecular = new int[w * h];
            labNormal = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Roughness comes from the green byte and metallic from the blue byte.
                    // Clearcoat uses the red byte of its own image and coat roughness the green
                    // byte of its own. A missing image reads as 1, so only the factor applies.
                    float roughness = pbr.roughness() * channel(mr, x, y, w, h, 8);
                    float metallic = pbr.metallic() * channel(mr, x, y, w, h, 16);
                    float clearcoat = pbr.clearcoat() * channel(coat, x, y, w, h, 0);
                    float coatRoughness = pbr.coatRoughness() * channel(cr, x, y, w, h, 8);
                    material.m_84988_(x, y, rgba(roughness, metallic, clearcoat, coatRoughness));
                    // Without a normal map the fallback is the flat tangent-space value (0.5, 0.5,
                    // 1), which decodes to roughly (0, 0, 1).
                    int n = nm == null ? rgba(0.5F, 0.5F, 1F, 1) : sample(nm, x, y, w, h);
                    // normalScale scales only x and y. The renormalisation below restores unit
                    // length, so a larger scale tilts the normal instead of lengthening it.
                    float nx = (((n) & 0xFF) / 255F * 2F - 1F) * pbr.normalScale();
                    float ny = (((n >>> 8) & 0xFF) / 255F * 2F - 1F) * pbr.normalScale();
                    float nz = (((n >>> 16) & 0xFF) / 255F * 2F - 1F);
                    float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                    if (length > 0F) {
                        nx /= length;
                        ny /= length;
                        nz /= length;
                    }
                    normal.m_84988_(x, y, rgba(nx * 0.5F + 0.5F, ny * 0.5F + 0.5F, nz * 0.5F + 0.5F, 1F));
                    labNormal[y * w + x] = rgba(nx * 0.5F + 0.5F, ny * 0.5F + 0.5F, 1F, 1F);
                    // Roughness is blended toward the coat roughness by the clearcoat amount.
                    // Example: roughness 0.8, coat roughness 0.2 and clearcoat 0.5 give 0.5, which
                    // is stored as smoothness 0.5.
                    float effectiveRoughness = roughness * (1F - clearcoat) + coatRoughness * clearcoat;
                    // f0 moves toward 0.04 by the clearcoat amount, then toward 0.89 by the
                    // metallic amount. Example: reflectance 0.5 with metallic 1 gives 0.89.
                    float f0 = pbr.reflectance() * (1F - clearcoat) + 0.04F * clearcoat;
                    f0 = Math.min(0.89F, f0 * (1F - metallic) + 0.89F * metallic);
                    labSpecular[y * w + x] = rgba(1F - effectiveRoughness, f0, 0F, 0F);
                }
            }
        }
    }

    /**
     * The pixel array is row-major and must hold at least width*height entries. The caller owns
     * the new image.
     */
    public static NativeImage copy(int[] pixels, int width, int height) {
        NativeImage image = new NativeImage(width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.m_84988_(x, y, pixels[y * width + x]);
            }
        }
        return image;
    }

    /**
     * Returns an independent image, so it remains valid after close() on the instance it came
     * from.
     */
    public static NativeImage copy(NativeImage source) {
        NativeImage image = new NativeImage(source.m_84982_(), source.m_85084_(), false);
        image.m_85054_(source);
        return image;
    }

    private static NativeImage decode(byte[] bytes) throws IOException {
        return bytes == null ? null : NativeImage.m_85058_(new ByteArrayInputStream(bytes));
    }

    /**
     * Nearest-neighbour resampling by integer scaling. A 256-wide source on a 512-wide grid maps x
     * = 300 to 150.
     */
    private static int sample(NativeImage image, int x, int y, int w, int h) {
        return image.m_84985_(x * image.m_84982_() / w, y * image.m_85084_() / h);
    }

    private static float channel(NativeImage image, int x, int y, int w, int h, int shift) {
        return image == null ? 1F : (sample(image, x, y, w, h) >>> shift & 0xFF) / 255F;
    }

    /**
     * Red goes in the low byte and alpha in the high byte, the same order channel() reads with
     * shifts 0, 8 and 16.
     */
    public static int rgba(float r, float g, float b, float a) {
        return quantize(r) | quantize(g) << 8 | quantize(b) << 16 | quantize(a) << 24;
    }

    /**
     * Clamps to [0, 1] before rounding, so 1.2 becomes 255 and 0.5 becomes 128.
     */
    private static int quantize(float v) {
        return Math.round(Math.max(0F, Math.min(1F, v)) * 255F);
    }

    @Override
    public void close() {
        material.close();
        normal.close();
    }
}

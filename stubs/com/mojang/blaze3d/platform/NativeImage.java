// Stand-in for the host (Minecraft 1.20.1): an RGBA image in memory, pixels as ABGR ints (red in the lowest byte).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** A blank width x height image; useCalloc only says how the host allocates it. */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG or JPEG stream into four channels, as the host's decoder does. */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        byte[] bytes = stream.readAllBytes();
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        if (decoded == null) {
            throw new IOException("Could not load image: unsupported or corrupt data (" + bytes.length + " bytes)");
        }
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
        Raster raster = decoded.getRaster();
        int bands = raster.getNumBands();
        boolean indexed = decoded.getColorModel() instanceof IndexColorModel;
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int r;
                int g;
                int b;
                int a = 255;
                if (indexed) {
                    // Palette entries are plain sRGB, so the colour model's ARGB is exact.
                    int argb = decoded.getRGB(x, y);
                    a = argb >>> 24;
                    r = argb >> 16 & 0xFF;
                    g = argb >> 8 & 0xFF;
                    b = argb & 0xFF;
                } else if (bands <= 2) {
                    // Grey (and grey + alpha) is copied raw; getRGB would re-encode it.
                    r = g = b = sample(raster, x, y, 0);
                    if (bands == 2) {
                        a = sample(raster, x, y, 1);
                    }
                } else {
                    r = sample(raster, x, y, 0);
                    g = sample(raster, x, y, 1);
                    b = sample(raster, x, y, 2);
                    if (bands > 3) {
                        a = sample(raster, x, y, 3);
                    }
                }
                image.pixels[y * image.width + x] = a << 24 | b << 16 | g << 8 | r;
            }
        }
        return image;
    }

    /** One channel scaled to 8 bits. */
    private static int sample(Raster raster, int x, int y, int band) {
        int bits = raster.getSampleModel().getSampleSize(band);
        int value = raster.getSample(x, y, band);
        return bits == 8 ? value : bits > 8 ? value >>> (bits - 8) : value * 255 / ((1 << bits) - 1);
    }

    /** Width in pixels. */
    public int m_84982_() {
        return width;
    }

    /** Height in pixels. */
    public int m_85084_() {
        return height;
    }

    /** The pixel at (x, y) as ABGR. */
    public int m_84985_(int x, int y) {
        return pixels()[index(x, y)];
    }

    /** Sets the pixel at (x, y) from ABGR. */
    public void m_84988_(int x, int y, int abgr) {
        pixels()[index(x, y)] = abgr;
    }

    /** Copies the overlapping top-left region of another image into this one. */
    public void m_85054_(NativeImage other) {
        int[] source = other.pixels();
        int[] target = pixels();
        int w = Math.min(width, other.width);
        int h = Math.min(height, other.height);
        for (int y = 0; y < h; y++) {
            System.arraycopy(source, y * other.width, target, y * width, w);
        }
    }

    /**
     * Stand-in: writes the whole image into the texture bound on the active unit, which must
     * already have storage of this size; filtering is set to nearest and wrapping to repeat.
     */
    public void upload() {
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        // Each ABGR int is the bytes R, G, B, A in memory on little-endian machines.
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, width, height, GL12.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, pixels());
    }

    /** Frees the pixels; the image cannot be used afterwards. */
    @Override
    public void close() {
        pixels = null;
    }

    private int[] pixels() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        }
        return y * width + x;
    }
}

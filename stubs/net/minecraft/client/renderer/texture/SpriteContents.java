// Stand-in for the host (Minecraft 1.20.1): the pixels of one sprite.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.stream.IntStream;

public class SpriteContents {
    private final NativeImage image;

    public SpriteContents(NativeImage image) {
        this.image = image;
    }

    public int m_246492_() {
        return image.m_84982_();
    }

    public int m_245330_() {
        return image.m_85084_();
    }

    /** The animation frames; a still sprite has frame 0. */
    public IntStream m_245638_() {
        return IntStream.of(0);
    }

    /** True where the pixel's alpha is zero. */
    public boolean m_245970_(int frame, int x, int y) {
        return (image.m_84985_(x, y) >>> 24) == 0;
    }
}

// Stand-in for the host (Minecraft 1.20.1): a seeded random source.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        random = new Random(seed);
    }

    /** A source with the given seed. */
    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    /** A source seeded from the clock. */
    public static RandomSource m_216327_() {
        return new RandomSource(System.nanoTime());
    }

    public void m_188584_(long seed) {
        random.setSeed(seed);
    }

    /** The next float in [0, 1). */
    public float m_188501_() {
        return random.nextFloat();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }
}

// Stand-in for the host (Minecraft 1.20.1): maths helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** Clamps a float into [min, max]. */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Square root of a float. */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }
}

// Stand-in for the host (Minecraft 1.20.1): what eating an item gives.
package net.minecraft.world.food;

/**
 * Keeps no meat flag and no eating effects, though Minecraft's food properties and their builder
 * hold both.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturation;
    private final boolean canAlwaysEat;
    private final boolean fast;

    private FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, boolean fast) {
        this.nutrition = nutrition;
        this.saturation = saturation;
        this.canAlwaysEat = canAlwaysEat;
        this.fast = fast;
    }

    public int m_38744_() {
        return nutrition;
    }

    public float m_38745_() {
        return saturation;
    }

    /** True when the food can be eaten without hunger. */
    public boolean m_38747_() {
        return canAlwaysEat;
    }

    /** True for quick foods, eaten in 16 ticks instead of 32. */
    public boolean m_38748_() {
        return fast;
    }

    public static class Builder {
        private int nutrition;
        private float saturation;
        private boolean canAlwaysEat;
        private boolean fast;

        public Builder nutrition(int value) {
            nutrition = value;
            return this;
        }

        public Builder saturationMod(float value) {
            saturation = value;
            return this;
        }

        public Builder alwaysEat() {
            canAlwaysEat = true;
            return this;
        }

        public Builder fast() {
            fast = true;
            return this;
        }

        public FoodProperties build() {
            return new FoodProperties(nutrition, saturation, canAlwaysEat, fast);
        }
    }
}

package me.telsario.tableware.client.render;

public final class TablewareFoodGeometry {
    /**
     * Same values as those written directly in ServingContentsRenderer; change both together.
     */
    public static final float PORTION_SCALE = 0.26F;
    public static final float BOWL_FOOD_Y = 0.095F;

    private TablewareFoodGeometry() {
    }
}

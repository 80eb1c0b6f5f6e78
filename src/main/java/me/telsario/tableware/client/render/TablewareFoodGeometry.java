package me.telsario.tableware.client.render;

public final class TablewareFoodGeometry {
    /**
     * The size of each food portion, and the height food starts stacking from in a bowl.
     */
    public static final float PORTION_SCALE = 0.26F;
    public static final float BOWL_FOOD_Y = 0.095F;

    private TablewareFoodGeometry() {
    }
}

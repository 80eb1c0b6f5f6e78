// Stand-in for the host (Minecraft 1.20.1): a block's colour on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283779_ = new MapColor(0xFFFFFF);
    public static final MapColor f_283811_ = new MapColor(0xD1B1A1);
    public static final MapColor f_283825_ = new MapColor(0x8F7748);
    public static final MapColor f_283947_ = new MapColor(0x707070);

    public final int f_283871_;

    private MapColor(int color) {
        f_283871_ = color;
    }
}

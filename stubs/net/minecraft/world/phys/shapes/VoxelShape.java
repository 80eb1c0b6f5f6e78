// Stand-in for the host (Minecraft 1.20.1): a block's shape, one box in block units (0..1).
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public VoxelShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** True when the shape covers the centre of its top face, so something can stand on it. */
    public boolean supportsCenterAbove() {
        return maxY >= 1.0 && minX <= 0.5 && maxX >= 0.5 && minZ <= 0.5 && maxZ >= 0.5;
    }
}

// Stand-in for the host (Minecraft 1.20.1): the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    /** Horizontal index, counting clockwise from south; -1 for up and down. */
    private final int horizontal;

    Direction(int stepX, int stepY, int stepZ, int horizontal) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.horizontal = horizontal;
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    /** The opposite face. */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** The axis this face lies on. */
    public Axis m_122434_() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    /** Yaw in degrees: south 0, west 90, north 180, east 270. */
    public float m_122435_() {
        return (horizontal & 3) * 90;
    }

    /** The horizontal index, south 0 clockwise to east 3. */
    public int m_122416_() {
        return horizontal;
    }

    /** The horizontal face with the given index, wrapped. */
    public static Direction m_122407_(int index) {
        int wrapped = Math.floorMod(index, 4);
        for (Direction direction : values()) {
            if (direction.horizontal == wrapped) {
                return direction;
            }
        }
        throw new IllegalStateException();
    }

    /** The horizontal face a yaw looks toward. */
    public static Direction m_122364_(double yaw) {
        return m_122407_((int) Math.floor(yaw / 90.0 + 0.5));
    }

    public enum Axis {
        X, Y, Z
    }
}

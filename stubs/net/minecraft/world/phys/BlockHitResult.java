// Stand-in for the host (Minecraft 1.20.1): a hit on a block face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(location, direction, pos, false, inside);
    }

    private BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean miss, boolean inside) {
        super(location);
        this.direction = direction;
        this.pos = pos;
        // The inside flag is dropped; the game's hit keeps it and returns it from isInside.
        this.miss = miss;
    }

    /** A miss at the given point. */
    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(location, direction, pos, true, false);
    }

    public BlockPos m_82425_() {
        return pos;
    }

    /** The face that was hit. */
    public Direction m_82434_() {
        return direction;
    }

    public Vec3 m_82450_() {
        return f_82445_;
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}

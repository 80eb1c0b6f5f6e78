/*
 * Flat, horizontally facing block whose collision box follows the facing axis. It draws nothing
 * itself and creates a ChopsticksBlockEntity. It stays only while the block below supports it, and
 * an empty hand takes it back as a single item. Facing is set on placement and updated by rotation
 * and mirroring.
 */
package me.telsario.tableware.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Chopsticks laid down on a surface. The block itself renders nothing and
 * carries a block entity; using it with an empty hand picks the chopsticks up.
 */
public final class ChopsticksBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * The two boxes are the same shape with x and z swapped: 2.6 units across, 11.6 units long
     * (2.2 to 13.8) and 0.55 thick.
     */
    private static final VoxelShape NORTH_SOUTH = m_49796_(6.7, 0.0, 2.2, 9.3, 0.55, 13.8);
    private static final VoxelShape EAST_WEST = m_49796_(2.2, 0.0, 6.7, 13.8, 0.55, 9.3);

    public ChopsticksBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Sets north as the default facing; this only works because m_7926_ adds f_54117_ to the
        // state definition.
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers the facing property; the state setters in the constructor, in placement and in
        // rotation all depend on it.
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing comes from the placement context's horizontal direction passed through m_122424_.
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation is applied to the stored facing, for example turning a north-facing state by
        // the given rotation.
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is turned into a rotation of the current facing and then applied to the state.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // North or south facing lies on the Z axis, and that state gets the box that is long in z;
        // east and west get the one that is long in x.
        return state.m_61143_(f_54117_).m_122434_() == Direction.Axis.Z ? NORTH_SOUTH : EAST_WEST;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The block model draws nothing; as the class comment says, the block itself renders
        // nothing.
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChopsticksBlockEntity(pos, state);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return m_49863_(level, pos.m_7495_(), Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        return direction == Direction.DOWN && !state.m_60710_(level, pos)
                ? Blocks.f_50016_.m_49966_()
                : super.m_7417_(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // Any held item lets the click pass, so only an empty hand picks the chopsticks up.
        if (!player.m_21120_(hand).m_41619_()) {
            return InteractionResult.PASS;
        }
        if (!level.f_46443_) {
            // A new single item is given without copying block entity data, since this block
            // entity holds none.
            player.m_21008_(hand, new ItemStack(m_5456_()));
            level.m_7471_(pos, false);
        }
        // Returns the usual side-dependent result; the pickup itself happens only where
        // level.f_46443_ is false.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

/*
 * Plate variant with a smaller centred box, its own BowlBlockEntity, and a rule that it stays only
 * while the block below supports it. Right-clicks are tried in a fixed order: an empty hand while
 * sneaking picks the bowl up with its saved contents, chopsticks go to ChopsticksItem, any other
 * empty hand falls back to plate behaviour, and a held item is added one at a time if the bowl
 * accepts it and has room.
 */
package me.telsario.tableware.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Deeper variant of the plate that only holds edible items. Sneaking with an
 * empty hand picks the bowl up together with its contents.
 */
public final class BowlBlock extends PlateBlock {

    /**
     * Centred box: 11.36 - 4.64 = 6.72 units wide on both horizontal axes around 8, and 3.07 units
     * tall.
     */
    private static final VoxelShape SHAPE = m_49796_(4.64, 0.0, 4.64, 11.36, 3.07, 11.36);

    public BowlBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BowlBlockEntity(pos, state);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Survival depends only on the upward face of the block directly below.
        return m_49863_(level, pos.m_7495_(), Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        // Only a change from below is re-checked; if placement is no longer valid, the default
        // state of Blocks.f_50016_ is returned in place of the bowl.
        return direction == Direction.DOWN && !state.m_60710_(level, pos)
                ? Blocks.f_50016_.m_49966_()
                : super.m_7417_(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // Without a BowlBlockEntity at the position there is nothing to act on, so the click
        // passes.
        if (!(level.m_7702_(pos) instanceof BowlBlockEntity bowl)) {
            return InteractionResult.PASS;
        }
        ItemStack stack = player.m_21120_(hand);
        // This branch comes first, so an empty hand while sneaking never reaches the plate
        // behaviour further down.
        if (stack.m_41619_() && player.m_6144_()) {
            if (!level.f_46443_) {
                ItemStack drop = new ItemStack(m_5456_());
                // Saves the bowl entity's data onto the new item under the BOWL type, so the
                // contents travel with the stack.
                BlockItem.m_186338_(drop, TablewareBlockEntities.BOWL.get(), bowl.m_187482_());
                // Empty the bowl before removing it so the contents, already
                // saved on the item, are not dropped as well.
                while (!bowl.isEmpty()) {
                    bowl.removeOne();
                }
                // The block is removed before the item is handed over; the hand was empty, so
                // nothing is overwritten.
                level.m_7471_(pos, false);
                player.m_21008_(hand, drop);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (stack.m_41720_() instanceof ChopsticksItem) {
            return ChopsticksItem.interactWithContainer(level, player, hand, bowl);
        }
        if (stack.m_41619_()) {
            return super.m_6227_(state, level, pos, player, hand, hit);
        }
        // A rejected or full bowl still returns CONSUME, so the click ends here and the held item
        // does nothing further.
        if (!bowl.accepts(stack) || bowl.isFull()) {
            return InteractionResult.CONSUME;
        }
        if (!level.f_46443_) {
            // The stack shrinks only when addOne reports success and the player is not in
            // instabuild mode; the client side changes nothing.
            if (bowl.addOne(stack) && !player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

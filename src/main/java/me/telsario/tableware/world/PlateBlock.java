/*
 * A low plate block whose contents live in a PlateBlockEntity. Clicks with chopsticks go to
 * ChopsticksItem.interactWithContainer. Any other click on a non-empty plate hands the top piece
 * to the player on the server side. Replacing the block with a different one spills the contents.
 */
package me.telsario.tableware.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PlateBlock extends Block implements EntityBlock {
    /**
     * A footprint inset by 1 on every horizontal side, 3 units tall.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1.0, 0.0, 1.0, 15.0, 3.0, 15.0);

    public PlateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PlateBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // Without a PlateBlockEntity at this position, the click passes untouched.
        if (!(level.m_7702_(pos) instanceof PlateBlockEntity plate)) {
            return InteractionResult.PASS;
        }
        if (player.m_21120_(hand).m_41720_() instanceof ChopsticksItem) {
            return ChopsticksItem.interactWithContainer(level, player, hand, plate);
        }
        if (plate.isEmpty()) {
            return InteractionResult.m_19078_(level.m_5776_());
        }
        // The client reports success without changing anything and leaves the actual removal to
        // the server.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        return takeOneToPlayer(plate, player, hand);
    }

    /**
     * Gives the top piece to the player. A matching stack in the hand below its m_41741_ limit
     * grows by one. Otherwise the piece goes to the inventory.
     */
    public static InteractionResult takeOneToPlayer(
            PlateBlockEntity plate, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack top = plate.peekTopStack();
        if (!held.m_41619_() && ItemStack.m_150942_(held, top)
                && held.m_41613_() < held.m_41741_()) {
            plate.removeOne();
            held.m_41769_(1);
            player.m_21008_(hand, held);
            return InteractionResult.CONSUME;
        }

        // If m_36062_ and m_36050_ both find no slot, the method fails before touching the plate.
        if (player.m_150109_().m_36062_() == -1 && player.m_150109_().m_36050_(top) == -1) {
            return InteractionResult.FAIL;
        }
        ItemStack one = plate.removeOne();
        if (!player.m_150109_().m_36054_(one)) {
            // If m_36054_ still refuses the piece, addOne puts it back, which succeeds because
            // removing it just made room.
            plate.addOne(one);
            return InteractionResult.FAIL;
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(
            BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Spills only when the block becomes a different block. Copies are dropped at the plate's
        // centre, slightly above its base.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof PlateBlockEntity plate) {
            for (ItemStack stack : plate.getStacks()) {
                if (!stack.m_41619_()) {
                    Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.1,
                            pos.m_123343_() + 0.5, stack.m_41777_());
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}

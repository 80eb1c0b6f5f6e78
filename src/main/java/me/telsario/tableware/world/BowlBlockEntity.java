/*
 * Bowl block entity registered under the BOWL type whose accept rule is the plate's rule narrowed
 * to stacks that also pass m_41614_.
 */
package me.telsario.tableware.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class BowlBlockEntity extends PlateBlockEntity {

    public BowlBlockEntity(BlockPos pos, BlockState state) {
        super(TablewareBlockEntities.BOWL.get(), pos, state);
    }

    /** Bowls take only edible items. */
    @Override
    public boolean accepts(ItemStack stack) {
        // Both conditions must hold, so anything the plate refuses stays refused here.
        return super.accepts(stack) && stack.m_41614_();
    }
}

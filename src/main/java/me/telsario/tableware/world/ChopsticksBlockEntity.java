/*
 * Bare block entity bound to the CHOPSTICKS type so that ChopsticksBlock has a block entity to
 * create.
 */
package me.telsario.tableware.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Holds no data of its own. */
public final class ChopsticksBlockEntity extends BlockEntity {

    public ChopsticksBlockEntity(BlockPos pos, BlockState state) {
        // The type comes from TablewareBlockEntities.CHOPSTICKS, which must be registered before
        // this is constructed.
        super(TablewareBlockEntities.CHOPSTICKS.get(), pos, state);
    }
}

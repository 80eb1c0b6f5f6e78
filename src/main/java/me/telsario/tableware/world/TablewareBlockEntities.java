/*
 * Registers the three block entity types under Tableware.MOD_ID through one DeferredRegister. Each
 * type is bound to the blocks that may carry it.
 */
package me.telsario.tableware.world;

import me.telsario.tableware.Tableware;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TablewareBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, Tableware.MOD_ID);

    /**
     * The supplier runs only at registration time, so TablewareBlocks.PLATE.get() is resolved only
     * then.
     */
    public static final RegistryObject<BlockEntityType<PlateBlockEntity>> PLATE =
            BLOCK_ENTITIES.register("plate", () -> BlockEntityType.Builder.m_155273_(
                    PlateBlockEntity::new, TablewareBlocks.PLATE.get()).m_58966_(null));

    /**
     * One type serves both porcelain bowl blocks, and HeldBowl.save writes bowl item data under
     * this type.
     */
    public static final RegistryObject<BlockEntityType<BowlBlockEntity>> BOWL =
            BLOCK_ENTITIES.register("bowl", () -> BlockEntityType.Builder.m_155273_(
                    BowlBlockEntity::new,
                    TablewareBlocks.WHITE_PORCELAIN_BOWL.get(),
                    TablewareBlocks.BLUE_WHITE_PORCELAIN_BOWL.get()).m_58966_(null));

    /**
     * Bound to the single wooden chopsticks block.
     */
    public static final RegistryObject<BlockEntityType<ChopsticksBlockEntity>> CHOPSTICKS =
            BLOCK_ENTITIES.register("chopsticks", () -> BlockEntityType.Builder.m_155273_(
                    ChopsticksBlockEntity::new, TablewareBlocks.WOODEN_CHOPSTICKS.get()).m_58966_(null));

    private TablewareBlockEntities() {}
}

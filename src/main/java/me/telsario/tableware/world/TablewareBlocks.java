/*
 * Registers the mod's blocks: a plate, two porcelain bowls and wooden chopsticks. Each block is
 * built inside a supplier, so it is only created when Forge runs block registration for this
 * register. TablewareItems reads these same fields to build the matching block items.
 */
package me.telsario.tableware.world;

import me.telsario.tableware.Tableware;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TablewareBlocks {

    /**
     * Keyed by Tableware.MOD_ID, so each name below becomes an id in the mod's namespace; for
     * example, plate becomes MOD_ID:plate.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, Tableware.MOD_ID);

    public static final RegistryObject<Block> PLATE = BLOCKS.register("plate", () ->
            new PlateBlock(BlockBehaviour.Properties
                    .m_284310_()
                    .m_284180_(MapColor.f_283779_)
                    .m_60978_(0.4F)
                    .m_60918_(SoundType.f_56742_)
                    .m_60955_()));

    /**
     * The white and blue-white bowls use the same block class and the same porcelain() settings,
     * so nothing but the registry name tells them apart here.
     */
    public static final RegistryObject<Block> WHITE_PORCELAIN_BOWL = BLOCKS.register("white_porcelain_bowl", () ->
            new BowlBlock(porcelain()));

    public static final RegistryObject<Block> BLUE_WHITE_PORCELAIN_BOWL = BLOCKS.register("blue_white_porcelain_bowl", () ->
            new BowlBlock(porcelain()));

    public static final RegistryObject<Block> WOODEN_CHOPSTICKS = BLOCKS.register("wooden_chopsticks", () ->
            new ChopsticksBlock(BlockBehaviour.Properties
                    .m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60978_(0.2F)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    private TablewareBlocks() {
    }

    /**
     * Builds a new settings chain on each call, so the two bowls never share one settings
     * instance.
     */
    private static BlockBehaviour.Properties porcelain() {
        return BlockBehaviour.Properties
                .m_284310_()
                .m_284180_(MapColor.f_283811_)
                .m_60978_(0.4F)
                .m_60918_(SoundType.f_56742_)
                .m_60955_();
    }
}

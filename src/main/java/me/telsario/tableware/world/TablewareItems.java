/*
 * Registers one item per block in TablewareBlocks, under the same name, so each block id and its
 * item id match.
 */
package me.telsario.tableware.world;

import me.telsario.tableware.Tableware;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TablewareItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, Tableware.MOD_ID);

    /**
     * Each supplier calls get() on a block entry. This works because Forge fires block
     * registration before item registration. The plate uses PlateBlockItem, while both bowls use
     * TablewareModelItem.
     */
    public static final RegistryObject<Item> PLATE = ITEMS.register("plate", () ->
            new PlateBlockItem(TablewareBlocks.PLATE.get(), new Item.Properties()));

    public static final RegistryObject<Item> WHITE_PORCELAIN_BOWL = ITEMS.register("white_porcelain_bowl", () ->
            new TablewareModelItem(TablewareBlocks.WHITE_PORCELAIN_BOWL.get(), new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> BLUE_WHITE_PORCELAIN_BOWL = ITEMS.register("blue_white_porcelain_bowl", () ->
            new TablewareModelItem(TablewareBlocks.BLUE_WHITE_PORCELAIN_BOWL.get(), new Item.Properties().m_41487_(1)));

    /**
     * Chopsticks have their own item class but take the same m_41487_(1) setting as the bowls.
     */
    public static final RegistryObject<Item> WOODEN_CHOPSTICKS = ITEMS.register("wooden_chopsticks", () ->
            new ChopsticksItem(TablewareBlocks.WOODEN_CHOPSTICKS.get(), new Item.Properties().m_41487_(1)));

    private TablewareItems() {
    }
}

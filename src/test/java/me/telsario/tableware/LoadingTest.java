/*
 * Checks what loading the mod registers. Each of the four block names must have both a block and
 * an item under the mod id, and the plate item must be a PlateBlockItem. Block entity types must
 * exist for plate, bowl and chopsticks. Exactly one creative tab must show the mod's four items,
 * and every other tab none of them.
 */
package me.telsario.tableware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import me.telsario.tableware.world.PlateBlockItem;
import me.telsario.tableware.world.TablewareItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest {
    private static final List<String> BLOCKS =
            List.of("plate", "white_porcelain_bowl", "blue_white_porcelain_bowl", "wooden_chopsticks");

    @Test
    void hostLoadsBlocksItemsBlockEntitiesAndOneCreativeTab() {
        // Loads for the client dist only when no loader exists yet, so a loader set up earlier in
        // the same run is reused.
        if (ModLoader.get() == null) {
            ModLoader.load(Dist.CLIENT);
        }
        for (String name : BLOCKS) {
            ResourceLocation id = new ResourceLocation(Tableware.MOD_ID, name);
            assertNotNull(ForgeRegistries.BLOCKS.getValue(id), name);
            assertNotNull(ForgeRegistries.ITEMS.getValue(id), name);
        }
        assertInstanceOf(PlateBlockItem.class, ForgeRegistries.ITEMS.getValue(new ResourceLocation("tableware", "plate")));
        // Three block entity ids are checked against four blocks, one id per shape.
        for (String type : List.of("plate", "bowl", "chopsticks")) {
            assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("tableware", type)), type);
        }
        List<Item> ours = List.of(TablewareItems.PLATE.get(), TablewareItems.WHITE_PORCELAIN_BOWL.get(),
                TablewareItems.BLUE_WHITE_PORCELAIN_BOWL.get(), TablewareItems.WOODEN_CHOPSTICKS.get());
        for (CreativeModeTab tab : CreativeModeTabs.TABS.values()) {
            // Filtering keeps the tab's own order, so the matching tab must list the four items in
            // exactly the order of ours.
            List<Item> shown = tab.getDisplayItems().stream().map(ItemStack::m_41720_).filter(ours::contains).toList();
            // Only the tab under CreativeModeTabs.f_256839_ may show them; for every other tab the
            // expected list is empty.
            assertEquals(tab == CreativeModeTabs.TABS.get(CreativeModeTabs.f_256839_) ? ours : List.of(), shown);
        }
    }
}

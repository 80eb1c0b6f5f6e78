// Stand-in for the host (Forge 47): fired on the mod bus for each creative tab to fill it.
package net.minecraftforge.event;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceLocation tabKey;
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(ResourceLocation tabKey, CreativeModeTab tab) {
        this.tabKey = tabKey;
        this.tab = tab;
    }

    public ResourceLocation getTabKey() {
        return tabKey;
    }

    public CreativeModeTab getTab() {
        return tab;
    }

    public void accept(Supplier<? extends ItemLike> item) {
        // Adds a one-item stack straight to the tab's display items; Forge instead files the entry
        // with a visibility for the tab and the search tab.
        tab.getDisplayItems().add(new ItemStack(item.get()));
    }
}

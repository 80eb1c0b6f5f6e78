// Stand-in for the host (Minecraft 1.20.1): a creative inventory tab and what it shows.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class CreativeModeTab {
    private final List<ItemStack> items = new ArrayList<>();

    /** The stacks the tab shows, in order. */
    public List<ItemStack> getDisplayItems() {
        return items;
    }
}

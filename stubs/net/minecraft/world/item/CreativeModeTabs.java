// Stand-in for the host (Minecraft 1.20.1): the vanilla creative tabs, by key.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only four of Minecraft's tabs, keyed by plain ids, and each starts empty.
 */
public final class CreativeModeTabs {
    public static final ResourceLocation f_256788_ = new ResourceLocation("building_blocks");
    public static final ResourceLocation f_256791_ = new ResourceLocation("functional_blocks");
    public static final ResourceLocation f_256839_ = new ResourceLocation("food_and_drinks");
    public static final ResourceLocation f_256869_ = new ResourceLocation("tools_and_utilities");
    /** Every tab, by key, in display order. */
    public static final Map<ResourceLocation, CreativeModeTab> TABS = new LinkedHashMap<>();

    static {
        for (ResourceLocation key : new ResourceLocation[] {f_256788_, f_256791_, f_256839_, f_256869_}) {
            TABS.put(key, new CreativeModeTab());
        }
    }

    private CreativeModeTabs() {
    }
}

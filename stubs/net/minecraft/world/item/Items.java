// Stand-in for the host (Minecraft 1.20.1): the vanilla items the runs and tests use.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.f_50016_, new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.f_50069_, new Item.Properties()));
    public static final Item BOWL = register("bowl", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties()
            .m_41489_(new FoodProperties.Builder().nutrition(4).saturationMod(0.3F).build())));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()
            .m_41489_(new FoodProperties.Builder().nutrition(5).saturationMod(0.6F).build())));
    public static final Item COOKIE = register("cookie", new Item(new Item.Properties()
            .m_41489_(new FoodProperties.Builder().nutrition(2).saturationMod(0.1F).build())));
    /**
     * Only the food values are set here; the game's golden apple also gives regeneration and
     * absorption when eaten and has the rare rarity.
     */
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()
            .m_41489_(new FoodProperties.Builder().nutrition(4).saturationMod(1.2F).alwaysEat().build())));
    public static final Item MUSHROOM_STEW = register("mushroom_stew", new Item(new Item.Properties().m_41487_(1)
            .m_41489_(new FoodProperties.Builder().nutrition(6).saturationMod(0.6F).build()).m_41495_(BOWL)));

    private Items() {
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}

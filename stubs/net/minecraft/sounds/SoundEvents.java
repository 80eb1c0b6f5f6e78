// Stand-in for the host (Minecraft 1.20.1): the vanilla sounds the mod and the stand-in play.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** A soft wooden click, played when food moves between chopsticks and a dish. */
    public static final SoundEvent f_271448_ = new SoundEvent(new ResourceLocation("block.bamboo_wood.hit"));
    public static final SoundEvent GENERIC_EAT = new SoundEvent(new ResourceLocation("entity.generic.eat"));
    public static final SoundEvent STONE_PLACE = new SoundEvent(new ResourceLocation("block.stone.place"));
    public static final SoundEvent WOOD_PLACE = new SoundEvent(new ResourceLocation("block.wood.place"));

    private SoundEvents() {
    }
}

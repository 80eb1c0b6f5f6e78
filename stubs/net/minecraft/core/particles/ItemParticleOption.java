// Stand-in for the host (Minecraft 1.20.1): an item-textured particle.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack item;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack item) {
        this.type = type;
        this.item = item.m_41777_();
    }

    @Override
    public ParticleType<?> m_6012_() {
        return type;
    }

    /** The item the particle shows. */
    public ItemStack m_123718_() {
        return item;
    }
}

// Stand-in for the host (Minecraft 1.20.1): the particle kinds the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /** Item crumbs. */
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>("minecraft:item");

    private ParticleTypes() {
    }
}

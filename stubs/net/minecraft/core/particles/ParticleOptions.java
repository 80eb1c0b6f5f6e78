// Stand-in for the host (Minecraft 1.20.1): the data a particle is sent with.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}

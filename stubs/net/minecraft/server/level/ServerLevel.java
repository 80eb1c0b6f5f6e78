// Stand-in for the host (Minecraft 1.20.1): the integrated server's level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel() {
        super(false);
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** The players in this level. */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Sends a burst of particles to the players nearby; returns how many players got it. */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx,
            double dy, double dz, double speed) {
        particles.add(new SentParticles(options, x, y, z, count, dx, dy, dz, speed));
        return m_6907_().size();
    }
}

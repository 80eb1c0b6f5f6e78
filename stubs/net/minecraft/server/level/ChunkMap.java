// Stand-in for the host (Minecraft 1.20.1): which players watch which chunks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    /** Chunks a player watches around its own, in each direction. */
    public static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** The players watching the chunk; with onlyOnBoundary, only those at the edge of their view. */
    public List<ServerPlayer> m_183262_(ChunkPos chunk, boolean onlyOnBoundary) {
        List<ServerPlayer> watching = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            int distance = new ChunkPos(player.m_20183_()).m_45594_(chunk);
            if (onlyOnBoundary ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE) {
                watching.add(player);
            }
        }
        return watching;
    }

    /** The other players that track the entity. */
    public List<ServerPlayer> trackers(Entity entity) {
        List<ServerPlayer> tracking = m_183262_(new ChunkPos(entity.m_20183_()), false);
        tracking.remove(entity);
        return tracking;
    }
}

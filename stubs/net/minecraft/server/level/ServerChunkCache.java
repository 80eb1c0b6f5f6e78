// Stand-in for the host (Minecraft 1.20.1): the server level's chunks.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap f_8325_;

    ServerChunkCache(ServerLevel level) {
        f_8325_ = new ChunkMap(level);
    }
}

// Stand-in for the host (Minecraft 1.20.1): reloads data when resources change, in two steps: a
// preparation that only reads, then an apply on the game thread.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    /** Runs both steps, one after the other. */
    void reload(ResourceManager resources, ProfilerFiller profiler);
}

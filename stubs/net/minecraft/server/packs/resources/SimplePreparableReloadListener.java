// Stand-in for the host (Minecraft 1.20.1): a reload listener whose preparation hands one value to
// its apply.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T m_5944_(ResourceManager resources, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager resources, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager resources, ProfilerFiller profiler) {
        m_5787_(m_5944_(resources, profiler), resources, profiler);
    }
}

// Stand-in for the host (Minecraft 1.20.1): the profiler handed to reload listeners; it records
// nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {
    };
}

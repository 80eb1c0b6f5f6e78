// Stand-in for the host (Minecraft 1.20.1): a level that can be changed.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}

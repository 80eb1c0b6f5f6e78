// Stand-in for the host (Minecraft 1.20.1): one NBT value.
package net.minecraft.nbt;

public interface Tag {
    /** The type id: 1 byte, 3 int, 8 string, 9 list, 10 compound. */
    byte m_7060_();

    /** A deep copy. */
    Tag m_6426_();
}

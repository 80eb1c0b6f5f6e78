// Stand-in for the host (Minecraft 1.20.1): an int NBT value.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }
}

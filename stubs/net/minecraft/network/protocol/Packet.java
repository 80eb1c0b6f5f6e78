// Stand-in for the host (Minecraft 1.20.1): a game packet handled by a listener of its side.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void m_5797_(T listener);
}

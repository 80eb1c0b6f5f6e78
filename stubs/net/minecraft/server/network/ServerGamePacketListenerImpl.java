// Stand-in for the host (Minecraft 1.20.1): a server player's side of the game connection.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    /** The client this player is joined to; null for a player without one. */
    public Connection connection;
    /** Every packet sent to this player, in order. */
    public final List<Object> sent = new ArrayList<>();

    /** Sends a packet to the player's client. */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        if (connection != null) {
            connection.sendToClient(packet);
        }
    }
}

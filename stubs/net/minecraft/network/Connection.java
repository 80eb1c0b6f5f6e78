// Stand-in for the host (Minecraft 1.20.1): the link between one client and its player on the
// integrated server. Packets are handed across at once, on the calling thread.
package net.minecraft.network;

import java.util.Map;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;

public class Connection {
    private static Connection current;
    private final ServerPlayer serverPlayer;
    private final ClientGamePacketListener client;

    private Connection(ServerPlayer serverPlayer, ClientGamePacketListener client) {
        this.serverPlayer = serverPlayer;
        this.client = client;
    }

    /**
     * Joins a client, whose channels report the given versions, to its server player. Each side's
     * channels must accept the other's versions, or the client is not connected.
     */
    public static Connection connect(ServerPlayer serverPlayer, ClientGamePacketListener client,
            Map<ResourceLocation, String> clientVersions) {
        if (!NetworkRegistry.acceptsPeer(clientVersions, true)
                || !NetworkRegistry.acceptsPeer(NetworkRegistry.versions(), false)) {
            throw new IllegalStateException("Connection refused: mismatched channel versions " + clientVersions);
        }
        Connection connection = new Connection(serverPlayer, client);
        serverPlayer.f_8906_.connection = connection;
        current = connection;
        return connection;
    }

    /** The client's connection, or null while not connected. */
    public static Connection current() {
        return current;
    }

    /** Ends the connection. */
    public void disconnect() {
        serverPlayer.f_8906_.connection = null;
        if (current == this) {
            current = null;
        }
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public ClientGamePacketListener client() {
        return client;
    }

    /** Hands a game packet to the client. */
    @SuppressWarnings("unchecked")
    public void sendToClient(Packet<?> packet) {
        ((Packet<ClientGamePacketListener>) packet).m_5797_(client);
    }
}

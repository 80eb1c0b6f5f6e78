/*
 * Checks version negotiation on the tableware:main channel and the wire form of both packets.
 * Peers must report protocol "2"; each packet encodes with its index first and then decodes back
 * to an equal packet, leaving no bytes unread.
 */
package me.telsario.tableware.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import me.telsario.tableware.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;

class NetworkTest {
    private static final ResourceLocation MAIN = new ResourceLocation("tableware", "main");

    @Test
    void theChannelConnectsOnlyPeersOfProtocolTwo() {
        Host host = new Host();
        // Version "2" is accepted with either flag, while "1", "3" or a missing entry are refused.
        assertTrue(NetworkRegistry.acceptsPeer(Map.of(MAIN, "2"), true));
        assertTrue(NetworkRegistry.acceptsPeer(Map.of(MAIN, "2"), false));
        assertFalse(NetworkRegistry.acceptsPeer(Map.of(MAIN, "1"), true));
        assertFalse(NetworkRegistry.acceptsPeer(Map.of(MAIN, "3"), false));
        assertFalse(NetworkRegistry.acceptsPeer(Map.of(), true));
        host.client.disconnect();
        // A connection offering version 1 throws, and no connection is left current.
        assertThrows(IllegalStateException.class, () -> Connection.connect(host.player, packet -> { },
                Map.of(MAIN, "1")));
        assertEquals(null, Connection.current());
    }

    @Test
    void packetsSurviveTheirBytes() {
        new Host();
        // Negative and far coordinates check that the position survives encoding.
        PlaceOnPlatePacket place = new PlaceOnPlatePacket(new BlockPos(-30_000, -64, 29_999), InteractionHand.OFF_HAND);
        FriendlyByteBuf bytes = new FriendlyByteBuf(TablewareNetwork.CHANNEL.encode(place));
        // The first value read is the packet's index on the channel, 0 for PlaceOnPlatePacket and
        // 1 for ChopsticksPinchPacket.
        assertEquals(0, bytes.m_130242_());
        assertEquals(place, PlaceOnPlatePacket.decode(bytes));
        assertEquals(0, bytes.readableBytes());
        ChopsticksPinchPacket pinch = new ChopsticksPinchPacket(300, InteractionHand.MAIN_HAND);
        bytes = new FriendlyByteBuf(TablewareNetwork.CHANNEL.encode(pinch));
        assertEquals(1, bytes.m_130242_());
        assertEquals(pinch, ChopsticksPinchPacket.decode(bytes));
        assertEquals(0, bytes.readableBytes());
    }
}

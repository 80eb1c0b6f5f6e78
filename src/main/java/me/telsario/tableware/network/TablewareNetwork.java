/*
 * Sets up one networking channel and registers the mod's two messages on it, each wired to its
 * record's encode, decode and handle methods. The client sends placement requests through
 * sendPlaceOnPlate.
 */
package me.telsario.tableware.network;

import me.telsario.tableware.Tableware;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TablewareNetwork {

    /**
     * Both peers' version checks accept only this exact string, so a client and a server holding
     * different values are not accepted as compatible.
     */
    private static final String PROTOCOL_VERSION = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(Tableware.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private TablewareNetwork() {
    }

    public static void register() {
        // Discriminators 0 and 1 tell the messages apart on the wire, so both sides must register
        // them with the same numbers and directions.
        CHANNEL.messageBuilder(PlaceOnPlatePacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PlaceOnPlatePacket::encode)
                .decoder(PlaceOnPlatePacket::decode)
                .consumerNetworkThread(PlaceOnPlatePacket::handle)
                .add();
        CHANNEL.messageBuilder(ChopsticksPinchPacket.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ChopsticksPinchPacket::encode)
                .decoder(ChopsticksPinchPacket::decode)
                .consumerNetworkThread(ChopsticksPinchPacket::handle)
                .add();
    }

    public static void sendPlaceOnPlate(PlaceOnPlatePacket packet) {
        CHANNEL.sendToServer(packet);
    }
}

package me.telsario.tableware.network;

import java.util.function.Supplier;

import me.telsario.tableware.client.render.ChopsticksMotion;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server tells clients that the chopsticks held by the given entity in the
 * given hand were pinched empty, so they can play the pinch motion.
 */
public record ChopsticksPinchPacket(int entityId, InteractionHand hand) {

    /**
     * Fields are written in the same order decode reads them: entity id first, then hand.
     */
    public static void encode(ChopsticksPinchPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId());
        buffer.m_130068_(packet.hand());
    }

    public static ChopsticksPinchPacket decode(FriendlyByteBuf buffer) {
        return new ChopsticksPinchPacket(buffer.m_130242_(), buffer.m_130066_(InteractionHand.class));
    }

    /**
     * Called on the network thread, so the motion is queued onto the main thread. The packet is
     * marked handled right away.
     */
    public static void handle(ChopsticksPinchPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ChopsticksMotion.pinchEmpty(packet.entityId(), packet.hand()));
        context.setPacketHandled(true);
    }
}

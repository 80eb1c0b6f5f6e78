/*
 * Server side of placing onto a plate: the client sends a position and a hand, and the queued
 * handler carries out the change only after every guard passes. The guards run in order: sender
 * present and position accepted, block is a PlateBlock, reach and interaction allowed, then a
 * PlateBlockEntity is found there. Held chopsticks hand off to ChopsticksItem.transfer, and any
 * other non-empty stack goes through plate.addOne.
 */
package me.telsario.tableware.network;

import java.util.function.Supplier;

import me.telsario.tableware.world.ChopsticksItem;
import me.telsario.tableware.world.PlateBlock;
import me.telsario.tableware.world.PlateBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client asks the server to put one item of the held stack on a plate, or to
 * use held chopsticks on it. The server re-checks the target block, reach and
 * interaction rights before changing anything.
 *
 * <p>Survival consumes one item, creative keeps the stack.
 */
public record PlaceOnPlatePacket(BlockPos pos, InteractionHand hand) {

    /**
     * Writes the position first, then the hand; decode must read them back in this same order.
     */
    public static void encode(PlaceOnPlatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos());
        buffer.m_130068_(packet.hand());
    }

    public static PlaceOnPlatePacket decode(FriendlyByteBuf buffer) {
        return new PlaceOnPlatePacket(buffer.m_130135_(), buffer.m_130066_(InteractionHand.class));
    }

    public static void handle(PlaceOnPlatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // All checks and changes run inside the queued task rather than directly in handle, while
        // setPacketHandled below is called straight away.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Returns when there is no sender, or when either check on the player or on the
            // position fails; no block is read before this passes.
            if (player == null || player.m_5833_()
                    || !player.m_9236_().m_46805_(packet.pos())) {
                return;
            }
            if (!(player.m_9236_().m_8055_(packet.pos()).m_60734_() instanceof PlateBlock)) {
                return;
            }
            // Reach is checked with a margin of 1.5 on top of the player's normal reach, followed
            // by the level's interaction check for this player and position.
            if (!player.canReach(packet.pos(), 1.5) || !player.m_9236_().m_7966_(player, packet.pos())) {
                return;
            }
            BlockEntity entity = player.m_9236_().m_7702_(packet.pos());
            if (!(entity instanceof PlateBlockEntity plate)) {
                return;
            }
            ItemStack stack = player.m_21120_(packet.hand());

            // Chopsticks never go to addOne and are never shrunk here; whatever transfer does is
            // the whole effect.
            if (stack.m_41720_() instanceof ChopsticksItem) {
                ChopsticksItem.transfer(stack, plate);
                return;
            }

            // A rejected add (addOne returns false) leaves both the plate and the stack untouched.
            if (stack.m_41619_() || !plate.addOne(stack)) {
                return;
            }
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            // Stores the stack, shrunk by one in survival, back into the same hand.
            player.m_21008_(packet.hand(), stack);
        });
        context.setPacketHandled(true);
    }
}

/*
 * Covers how items get on and off a plate. A control-held use on the client sends a placement
 * request carrying the block position and hand. The server then checks that request before moving
 * one item from that hand onto the plate, which holds at most five. Chopsticks sent the same
 * request take the top food instead. A plain right-click moves the top item into the hand or
 * inventory, and an event handler lets plates take the click as a block use while the item use is
 * denied. Every test starts from the plate placed by the field initialisers.
 */
package me.telsario.tableware.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.telsario.tableware.Host;
import me.telsario.tableware.network.PlaceOnPlatePacket;
import me.telsario.tableware.network.TablewareNetwork;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.Test;

class PlateTest {
    private final Host host = new Host();
    /**
     * Field initialisers run in order, so the plate is placed before its block entity is looked
     * up.
     */
    private final BlockPos pos = host.place(new ItemStack(TablewareItems.PLATE.get()), 0, 0);
    private final PlateBlockEntity plate = (PlateBlockEntity) host.server.m_7702_(pos);

    private void send(InteractionHand hand) {
        // Sends the same request the client sends, for this plate and the given hand.
        TablewareNetwork.CHANNEL.sendToServer(new PlaceOnPlatePacket(pos, hand));
    }

    private static List<String> ids(PlateBlockEntity plate) {
        // Only item ids are compared here, since every plate entry is a single item.
        return plate.getStacks().stream().map(stack -> stack.m_41720_().toString()).toList();
    }

    @Test
    void controlUseOnAPlateSendsThePacketAndTheServerStoresOneItem() {
        // Mirrors the plate into the client level so its block entity can receive the update
        // packet checked at the end.
        host.level.m_46597_(pos, host.server.m_8055_(pos));
        host.local.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD, 3));
        // The client's local player and the server player each hold their own stack of three
        // bread. The server-side stack is the one expected to shrink.
        ItemStack held = host.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD, 3));
        host.client.f_91077_ = Host.hit(pos, Direction.UP);
        Screen.setControlDown(true);
        try {
            // With control held, the client-side use returns FAIL. The server still stores one
            // bread from the request and takes the server stack from 3 to 2, and the local player
            // swings the main hand.
            assertEquals(InteractionResult.FAIL, host.client.startUseItem());
        } finally {
            Screen.setControlDown(false);
        }
        assertEquals(List.of("minecraft:bread"), ids(plate));
        assertEquals(2, held.m_41613_());
        assertEquals(InteractionHand.MAIN_HAND, host.local.swingingArm);
        // The watching client's plate gets the contents through the update packet.
        assertEquals(List.of("minecraft:bread"), ids((PlateBlockEntity) host.level.m_7702_(pos)));
    }

    @Test
    void theServerChecksThePlacementRequest() {
        ItemStack held = host.hold(InteractionHand.OFF_HAND, new ItemStack(Items.APPLE, 10));
        host.player.m_150110_().f_35937_ = true;
        send(InteractionHand.OFF_HAND);
        host.player.m_150110_().f_35937_ = false;
        assertEquals(10, held.m_41613_());
        host.player.setSpectator(true);
        send(InteractionHand.OFF_HAND);
        host.player.setSpectator(false);
        host.player.m_6034_(0.5, 1, -8.5);
        send(InteractionHand.OFF_HAND);
        host.player.m_6034_(0.5, 1, -1.5);
        TablewareNetwork.CHANNEL.sendToServer(new PlaceOnPlatePacket(new BlockPos(1, 0, 0), InteractionHand.OFF_HAND));
        // Before the loop the plate holds one apple while the stack is still at 10.
        assertEquals(1, plate.getItemCount());
        for (int i = 0; i < 5; i++) {
            send(InteractionHand.OFF_HAND);
        }
        // Five more requests stop at five items, four more apples taken, so the stack goes from 10
        // to 6.
        assertEquals(5, plate.getItemCount());
        assertEquals(6, held.m_41613_());

        // Chopsticks take the top food through their own transfer and are kept.
        ItemStack sticks = host.hold(InteractionHand.MAIN_HAND, new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()));
        send(InteractionHand.MAIN_HAND);
        // Chopsticks sent for the main hand take the top apple, so the plate drops from 5 to 4
        // while the single chopsticks stack stays.
        assertEquals(4, plate.getItemCount());
        assertEquals(Items.APPLE, ChopsticksItem.heldFood(sticks).m_41720_());
        assertEquals(1, sticks.m_41613_());
    }

    @Test
    void rightClickTakesTheTopItemIntoTheHandOrInventory() {
        plate.addOne(new ItemStack(Items.BREAD));
        plate.addOne(new ItemStack(Items.APPLE));
        ItemStack apples = host.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE, 2));
        // Bread went on first and apple last; the apple joins the held pair, making 3, so the top
        // item is the one added last.
        assertEquals(InteractionResult.CONSUME, host.use(InteractionHand.MAIN_HAND, pos));
        assertEquals(3, apples.m_41613_());
        // A full inventory leaves the plate as it was.
        for (int slot = 0; slot < 36; slot++) {
            host.player.m_150109_().items.set(slot, new ItemStack(Items.STICK, 64));
        }
        // With all 36 slots full, the click passes and the bread stays on the plate.
        assertEquals(InteractionResult.PASS, host.use(InteractionHand.MAIN_HAND, pos));
        assertEquals(List.of("minecraft:bread"), ids(plate));
        // Clearing slot 5 makes room, and the bread lands in that slot.
        host.player.m_150109_().items.set(5, ItemStack.f_41583_);
        assertEquals(InteractionResult.CONSUME, host.use(InteractionHand.MAIN_HAND, pos));
        assertEquals(Items.BREAD, host.player.m_150109_().items.get(5).m_41720_());
        // An empty plate ends the click: the held plate item is not placed on it.
        ItemStack plates = host.hold(InteractionHand.MAIN_HAND, new ItemStack(TablewareItems.PLATE.get(), 2));
        assertEquals(InteractionResult.CONSUME, host.use(InteractionHand.MAIN_HAND, pos));
        assertEquals(2, plates.m_41613_());
        // The space above the plate stays air, so the held plates were not placed.
        assertTrue(host.server.m_8055_(pos.m_7494_()).m_60795_());
    }

    @Test
    void forcedPlateInteractionAllowsTheBlockAndDeniesTheItemOnPlatesOnly() {
        PlayerInteractEvent.RightClickBlock onPlate = new PlayerInteractEvent.RightClickBlock(host.player,
                InteractionHand.MAIN_HAND, pos, Host.hit(pos, Direction.UP));
        PlayerInteractEvent.RightClickBlock onStone = new PlayerInteractEvent.RightClickBlock(host.player,
                InteractionHand.MAIN_HAND, pos.m_7495_(), Host.hit(pos.m_7495_(), Direction.UP));
        // Posting the plate event does not cancel it; the handler only sets its block and item
        // results.
        assertFalse(MinecraftForge.EVENT_BUS.post(onPlate));
        MinecraftForge.EVENT_BUS.post(onStone);
        // Plate: block use allowed, item use denied. The stone below keeps both results at their
        // default.
        assertEquals(List.of(Event.Result.ALLOW, Event.Result.DENY), List.of(onPlate.getUseBlock(), onPlate.getUseItem()));
        assertEquals(List.of(Event.Result.DEFAULT, Event.Result.DEFAULT),
                List.of(onStone.getUseBlock(), onStone.getUseItem()));
    }
}

/*
 * Holds chopsticks in the main hand and checks how they take food from and put it on plate blocks,
 * feed from a bowl held in the off hand, pocket food when sneaking, and send the pinch packet.
 * bowlWith fills a bowl by giving each food to a fresh pair of chopsticks and moving it across,
 * then puts the bowl in the off hand. Messages are checked through the host's last message key,
 * and bowls hold at most five items here.
 */
package me.telsario.tableware.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.telsario.tableware.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class ChopsticksTest {
    private final Host host = new Host();
    private final ItemStack sticks = host.hold(InteractionHand.MAIN_HAND,
            new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()));

    private ItemStack bowlWith(ItemStack... foods) {
        ItemStack bowl = new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get());
        // Going through transfer stores the food just as a real transfer would, instead of writing
        // the bowl's tag by hand.
        for (ItemStack food : foods) {
            ItemStack chopsticks = new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get());
            ChopsticksItem.setHeldFood(chopsticks, food);
            HeldBowl.transfer(chopsticks, bowl);
        }
        return host.hold(InteractionHand.OFF_HAND, bowl);
    }

    @Test
    void chopsticksTakeAndPutFoodOnDishBlocksWithMessages() {
        host.hold(InteractionHand.MAIN_HAND, new ItemStack(TablewareItems.PLATE.get()));
        BlockPos pos = host.place(new ItemStack(TablewareItems.PLATE.get()), 0, 0);
        host.hold(InteractionHand.MAIN_HAND, sticks);
        PlateBlockEntity plate = (PlateBlockEntity) host.server.m_7702_(pos);
        host.use(InteractionHand.MAIN_HAND, pos);
        // In order: an empty plate gives container_empty, a stick on top gives food_only, and with
        // bread on top the bread is taken.
        assertEquals("message.tableware.container_empty", host.lastMessage());
        plate.addOne(new ItemStack(Items.STICK));
        host.use(InteractionHand.MAIN_HAND, pos);
        assertEquals("message.tableware.food_only", host.lastMessage());
        plate.addOne(new ItemStack(Items.BREAD));
        host.use(InteractionHand.MAIN_HAND, pos);
        assertEquals(Items.BREAD, ChopsticksItem.heldFood(sticks).m_41720_());
        // Taking the bread adds exactly one sound to the sounds already recorded.
        assertEquals(1, host.server.sounds.size() - 1);
        for (int i = 0; i < 4; i++) {
            plate.addOne(new ItemStack(Items.APPLE));
        }
        host.use(InteractionHand.MAIN_HAND, pos);
        // The plate then holds the stick and four apples, five items, so the held bread cannot go
        // down; after removeOne it goes back and the count is five again.
        assertEquals("message.tableware.container_full", host.lastMessage());
        plate.removeOne();
        host.use(InteractionHand.MAIN_HAND, pos);
        assertEquals(5, plate.getItemCount());
        assertTrue(ChopsticksItem.heldFood(sticks).m_41619_());

        // With food held and a bowl in the other hand, the click starts eating instead.
        ChopsticksItem.setHeldFood(sticks, new ItemStack(Items.BREAD));
        bowlWith();
        host.use(InteractionHand.MAIN_HAND, pos);
        // With food held and an empty bowl in the off hand, the player starts using the
        // chopsticks, and the plate stays at five.
        assertTrue(host.player.m_6117_());
        assertEquals(5, plate.getItemCount());
    }

    @Test
    void aHeldBowlFeedsTheChopsticksAndATapPutsTheFoodBack() {
        ItemStack bowl = bowlWith(new ItemStack(Items.APPLE), new ItemStack(Items.BREAD));
        host.player.m_36324_().m_38705_(10);
        host.useAir(InteractionHand.MAIN_HAND);
        // The first click takes the top of the bowl, the bread, leaving one item.
        assertEquals(Items.BREAD, ChopsticksItem.heldFood(sticks).m_41720_());
        assertEquals(1, HeldBowl.contents(bowl).size());
        host.useAir(InteractionHand.MAIN_HAND);
        host.tick(2);
        // A click while holding food, released after only two ticks, puts the bread back on top
        // instead of eating it.
        host.player.m_21253_();
        assertEquals(List.of(Items.APPLE, Items.BREAD), HeldBowl.contents(bowl).stream().map(ItemStack::m_41720_).toList());
        assertTrue(ChopsticksItem.heldFood(sticks).m_41619_());

        // Failures: a full bowl on the tap, an empty one, two stacked bowls.
        ChopsticksItem.setHeldFood(sticks, new ItemStack(Items.COOKIE));
        ItemStack full = bowlWith(new ItemStack(Items.APPLE), new ItemStack(Items.APPLE), new ItemStack(Items.APPLE),
                new ItemStack(Items.APPLE), new ItemStack(Items.APPLE));
        host.useAir(InteractionHand.MAIN_HAND);
        host.player.m_21253_();
        assertEquals("message.tableware.bowl_full", host.lastMessage());
        assertEquals(5, HeldBowl.contents(full).size());
        ChopsticksItem.setHeldFood(sticks, ItemStack.f_41583_);
        bowlWith();
        host.useAir(InteractionHand.MAIN_HAND);
        assertEquals("message.tableware.bowl_empty", host.lastMessage());
        // A stack of two bowls in the off hand is refused with single_bowl.
        bowlWith(new ItemStack(Items.APPLE)).m_41764_(2);
        host.useAir(InteractionHand.MAIN_HAND);
        assertEquals("message.tableware.single_bowl", host.lastMessage());

        // Stored entries that the bowl does not hand out, a stick and apples past five, stay stored.
        ListTag items = new ListTag();
        items.add(new ItemStack(Items.STICK).m_41739_(new CompoundTag()));
        items.add(new ItemStack(Items.APPLE, 7).m_41739_(new CompoundTag()));
        CompoundTag stored = new CompoundTag();
        stored.m_128365_("Items", items);
        ItemStack odd = bowlWith();
        BlockItem.m_186338_(odd, TablewareBlockEntities.BOWL.get(), stored);
        host.useAir(InteractionHand.MAIN_HAND);
        assertEquals(Items.APPLE, ChopsticksItem.heldFood(sticks).m_41720_());
        // Type 10 is the NBT compound tag type, so each entry reads back as an item stack.
        List<String> left = BlockItem.m_186336_(odd).m_128437_("Items", 10).stream()
                .map(tag -> ItemStack.m_41712_((CompoundTag) tag)).map(s -> s.m_41720_() + " " + s.m_41613_()).toList();
        assertEquals(List.of(Items.APPLE + " 1", Items.APPLE + " 1", Items.APPLE + " 1", Items.APPLE + " 1",
                Items.STICK + " 1", Items.APPLE + " 2"), left);
    }

    @Test
    void sneakingPocketsTheHeldFoodOrDropsItWhenTheInventoryIsFull() {
        host.player.m_20260_(true);
        ChopsticksItem.setHeldFood(sticks, new ItemStack(Items.APPLE));
        host.useAir(InteractionHand.MAIN_HAND);
        assertEquals(1, host.player.m_150109_().count(Items.APPLE));
        // Slots 1 to 35 are filled with full stacks of sticks and slot 0 is left alone, so the
        // bread has nowhere to go and is dropped as one item entity.
        for (int slot = 1; slot < 36; slot++) {
            host.player.m_150109_().items.set(slot, new ItemStack(Items.STICK, 64));
        }
        ChopsticksItem.setHeldFood(sticks, new ItemStack(Items.BREAD));
        host.useAir(InteractionHand.MAIN_HAND);
        assertTrue(ChopsticksItem.heldFood(sticks).m_41619_());
        assertEquals(1, host.server.entities().stream()
                .filter(e -> e instanceof net.minecraft.world.entity.item.ItemEntity item
                        && item.m_32055_().m_41720_() == Items.BREAD).count());
    }

    @Test
    void anEmptyPinchGoesToEveryClientTrackingThePlayer() {
        // A second player at (3, 1, 3) is placed close enough to track the user.
        ServerPlayer other = new ServerPlayer(host.server, "Other");
        other.m_6034_(3, 1, 3);
        host.server.m_7967_(other);
        host.useAir(InteractionHand.MAIN_HAND);
        // A pinch with empty chopsticks sends exactly one channel payload to each player, the user
        // included.
        for (ServerPlayer player : List.of(host.player, other)) {
            assertEquals(1, player.f_8906_.sent.stream().filter(SimpleChannel.Payload.class::isInstance).count());
        }
    }
}

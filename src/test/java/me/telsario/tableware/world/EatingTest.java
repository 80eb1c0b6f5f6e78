/*
 * Drives eating with chopsticks: food is written onto the held chopsticks, a use in the air starts
 * eating, and ticks advance it until the player is fed and the food is cleared. Leftovers such as
 * a stew's bowl go to the inventory, or are dropped when it is full. Hunger is checked when use
 * starts unless the food can always be eaten. With a bowl in the other hand, it is checked again
 * once use passes a short tap window, and again on finish. Use stops as soon as the held food
 * differs from the food it started with.
 */
package me.telsario.tableware.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.telsario.tableware.Host;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class EatingTest {
    private final Host host = new Host();
    /**
     * Every test works on this one main-hand stack; holding() writes new food into it and returns
     * it.
     */
    private final ItemStack sticks = host.hold(InteractionHand.MAIN_HAND,
            new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()));

    private ItemStack holding(ItemStack food) {
        ChopsticksItem.setHeldFood(sticks, food);
        return sticks;
    }

    @Test
    void eatingFromChopsticksSendsCrumbsAndSoundThenFeedsThePlayer() {
        // Lowers hunger to 10 so bread can be eaten; bread's 5 points bring it to 15 below.
        host.player.m_36324_().m_38705_(10);
        holding(new ItemStack(Items.BREAD));
        assertEquals(InteractionResult.CONSUME, host.useAir(InteractionHand.MAIN_HAND));
        // 31 of bread's 32 ticks have passed, so the particles and sounds are counted before
        // anything is eaten.
        host.tick(31);
        // Bread eats in 32 ticks: crumbs at 12 and 8 ticks left, between 44% and 78% progress.
        assertEquals(2, host.server.particles.size());
        assertEquals(2, host.server.sounds.size());
        // Hunger is still 10 because food is applied only on the final tick.
        assertEquals(10, host.player.m_36324_().m_38702_());
        host.tick(1);
        assertFalse(host.player.m_6117_());
        assertEquals(15, host.player.m_36324_().m_38702_());
        assertTrue(ChopsticksItem.heldFood(sticks).m_41619_());
        // The third sound, after the two crumb sounds, is the eating sound.
        assertEquals(SoundEvents.GENERIC_EAT, host.server.sounds.get(2).sound());
    }

    @Test
    void hungerIsCheckedOnStartPastTheTapWindowAndOnFinish() {
        holding(new ItemStack(Items.BREAD));
        // Hunger was never lowered in this test, so bread is refused at the start with the
        // not-hungry message.
        assertEquals(InteractionResult.FAIL, host.useAir(InteractionHand.MAIN_HAND));
        assertEquals("message.tableware.not_hungry", host.lastMessage());
        // Food that can always be eaten starts without hunger.
        holding(new ItemStack(Items.GOLDEN_APPLE));
        assertEquals(InteractionResult.CONSUME, host.useAir(InteractionHand.MAIN_HAND));
        host.player.m_5810_();
        // A held bowl starts use, which stops once past the tap window.
        holding(new ItemStack(Items.BREAD));
        host.hold(InteractionHand.OFF_HAND, new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get()));
        host.player.messages.clear();
        host.useAir(InteractionHand.MAIN_HAND);
        // Use is still running after 6 ticks and has stopped after 7, so the tap window ends
        // between them and the stop reports the same message.
        host.tick(6);
        assertTrue(host.player.m_6117_());
        host.tick(1);
        assertFalse(host.player.m_6117_());
        assertEquals("message.tableware.not_hungry", host.lastMessage());
        // Finishing while full keeps the food.
        assertEquals(sticks, TablewareItems.WOODEN_CHOPSTICKS.get().m_5922_(sticks, host.server, host.player));
        assertEquals(Items.BREAD, ChopsticksItem.heldFood(sticks).m_41720_());
    }

    @Test
    void leftoversGoToTheInventoryOrAreDroppedAndUseStopsWhenTheFoodChanges() {
        // Hunger 2 leaves room for both stews eaten below.
        host.player.m_36324_().m_38705_(2);
        holding(new ItemStack(Items.MUSHROOM_STEW));
        host.useAir(InteractionHand.MAIN_HAND);
        host.tick(32);
        // The first stew's bowl lands in the inventory.
        assertEquals(1, host.player.m_150109_().count(Items.BOWL));
        // Fills slots 1 to 35 with 64 sticks each, so the second stew's bowl finds no room and
        // appears as a dropped item entity.
        for (int slot = 1; slot < 36; slot++) {
            host.player.m_150109_().items.set(slot, new ItemStack(Items.STICK, 64));
        }
        holding(new ItemStack(Items.MUSHROOM_STEW));
        host.useAir(InteractionHand.MAIN_HAND);
        host.tick(32);
        assertEquals(1, host.server.entities().stream().filter(e -> e instanceof net.minecraft.world.entity.item.ItemEntity item
                && item.m_32055_().m_41720_() == Items.BOWL).count());

        holding(new ItemStack(Items.BREAD));
        host.useAir(InteractionHand.MAIN_HAND);
        // A copy holding the same bread keeps use going after the tick.
        host.hold(InteractionHand.MAIN_HAND, sticks.m_41777_());
        host.tick(1);
        assertTrue(host.player.m_6117_());
        ItemStack changed = sticks.m_41777_();
        // A copy holding an apple instead ends use on the next tick.
        ChopsticksItem.setHeldFood(changed, new ItemStack(Items.APPLE));
        host.hold(InteractionHand.MAIN_HAND, changed);
        host.tick(1);
        assertFalse(host.player.m_6117_());
    }
}

/*
 * Reads the tooltip lines of bowl, chopsticks and plate stacks from the server level. It checks
 * which translation keys follow the name line, and that contents lines appear at the end once a
 * bowl or the chopsticks hold something. It also checks that the fixed lines show translated text
 * rather than raw keys.
 */
package me.telsario.tableware.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import me.telsario.tableware.Host;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class TooltipTest {
    private final Host host = new Host();

    private List<String> keys(ItemStack stack) {
        // Skips the first line and returns the key of each later line; every later line is
        // expected to be a MutableComponent.
        return stack.getTooltipLines(host.server, TooltipFlag.f_256752_).stream()
                .skip(1).map(line -> ((MutableComponent) line).getKey()).toList();
    }

    private Component last(ItemStack stack) {
        List<Component> lines = stack.getTooltipLines(host.server, TooltipFlag.f_256752_);
        return lines.get(lines.size() - 1);
    }

    @Test
    void bowlAndChopsticksTooltipsShowTheirLinesAndContents() {
        ItemStack bowl = new ItemStack(TablewareItems.BLUE_WHITE_PORCELAIN_BOWL.get());
        assertEquals(List.of("tooltip.tableware.bowl", "tooltip.tableware.bowl_hold"), keys(bowl));
        ItemStack sticks = new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get());
        ChopsticksItem.setHeldFood(sticks, new ItemStack(Items.APPLE));
        // Moving the apple from the chopsticks into the bowl adds a final contents line that shows
        // the count 1.
        HeldBowl.transfer(sticks, bowl);
        assertEquals("tooltip.tableware.bowl_contents", ((MutableComponent) last(bowl)).getKey());
        assertEquals(true, last(bowl).getString().contains("1"));
        assertEquals(List.of("tooltip.tableware.chopsticks", "tooltip.tableware.chopsticks_dual",
                "tooltip.tableware.chopsticks_place"), keys(sticks));
        ChopsticksItem.setHeldFood(sticks, new ItemStack(Items.BREAD));
        // With bread on the chopsticks again, their last line becomes the held-food line.
        assertEquals("tooltip.tableware.held_food", ((MutableComponent) last(sticks)).getKey());
        // The plate has no extra lines.
        assertEquals(List.of(), keys(new ItemStack(TablewareItems.PLATE.get())));
        for (ItemStack stack : List.of(bowl, sticks)) {
            for (Component line : stack.getTooltipLines(host.server, TooltipFlag.f_256752_).subList(1, 3)) {
                assertEquals(false, line.getString().startsWith("tooltip."), line.getString());
            }
        }
    }
}

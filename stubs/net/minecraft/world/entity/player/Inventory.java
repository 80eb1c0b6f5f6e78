// Stand-in for the host (Minecraft 1.20.1): a player's 36 slots (hotbar 0..8) and off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;

    public final List<ItemStack> items = new ArrayList<>();
    public ItemStack offhand = ItemStack.f_41583_;
    /** The selected hotbar slot. */
    public int f_35977_;

    public Inventory() {
        for (int i = 0; i < SIZE; i++) {
            items.add(ItemStack.f_41583_);
        }
    }

    public ItemStack m_36056_() {
        return items.get(f_35977_);
    }

    /** The first empty slot, or -1. */
    public int m_36062_() {
        for (int i = 0; i < SIZE; i++) {
            if (items.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    /** A slot holding the same item with room for more, the selected slot first; or -1. */
    public int m_36050_(ItemStack stack) {
        if (hasRoomFor(items.get(f_35977_), stack)) {
            return f_35977_;
        }
        for (int i = 0; i < SIZE; i++) {
            if (hasRoomFor(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasRoomFor(ItemStack slot, ItemStack stack) {
        return !slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_();
    }

    /** Adds as much of the stack as fits, shrinking it; true when any of it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        while (!stack.m_41619_()) {
            int slot = m_36050_(stack);
            if (slot >= 0) {
                ItemStack target = items.get(slot);
                int moved = Math.min(stack.m_41613_(), target.m_41741_() - target.m_41613_());
                target.m_41769_(moved);
                stack.m_41774_(moved);
                continue;
            }
            slot = m_36062_();
            if (slot < 0) {
                break;
            }
            items.set(slot, stack.m_41777_());
            stack.m_41764_(0);
        }
        return stack.m_41613_() < before;
    }

    /** Stand-in: how many of the item the slots hold. */
    public int count(net.minecraft.world.item.Item item) {
        int count = 0;
        for (ItemStack stack : items) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        return count + (offhand.m_150930_(item) ? offhand.m_41613_() : 0);
    }
}

/*
 * Reads and rewrites the item list stored in a bowl item's block entity NBT, so chopsticks can
 * take or return food while the bowl is held. contents turns that list into single food pieces,
 * transfer moves one piece at the end of the list, and save writes the result back while keeping
 * entries contents skipped.
 */
package me.telsario.tableware.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/** NBT helpers for transferring foods between a held bowl and chopsticks. */
public final class HeldBowl {
    private HeldBowl() {}

    public static boolean isBowl(ItemStack stack) {
        return stack.m_41720_() instanceof BlockItem blockItem
                && blockItem.m_40614_() instanceof BowlBlock;
    }

    /**
     * Returns a new list, which is empty for non-bowls or bowls without stored data. transfer
     * treats the last element as the top piece.
     */
    public static List<ItemStack> contents(ItemStack bowl) {
        List<ItemStack> stacks = new ArrayList<>();
        if (!isBowl(bowl)) {
            return stacks;
        }

        CompoundTag blockEntityTag = BlockItem.m_186336_(bowl);
        if (blockEntityTag == null) {
            return stacks;
        }

        // Stored stacks are split into single items, at most five in total
        for (Tag tag : blockEntityTag.m_128437_("Items", 10)) {
            ItemStack stored = ItemStack.m_41712_((CompoundTag) tag);
            if (stored.m_41614_()) {
                for (int i = 0; i < stored.m_41613_() && stacks.size() < PlateBlockEntity.MAX_ITEMS; i++) {
                    stacks.add(stored.m_255036_(1));
                }
            }
        }
        return stacks;
    }

    public static boolean transfer(ItemStack chopsticks, ItemStack bowl) {
        // Exactly one bowl is required, because the stored list belongs to the whole stack and a
        // stack of several bowls would all change together.
        if (!isBowl(bowl) || bowl.m_41613_() != 1) {
            return false;
        }

        List<ItemStack> contents = contents(bowl);
        ItemStack held = ChopsticksItem.heldFood(chopsticks);
        if (held.m_41619_()) {
            if (contents.isEmpty()) {
                return false;
            }
            // Takes the last piece, mirroring how the plate hands out its top stack.
            held = contents.remove(contents.size() - 1);
            save(bowl, contents);
            ChopsticksItem.setHeldFood(chopsticks, held);
            return true;
        }

        if (contents.size() >= PlateBlockEntity.MAX_ITEMS) {
            return false;
        }
        contents.add(held);
        save(bowl, contents);
        ChopsticksItem.setHeldFood(chopsticks, ItemStack.f_41583_);
        return true;
    }

    /**
     * Other keys in the stored block data are kept; only Items is replaced. Stored entries that
     * contents skips, non-food ones and pieces past five, are kept after the contents.
     */
    private static void save(ItemStack bowl, List<ItemStack> contents) {
        CompoundTag previous = BlockItem.m_186336_(bowl);
        CompoundTag tag = previous == null ? new CompoundTag() : previous.m_6426_();
        ListTag list = new ListTag();
        for (ItemStack stack : contents) {
            list.add(stack.m_41739_(new CompoundTag()));
        }
        int shown = 0;
        // Example: stored bread x3, stick x1 and apple x4 show as bread, bread, bread, apple,
        // apple. After one apple is taken, the four contents are followed by stick x1 and apple
        // x2. The next contents call then shows one of those apples.
        for (Tag entry : tag.m_128437_("Items", 10)) {
            ItemStack stored = ItemStack.m_41712_((CompoundTag) entry);
            int taken = stored.m_41614_() ? Math.min(stored.m_41613_(), PlateBlockEntity.MAX_ITEMS - shown) : 0;
            shown += taken;
            if (taken < stored.m_41613_()) {
                list.add(stored.m_255036_(stored.m_41613_() - taken).m_41739_(new CompoundTag()));
            }
        }
        tag.m_128365_("Items", list);
        BlockItem.m_186338_(bowl, TablewareBlockEntities.BOWL.get(), tag);
    }
}

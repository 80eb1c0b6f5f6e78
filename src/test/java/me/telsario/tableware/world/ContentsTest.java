/*
 * Checks how plate and bowl block entities keep their contents. A saved list of stacks loads back
 * as single items capped at five, and a second entity that loads the first one's saved tag ends
 * with the same contents. Changes made on the server show up in the watching client's level. A
 * state change at the same position drops nothing, while replacing the block with another drops
 * the stored items as item entities.
 */
package me.telsario.tableware.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import me.telsario.tableware.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ContentsTest {
    private final Host host = new Host();

    /**
     * Writes each stack as its count, a space and its item, so lists compare as plain strings such
     * as "1 minecraft:bread".
     */
    private static List<String> ids(List<ItemStack> stacks) {
        return stacks.stream().map(stack -> stack.m_41613_() + " " + stack.m_41720_()).toList();
    }

    @Test
    void contentsAreSavedAndLoadedAsSingleItemsUpToFive() {
        BlockPos pos = host.place(new ItemStack(TablewareItems.PLATE.get()), 0, 0);
        PlateBlockEntity plate = (PlateBlockEntity) host.server.m_7702_(pos);
        ListTag items = new ListTag();
        items.add(new ItemStack(Items.BREAD, 3).m_41739_(new CompoundTag()));
        items.add(new ItemStack(Items.APPLE, 4).m_41739_(new CompoundTag()));
        CompoundTag saved = new CompoundTag();
        saved.m_128365_("Items", items);
        plate.m_142466_(saved);
        // Three bread and four apples make seven single items, but the list stops after two
        // apples: loading keeps only the first five, in saved order.
        assertEquals(List.of("1 minecraft:bread", "1 minecraft:bread", "1 minecraft:bread", "1 minecraft:apple",
                "1 minecraft:apple"), ids(plate.getStacks()));
        PlateBlockEntity copy = new PlateBlockEntity(pos, host.server.m_8055_(pos));
        // The copy already holds a cookie, and the equal lists below show that loading replaces
        // its contents rather than adding to them.
        copy.addOne(new ItemStack(Items.COOKIE));
        copy.m_142466_(plate.m_187482_());
        assertEquals(ids(plate.getStacks()), ids(copy.getStacks()));
    }

    @Test
    void changesReachWatchingClientsAndContentsDropWhenTheBlockIsReplaced() {
        BlockPos pos = host.place(new ItemStack(TablewareItems.BLUE_WHITE_PORCELAIN_BOWL.get()), 0, 0);
        // Puts the same state into the client-side level so a block entity exists there to receive
        // the server's updates.
        host.level.m_46597_(pos, host.server.m_8055_(pos));
        BowlBlockEntity bowl = (BowlBlockEntity) host.server.m_7702_(pos);
        bowl.addOne(new ItemStack(Items.APPLE));
        bowl.addOne(new ItemStack(Items.BREAD));
        bowl.removeOne();
        // Apple then bread were added and one item removed; only the apple is left on the client,
        // so removal takes the last item added.
        assertEquals(List.of("1 minecraft:apple"), ids(((PlateBlockEntity) host.level.m_7702_(pos)).getStacks()));

        // A change of state alone drops nothing.
        host.server.m_8055_(pos).m_60734_().m_6810_(host.server.m_8055_(pos), host.server, pos,
                host.server.m_8055_(pos), false);
        assertEquals(0, host.server.entities().stream().filter(ItemEntity.class::isInstance).count());
        // Swapping in a different block drops the one remaining apple as a single item entity.
        host.server.m_46597_(pos, Blocks.f_50069_.m_49966_());
        List<ItemEntity> drops = host.server.entities().stream().filter(ItemEntity.class::isInstance)
                .map(ItemEntity.class::cast).toList();
        assertEquals(List.of("1 minecraft:apple"), ids(drops.stream().map(ItemEntity::m_32055_).toList()));
    }
}

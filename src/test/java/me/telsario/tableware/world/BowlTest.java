/*
 * Places a bowl through the test host and clicks it to check what goes in, what comes out, and how
 * sneaking picks it up. Each click with food adds one item, anything else stays out, and an empty
 * hand takes the last item added. A sneaking click with an empty hand turns the bowl into an item
 * that keeps its contents, and placing that item puts them back.
 */
package me.telsario.tableware.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.telsario.tableware.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class BowlTest {
    private final Host host = new Host();
    private final BlockPos pos = host.place(new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get()), 0, 0);
    private final BowlBlockEntity bowl = (BowlBlockEntity) host.server.m_7702_(pos);

    @Test
    void foodGoesInOneAtATimeAndAnEmptyHandTakesTheTop() {
        // hold returns the stack now in the hand, so apples still tracks its count after the hand
        // changes.
        ItemStack apples = host.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE, 3));
        assertEquals(InteractionResult.CONSUME, host.use(InteractionHand.MAIN_HAND, pos));
        host.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD, 6));
        // One apple and four bread fill the bowl to five, so the fifth bread click is refused and
        // 6 - 4 = 2 bread stay in hand.
        for (int i = 0; i < 5; i++) {
            host.use(InteractionHand.MAIN_HAND, pos);
        }
        assertEquals(2, apples.m_41613_());
        assertEquals(5, bowl.getItemCount());
        assertEquals(2, host.player.m_21205_().m_41613_());
        // Anything that is not food stays out.
        BowlBlockEntity other = (BowlBlockEntity) host.server.m_7702_(
                host.place(new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get()), 1, 0));
        ItemStack stone = host.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 4));
        // The click still reports CONSUME even though the stone goes nowhere.
        assertEquals(InteractionResult.CONSUME, host.use(InteractionHand.MAIN_HAND, new BlockPos(1, 1, 0)));
        assertTrue(other.isEmpty());
        assertEquals(4, stone.m_41613_());

        host.hold(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        host.use(InteractionHand.MAIN_HAND, pos);
        // The top is the last item added, a bread, which leaves four in the bowl.
        assertEquals(Items.BREAD, host.player.m_21205_().m_41720_());
        assertEquals(4, bowl.getItemCount());
    }

    @Test
    void sneakingWithAnEmptyHandPicksTheBowlUpWithItsContents() {
        bowl.addOne(new ItemStack(Items.APPLE));
        bowl.addOne(new ItemStack(Items.BREAD));
        host.player.m_20260_(true);
        host.hold(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(InteractionResult.CONSUME, host.use(InteractionHand.MAIN_HAND, pos));
        ItemStack picked = host.player.m_21205_();
        assertEquals(TablewareItems.WHITE_PORCELAIN_BOWL.get(), picked.m_41720_());
        assertEquals(List.of(Items.APPLE, Items.BREAD),
                HeldBowl.contents(picked).stream().map(ItemStack::m_41720_).toList());
        // The block is gone and no item entity dropped, so the contents went only into the
        // picked-up stack.
        assertTrue(host.server.m_8055_(pos).m_60795_());
        assertTrue(host.server.entities().stream().noneMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity));
        // Placing it again brings the contents back.
        host.player.m_20260_(false);
        BlockPos again = host.place(picked, 2, 0);
        assertEquals(2, ((BowlBlockEntity) host.server.m_7702_(again)).getItemCount());
    }
}

/*
 * Places plates, bowls and chopsticks through Host and checks the result. Each placed block gets
 * its block entity, and the item is used up. Bowls and chopsticks need a block below: a use with
 * nothing underneath fails, and removing the support turns them into air with no block entity
 * left. Chopsticks face away from the player and follow rotation and mirroring. Chopsticks that
 * still hold food are refused.
 */
package me.telsario.tableware.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.telsario.tableware.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class PlacingTest {
    private final Host host = new Host();

    @Test
    void platesAndBowlsArePlacedOnSolidBlocksWithTheirBlockEntities() {
        // The two offsets put the plate and the bowl on neighbouring blocks of the floor.
        BlockPos plate = host.place(new ItemStack(TablewareItems.PLATE.get()), 0, 0);
        BlockPos bowl = host.place(new ItemStack(TablewareItems.BLUE_WHITE_PORCELAIN_BOWL.get()), 1, 0);
        assertInstanceOf(PlateBlockEntity.class, host.server.m_7702_(plate));
        assertInstanceOf(BowlBlockEntity.class, host.server.m_7702_(bowl));
        assertTrue(host.server.m_8055_(bowl).m_60713_(TablewareBlocks.BLUE_WHITE_PORCELAIN_BOWL.get()));
        // The item is used up in survival.
        assertTrue(host.player.m_21205_().m_41619_());
    }

    @Test
    void bowlsAndChopsticksNeedSupportAndTurnToAirWithoutIt() {
        BlockPos bowl = host.place(new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get()), 0, 0);
        host.player.m_20260_(true);
        BlockPos sticks = host.place(new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()), 1, 0);
        // The chopsticks are placed one block over from the bowl and carry their own block entity.
        assertInstanceOf(ChopsticksBlockEntity.class, host.server.m_7702_(sticks));
        // Against the side of the floor the space below is empty.
        host.hold(InteractionHand.MAIN_HAND, new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get()));
        BlockPos edge = new BlockPos(0, 0, -3);
        // Clicking the north face of the edge block would put the bowl one block further north,
        // where nothing lies below, so the use fails and that space stays air.
        assertEquals(InteractionResult.FAIL, ServerPlayerGameMode.useItemOn(host.player, InteractionHand.MAIN_HAND,
                Host.hit(edge, Direction.NORTH)));
        assertTrue(host.server.m_8055_(edge.m_121945_(Direction.NORTH)).m_60795_());
        // Removing the block under each one takes away its support; both turn to air and no block
        // entity is left at the bowl's position.
        host.server.m_7471_(bowl.m_7495_(), false);
        host.server.m_7471_(sticks.m_7495_(), false);
        assertTrue(host.server.m_8055_(bowl).m_60795_());
        assertTrue(host.server.m_8055_(sticks).m_60795_());
        assertEquals(null, host.server.m_7702_(bowl));
    }

    @Test
    void chopsticksFaceAwayFromThePlayerRotateMirrorAndArePlacedOnlyEmpty() {
        host.player.m_20260_(true);
        host.player.m_146922_(90);
        BlockPos pos = host.place(new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()), 0, 0);
        BlockState state = host.server.m_8055_(pos);
        // Looking west (yaw 90), the chopsticks face east.
        assertEquals(Direction.EAST, state.m_61143_(ChopsticksBlock.f_54117_));
        // Turning east clockwise gives south, and the front-back mirror turns east into west. The
        // left-right mirror leaves east unchanged because it only swaps north and south.
        assertEquals(Direction.SOUTH, state.m_60717_(Rotation.CLOCKWISE_90).m_61143_(ChopsticksBlock.f_54117_));
        assertEquals(Direction.WEST, state.m_60715_(Mirror.FRONT_BACK).m_61143_(ChopsticksBlock.f_54117_));
        assertEquals(Direction.EAST, state.m_60715_(Mirror.LEFT_RIGHT).m_61143_(ChopsticksBlock.f_54117_));

        ItemStack full = new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get());
        ChopsticksItem.setHeldFood(full, new ItemStack(Items.BREAD));
        host.hold(InteractionHand.MAIN_HAND, full);
        // Chopsticks with bread on them are refused with the empty-chopsticks message. The space
        // above the target stays air and the stack keeps its single item.
        assertEquals(InteractionResult.FAIL, host.use(InteractionHand.MAIN_HAND, new BlockPos(1, 0, 0)));
        assertEquals("message.tableware.empty_chopsticks", host.lastMessage());
        assertTrue(host.server.m_8055_(new BlockPos(1, 1, 0)).m_60713_(Blocks.f_50016_));
        assertEquals(1, full.m_41613_());
    }
}

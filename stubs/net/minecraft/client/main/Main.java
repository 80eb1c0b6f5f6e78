// Stand-in host's start: does the host's part only. Boots the stand-in (GL window, mod loading,
// client set-up), makes a tiny world, plays a few of the mod's jobs on it and draws one frame.
package net.minecraft.client.main;

import java.nio.file.Path;

import me.telsario.tableware.world.ChopsticksBlock;
import me.telsario.tableware.world.ChopsticksItem;
import me.telsario.tableware.world.PlateBlockEntity;
import me.telsario.tableware.world.TablewareItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's real entry point, which parses launch options and runs the game loop, this
 * stub's main builds a 7 by 7 floor on both server and client, places the mod's plate, bowl and
 * chopsticks, runs item uses through the server player, eats with the chopsticks until the use
 * ends, then draws one frame to a PNG and shuts down.
 */
public final class Main {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private static final ServerLevel server = new ServerLevel();
    private static final ClientLevel level = new ClientLevel();
    private static final ServerPlayer player = new ServerPlayer(server, "Player");
    private static int read;

    public static void main(String[] args) throws Exception {
        Minecraft client = Minecraft.start(640, 480);
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                server.m_46597_(new BlockPos(x, 0, z), Blocks.f_50069_.m_49966_());
                level.m_46597_(new BlockPos(x, 0, z), Blocks.f_50069_.m_49966_());
            }
        }
        LocalPlayer local = new LocalPlayer(level, "Player");
        player.m_6034_(0.5, 1, -1.5);
        local.m_6034_(0.5, 1, -1.5);
        server.m_7967_(player);
        client.joinWorld(level, local, player);

        System.out.println("The bowl item in the inventory");
        tooltip(new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get()));
        BlockPos plate = place("plate", new ItemStack(TablewareItems.PLATE.get()), 0, false);
        BlockPos bowl = place("bowl", new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get()), 1, false);
        BlockPos sticks = place("chopsticks (sneaking)", new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()), -1, true);
        System.out.println("  chopsticks block facing " + server.m_8055_(sticks).m_61143_(ChopsticksBlock.f_54117_)
                + ", player looking " + player.m_6350_());

        ItemStack bread = new ItemStack(Items.BREAD, 3);
        player.m_21008_(MAIN, bread);
        local.m_21008_(MAIN, bread.m_41777_());
        Screen.setControlDown(true);
        client.f_91077_ = hit(plate);
        report("Ctrl + use on the plate holding 3 bread (key press taken by the mod)", client.startUseItem());
        Screen.setControlDown(false);
        System.out.println("  swing: " + local.swingingArm + "; hand: " + bread.m_41613_() + " bread; "
                + contents("plate", plate));

        player.m_21008_(MAIN, new ItemStack(Items.APPLE, 3));
        for (int i = 0; i < 2; i++) {
            report("Use an apple on the bowl", use(bowl));
        }
        System.out.println("  hand: " + player.m_21205_().m_41613_() + " apple; " + contents("bowl", bowl));

        ItemStack chopsticks = new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get());
        player.m_21008_(MAIN, chopsticks);
        report("Use chopsticks on the bowl", use(bowl));
        System.out.println("  chopsticks hold " + ChopsticksItem.heldFood(chopsticks).m_41786_().getString()
                + "; " + contents("bowl", bowl));
        tooltip(chopsticks);

        report("Use chopsticks in the air, not hungry", ServerPlayerGameMode.useItem(player, MAIN));
        player.m_36324_().m_38705_(12);
        report("Use chopsticks in the air, food level 12", ServerPlayerGameMode.useItem(player, MAIN));
        int ticks = 0;
        while (player.m_6117_()) {
            server.tick();
            ticks++;
        }
        System.out.println("  eaten after " + ticks + " ticks: food level " + player.m_36324_().m_38702_()
                + ", " + server.sounds.size() + " sounds, " + server.particles.size() + " crumb bursts, chopsticks hold "
                + (ChopsticksItem.heldFood(chopsticks).m_41619_() ? "nothing" : "food"));
        tooltip(chopsticks);

        local.m_21008_(MAIN, new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()));
        local.m_146922_(0);
        local.m_146926_(40);
        client.f_91077_ = null;
        client.f_91066_.f_92063_ = true;
        client.renderFrame(0);
        Path png = Path.of(args.length > 0 ? args[0] : "frame.png");
        client.m_91385_().writePng(png);
        System.out.println("Frame written to " + png);
        System.out.println("F3: " + String.join(" | ", client.debugText()));
        client.shutdown();
    }

    /** Places the item's block on the floor at (x, 1, 0) from the server player's hand, then mirrors it. */
    private static BlockPos place(String what, ItemStack stack, int x, boolean sneaking) {
        player.m_21008_(MAIN, stack);
        player.m_20260_(sneaking);
        BlockPos floor = new BlockPos(x, 0, 0);
        report("Place the " + what, use(floor));
        player.m_20260_(false);
        BlockPos pos = floor.m_7494_();
        // Placement runs only on the server, so the block state is copied into the client level by
        // hand here rather than arriving as a block update packet as in the game.
        level.m_46597_(pos, server.m_8055_(pos));
        return pos;
    }

    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5),
                Direction.UP, pos, false);
    }

    private static Object use(BlockPos pos) {
        return ServerPlayerGameMode.useItemOn(player, MAIN, hit(pos));
    }

    /** Prints the action's result and the action-bar messages the player has not read yet. */
    private static void report(String action, Object result) {
        System.out.println(action + ": " + result);
        for (; read < player.messages.size(); read++) {
            System.out.println("  action bar: " + player.messages.get(read).text().getString());
        }
    }

    /** What the client's copy of the block entity holds, as synced from the server. */
    private static String contents(String what, BlockPos pos) {
        StringBuilder text = new StringBuilder(what + " on the client holds [");
        for (ItemStack stack : ((PlateBlockEntity) level.m_7702_(pos)).getStacks()) {
            text.append(text.charAt(text.length() - 1) == '[' ? "" : ", ").append(stack.m_41786_().getString());
        }
        return text.append("]").toString();
    }

    private static void tooltip(ItemStack stack) {
        System.out.println("  tooltip:");
        for (Component line : stack.getTooltipLines(level, TooltipFlag.f_256752_)) {
            System.out.println("    " + line.getString());
        }
    }
}

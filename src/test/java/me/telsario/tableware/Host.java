package me.telsario.tableware;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A tiny world as the host runs it: one client (hidden GL window, started once per test run),
 * a server level and its client copy with a stone floor at y = 0 from -3 to 3, and a player on
 * each side standing at (0.5, 1, -1.5) looking south (+z), joined by a connection.
 */
public final class Host {
    public final ServerLevel server = new ServerLevel();
    public final ClientLevel level = new ClientLevel();
    public final ServerPlayer player = new ServerPlayer(server, "Server");
    public final LocalPlayer local = new LocalPlayer(level, "Client");
    public final Minecraft client;

    public Host() {
        client = Minecraft.m_91087_() == null ? Minecraft.start(320, 240) : Minecraft.m_91087_();
        if (client.f_91074_ != null) {
            client.disconnect();
        }
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                server.m_46597_(new BlockPos(x, 0, z), Blocks.f_50069_.m_49966_());
                level.m_46597_(new BlockPos(x, 0, z), Blocks.f_50069_.m_49966_());
            }
        }
        for (var each : new net.minecraft.world.entity.player.Player[] {player, local}) {
            each.m_6034_(0.5, 1, -1.5);
        }
        server.m_7967_(player);
        client.joinWorld(level, local, player);
    }

    public static BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5),
                face, pos, false);
    }

    /** The server player holds the stack in the hand. */
    public ItemStack hold(InteractionHand hand, ItemStack stack) {
        player.m_21008_(hand, stack);
        return stack;
    }

    /** A right click on the top face of the block, on the server side. */
    public InteractionResult use(InteractionHand hand, BlockPos pos) {
        return ServerPlayerGameMode.useItemOn(player, hand, hit(pos, Direction.UP));
    }

    /** A right click in the air, on the server side. */
    public InteractionResult useAir(InteractionHand hand) {
        return ServerPlayerGameMode.useItem(player, hand);
    }

    /** Places the block of the item on the floor at (x, 1, z), from the server player's hand. */
    public BlockPos place(ItemStack stack, int x, int z) {
        hold(InteractionHand.MAIN_HAND, stack);
        BlockPos floor = new BlockPos(x, 0, z);
        use(InteractionHand.MAIN_HAND, floor);
        return floor.m_7494_();
    }

    /** Ticks the server level. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /** The last action-bar message's translation key, or null. */
    public String lastMessage() {
        return player.messages.isEmpty() ? null
                : ((net.minecraft.network.chat.MutableComponent) player.messages.get(player.messages.size() - 1).text()).getKey();
    }
}

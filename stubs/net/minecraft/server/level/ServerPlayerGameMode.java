// Stand-in for the host (Minecraft 1.20.1 with Forge 47): how a right click is dispatched, the
// same way on the client and on the server: Forge's RightClickBlock event first, then the block's
// use (skipped for a sneaking player holding anything, unless the event allows it), then the
// item's use on the block; a click in the air runs the item's use.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() {
    }

    /** A right click on a block with the hand, in the player's own level. */
    public static InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        Level level = player.m_9236_();
        ItemStack stack = player.m_21120_(hand);
        PlayerInteractEvent.RightClickBlock event =
                new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return InteractionResult.PASS;
        }
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        boolean skipBlock = player.m_6144_() && holding;
        if (event.getUseBlock() == Event.Result.ALLOW
                || event.getUseBlock() != Event.Result.DENY && !skipBlock) {
            InteractionResult result = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
            if (result.m_19077_()) {
                return result;
            }
        }
        if (event.getUseItem() == Event.Result.ALLOW
                || !stack.m_41619_() && event.getUseItem() != Event.Result.DENY) {
            if (!stack.m_41619_()) {
                return stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
            }
        }
        return InteractionResult.PASS;
    }

    /** A right click in the air with the hand; the hand takes the resulting stack. */
    public static InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        if (result.m_19095_() != stack) {
            player.m_21008_(hand, result.m_19095_());
        }
        return result.m_19089_();
    }
}

// Stand-in for the host (Forge 47): fired on the game bus when a player uses something.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    public Player getEntity() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return player.m_9236_();
    }

    /** A right click on a block; each of the block's and the item's use can be allowed or denied. */
    public static class RightClickBlock extends PlayerInteractEvent {
        /**
         * Cancelling this stub's event leaves useBlock and useItem as they are; Forge's event also
         * sets both to DENY when it is cancelled.
         */
        private final BlockHitResult hit;
        private Result useBlock = Result.DEFAULT;
        private Result useItem = Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
            super(player, hand, pos);
            this.hit = hit;
        }

        public BlockHitResult getHitVec() {
            return hit;
        }

        public Result getUseBlock() {
            return useBlock;
        }

        public void setUseBlock(Result value) {
            useBlock = value;
        }

        public Result getUseItem() {
            return useItem;
        }

        public void setUseItem(Result value) {
            useItem = value;
        }
    }
}

/*
 * Keeps the plate's pieces as an ordered list of one-count stacks, with the last one on top,
 * capped at MAX_ITEMS. At runtime, addOne and removeOne change the list, and both end in
 * contentsChanged. That step marks the entity changed and pushes a data packet to players watching
 * the chunk. Load and save convert the list to and from an Items NBT list.
 */
package me.telsario.tableware.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PlateBlockEntity extends BlockEntity {
    /**
     * Capacity in pieces, also used by HeldBowl as the bowl limit.
     */
    public static final int MAX_ITEMS = 5;

    /**
     * Each entry holds one item, kept in placement order.
     */
    private final List<ItemStack> stacks = new ArrayList<>();

    public PlateBlockEntity(BlockPos pos, BlockState state) {
        this(TablewareBlockEntities.PLATE.get(), pos, state);
    }

    protected PlateBlockEntity(
            BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Accepts any non-empty item except chopsticks, so food is not required here.
     */
    public boolean accepts(ItemStack stack) {
        return !stack.m_41619_() && !(stack.m_41720_() instanceof ChopsticksItem);
    }

    /**
     * Read-only view, so every change goes through addOne or removeOne and gets synced.
     */
    public List<ItemStack> getStacks() {
        return Collections.unmodifiableList(stacks);
    }

    public int getItemCount() {
        int count = 0;
        for (ItemStack stack : stacks) {
            count += stack.m_41613_();
        }
        return count;
    }

    /**
     * Checks the list rather than the count. contentsChanged removes empty entries so the two
     * agree.
     */
    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    /**
     * With one-count entries, five entries make the plate full.
     */
    public boolean isFull() {
        return getItemCount() >= MAX_ITEMS;
    }

    public ItemStack peekTopStack() {
        if (stacks.isEmpty()) {
            return ItemStack.f_41583_;
        }
        return stacks.get(stacks.size() - 1);
    }

    /**
     * Adds a one-count copy and leaves the source's count alone, so callers decide whether to
     * shrink it.
     */
    public boolean addOne(ItemStack source) {
        if (!accepts(source) || isFull()) {
            return false;
        }

        ItemStack added = source.m_41777_();
        added.m_41764_(1);
        stacks.add(added);
        contentsChanged();
        return true;
    }

    /**
     * Returns the top piece itself. An empty plate gives the empty stack with no sync.
     */
    public ItemStack removeOne() {
        if (stacks.isEmpty()) {
            return ItemStack.f_41583_;
        }

        ItemStack removed = stacks.remove(stacks.size() - 1);
        contentsChanged();
        return removed;
    }

    private void contentsChanged() {
        // Empty entries are dropped before marking and syncing, so isEmpty and peekTopStack never
        // see them.
        stacks.removeIf(ItemStack::m_41619_);
        m_6596_();
        syncToClient();
    }

    private void syncToClient() {
        // Outside a ServerLevel there is nothing to push.
        if (!(m_58904_() instanceof ServerLevel serverLevel)) {
            return;
        }

        ClientboundBlockEntityDataPacket packet = ClientboundBlockEntityDataPacket.m_195640_(this);
        ChunkPos chunk = new ChunkPos(m_58899_());
        // Sends to every player returned for this chunk, so viewers see the change at once.
        for (ServerPlayer player : serverLevel.m_7726_().f_8325_.m_183262_(chunk, false)) {
            player.f_8906_.m_9829_(packet);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Cleared first so a reload replaces the list rather than appending to it.
        stacks.clear();

        // Saved stacks are loaded as single items up to the plate's capacity
        ListTag items = tag.m_128437_("Items", 10);
        for (Tag itemTag : items) {
            ItemStack stored = ItemStack.m_41712_(((CompoundTag) itemTag).m_6426_());
            // Example: saved carrot x4 and bread x3 load as four carrots and one bread, and the
            // other two bread are not kept.
            for (int i = 0; i < stored.m_41613_() && getItemCount() < MAX_ITEMS; i++) {
                ItemStack layer = stored.m_41777_();
                layer.m_41764_(1);
                if (!layer.m_41619_()) {
                    stacks.add(layer);
                }
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag items = new ListTag();
        for (ItemStack stack : stacks) {
            if (!stack.m_41619_()) {
                items.add(stack.m_41739_(new CompoundTag()));
            }
        }
        tag.m_128365_("Items", items);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * The update packet above is built from this entity, and this tag is the same saved data that
     * load reads.
     */
    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }
}

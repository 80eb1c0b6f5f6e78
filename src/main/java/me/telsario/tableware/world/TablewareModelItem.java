/*
 * Block item for the bowls that hooks in client rendering and extends the tooltip. For bowl
 * blocks, the tooltip gets two fixed grey hint lines. A gold count line follows when HeldBowl
 * reports stored stacks. The reequip override decides when the held model replays its swap
 * animation.
 */
package me.telsario.tableware.world;

import java.util.List;
import java.util.function.Consumer;

import me.telsario.tableware.client.render.TablewareItemExtensions;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class TablewareModelItem extends BlockItem {

    public TablewareModelItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Forge requests this on the client, and each item instance hands over a new
        // TablewareItemExtensions.
        consumer.accept(new TablewareItemExtensions());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag tooltipFlag) {
        super.m_7373_(stack, level, tooltip, tooltipFlag);
        // Only items whose block is a BowlBlock get the extra lines; any other block keeps just
        // the tooltip from super.
        if (!(m_40614_() instanceof BowlBlock)) {
            return;
        }

        tooltip.add(Component.m_237115_("tooltip.tableware.bowl")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.tableware.bowl_hold")
                .m_130940_(ChatFormatting.GRAY));
        // With no stored stacks, no count line is added. With three stacks, the line shows 3
        // against PlateBlockEntity.MAX_ITEMS.
        List<ItemStack> contents = HeldBowl.contents(stack);
        if (!contents.isEmpty()) {
            // filled count out of the bowl's five slots
            tooltip.add(Component.m_237110_("tooltip.tableware.bowl_contents", contents.size(), PlateBlockEntity.MAX_ITEMS)
                    .m_130940_(ChatFormatting.GOLD));
        }
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returns true on a slot change, or when the old stack fails the check against the new
        // stack's item. The same item in the same slot returns false, so changed contents alone
        // don't replay the animation.
        return slotChanged || !oldStack.m_150930_(newStack.m_41720_());
    }
}

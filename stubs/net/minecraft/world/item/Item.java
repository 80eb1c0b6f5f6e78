// Stand-in for the host (Minecraft 1.20.1 with Forge 47): an item kind and its default behaviour.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final FoodProperties food;
    private final Item craftingRemainder;
    private IClientItemExtensions clientExtensions;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        food = properties.food;
        craftingRemainder = properties.craftingRemainder;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** Forge: hands the item's client rendering hooks over. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** The client extensions, asked from initializeClient once. */
    public IClientItemExtensions clientExtensions() {
        if (clientExtensions == null) {
            initializeClient(extensions -> clientExtensions = extensions);
            if (clientExtensions == null) {
                clientExtensions = IClientItemExtensions.DEFAULT;
            }
        }
        return clientExtensions;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public boolean m_41472_() {
        return food != null;
    }

    /** Forge: the food the stack gives this entity. */
    public FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) {
        return food;
    }

    /** Use in the air: food starts eating when the player can eat it. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (food == null) {
            return InteractionResultHolder.m_19098_(stack);
        }
        if (player.m_36391_(food.m_38747_())) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19100_(stack);
    }

    /** Use on a block. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Each tick of use, with the ticks left. */
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
    }

    /** Use ran its full time: food is eaten, and a remainder such as a bowl is handed back. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        if (food == null) {
            return stack;
        }
        ItemStack result = living.m_5584_(level, stack);
        return result.m_41619_() && craftingRemainder != null ? new ItemStack(craftingRemainder) : result;
    }

    /** Use was let go early, with the ticks left. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
    }

    public int m_8105_(ItemStack stack) {
        return food == null ? 0 : food.m_38748_() ? 16 : 32;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return food == null ? UseAnim.NONE : UseAnim.EAT;
    }

    /** Adds tooltip lines below the name. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Forge: whether the hand should replay its equip animation when the stack changes. */
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return !oldStack.equals(newStack);
    }

    /** Forge: whether use goes on when the held stack is replaced by newStack. */
    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
        return ItemStack.m_41728_(oldStack, newStack);
    }

    /** The translation key of the name. */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private FoodProperties food;
        private Item craftingRemainder;

        /** The largest stack. */
        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        /** Makes the item edible. */
        public Properties m_41489_(FoodProperties value) {
            food = value;
            return this;
        }

        /** What is left after the item is used up. */
        public Properties m_41495_(Item remainder) {
            craftingRemainder = remainder;
            return this;
        }
    }
}

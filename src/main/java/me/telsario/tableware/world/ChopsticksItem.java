/*
 * Implements chopsticks that carry one food item as NBT on their own stack. The item moves that
 * food between plates, a bowl held in the other hand and the player's mouth. heldFood and
 * setHeldFood are the only readers and writers of that NBT, and transfer, HeldBowl.transfer and
 * the use handlers all go through them. A use action picks food up, sends a pinch packet or starts
 * a timed use whose length comes from the held food. Releasing within TAP_TICKS returns the food
 * to a held bowl, while a longer use shows crumbs and ends in eating.
 */
package me.telsario.tableware.world;

import java.util.List;

import me.telsario.tableware.network.ChopsticksPinchPacket;
import me.telsario.tableware.network.TablewareNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class ChopsticksItem extends TablewareModelItem {
    /**
     * Ticks of use that still count as a tap. A release before this tick returns food to the bowl.
     * From this tick on, m_5929_ applies the hunger check, and eatingProgress counts from here.
     */
    public static final int TAP_TICKS = 6;

    /**
     * NBT key on the chopsticks stack under which the held food is stored as a serialized item.
     */
    private static final String FOOD_TAG = "HeldFood";

    public ChopsticksItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * Reads the held food back from the stack's NBT. A missing entry and a stored item that fails
     * m_41614_ both read as the empty stack. The result is a freshly read stack forced to a count
     * of one, so callers always see a single piece.
     */
    public static ItemStack heldFood(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(FOOD_TAG, 10)) {
            return ItemStack.f_41583_;
        }

        ItemStack food = ItemStack.m_41712_(tag.m_128469_(FOOD_TAG));
        if (!food.m_41614_()) {
            return ItemStack.f_41583_;
        }
        food.m_41764_(1);
        return food;
    }

    /**
     * Writes or clears the held food. An empty argument removes the key, and a non-food argument
     * throws. Every caller must therefore check food first: transfer checks the plate top, and
     * HeldBowl.contents keeps only food. Only a one-count copy is stored, whatever the argument's
     * count.
     */
    public static void setHeldFood(ItemStack stack, ItemStack food) {
        if (food.m_41619_()) {
            stack.m_41749_(FOOD_TAG);
            return;
        }
        if (!food.m_41614_()) {
            throw new IllegalArgumentException("Chopsticks can only hold food");
        }
        stack.m_41784_().m_128365_(FOOD_TAG, food.m_255036_(1).m_41739_(new CompoundTag()));
    }

    /**
     * Moves one piece between chopsticks and plate, returning false with nothing changed when it
     * can't. Empty chopsticks take the plate's top piece only if it passes m_41614_, so a non-food
     * piece on top blocks picking. Loaded chopsticks put their piece on top, which fails once the
     * plate is full.
     */
    public static boolean transfer(ItemStack chopsticks, PlateBlockEntity plate) {
        ItemStack held = heldFood(chopsticks);
        if (held.m_41619_()) {
            if (!plate.peekTopStack().m_41614_()) {
                return false;
            }
            // removeOne returns the same top stack peeked above, which is already a single piece.
            setHeldFood(chopsticks, plate.removeOne());
            return true;
        }

        if (!plate.addOne(held)) {
            return false;
        }
        // Cleared only after addOne succeeded, so a full plate never swallows the piece.
        setHeldFood(chopsticks, ItemStack.f_41583_);
        return true;
    }

    /**
     * Handles chopsticks used on a plate and is called from PlateBlock. The transfer and its
     * feedback run only when f_46443_ is false, while both sides get the same result type.
     */
    public static InteractionResult interactWithContainer(
            Level level, Player player,
            InteractionHand hand, PlateBlockEntity plate) {
        ItemStack chopsticks = player.m_21120_(hand);
        // Holding food with a bowl in the other hand: eat instead of touching the plate
        if (!player.m_6144_() && !heldFood(chopsticks).m_41619_()
                && HeldBowl.isBowl(player.m_21120_(opposite(hand)))) {
            return chopsticks.m_41720_().m_7203_(level, player, hand).m_19089_();
        }
        if (!level.f_46443_) {
            if (transfer(chopsticks, plate)) {
                playTransferSound(level, player);
            } else {
                // An empty plate can only fail here when the chopsticks are empty too, because
                // addOne accepts any food on an empty plate. A full plate is reported only while
                // food is held. Every other failure, such as a non-food top piece, gets food_only.
                Component message = plate.isEmpty()
                        ? Component.m_237115_("message.tableware.container_empty")
                        : plate.isFull() && !heldFood(player.m_21120_(hand)).m_41619_()
                                ? Component.m_237115_("message.tableware.container_full")
                                : Component.m_237115_("message.tableware.food_only");
                player.m_5661_(message, true);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Use on a block. When m_7078_ is false, the click never places: with a bowl in the other hand
     * it is forwarded to m_7203_, so eating or picking still works while aiming at a block, and
     * otherwise PASS lets normal handling continue. When m_7078_ holds, placement goes to the
     * superclass but is refused while food is held.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (!context.m_7078_()) {
            if (context.m_43723_() != null
                    && HeldBowl.isBowl(context.m_43723_().m_21120_(opposite(context.m_43724_())))) {
                return m_7203_(context.m_43725_(), context.m_43723_(), context.m_43724_()).m_19089_();
            }
            return InteractionResult.PASS;
        }

        // Chopsticks can only be placed while empty
        if (!heldFood(context.m_43722_()).m_41619_()) {
            // The message is sent only when f_46443_ is false so it appears once, yet FAIL is
            // returned on both sides.
            if (context.m_43723_() != null && !context.m_43725_().f_46443_) {
                context.m_43723_().m_5661_(Component.m_237115_("message.tableware.empty_chopsticks"), true);
            }
            return InteractionResult.FAIL;
        }
        return super.m_6225_(context);
    }

    /**
     * Main use action, branching on held food, on m_6144_ and on a bowl in the other hand. Empty
     * chopsticks pick from a single bowl, pass when m_6144_ holds, or else send a pinch packet.
     * Loaded chopsticks with m_6144_ give the food back to the inventory, and otherwise they start
     * a timed use.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack chopsticks = player.m_21120_(hand);
        ItemStack held = heldFood(chopsticks);
        ItemStack bowlStack = player.m_21120_(opposite(hand));

        if (held.m_41619_()) {
            if (!player.m_6144_() && HeldBowl.isBowl(bowlStack)) {
                if (!level.f_46443_) {
                    if (HeldBowl.transfer(chopsticks, bowlStack)) {
                        playTransferSound(level, player);
                    } else {
                        // HeldBowl.transfer refuses a stack of several bowls, so with a count of
                        // one the failure means the bowl had nothing to give.
                        player.m_5661_(Component.m_237115_(bowlStack.m_41613_() == 1
                                ? "message.tableware.bowl_empty" : "message.tableware.single_bowl"), true);
                    }
                }
                return InteractionResultHolder.m_19092_(chopsticks, level.f_46443_);
            }

            if (player.m_6144_()) {
                return InteractionResultHolder.m_19098_(chopsticks);
            }
            if (!level.f_46443_) {
                // Sent only when f_46443_ is false, to the user and every player tracking them,
                // carrying the user's entity id and hand.
                TablewareNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new ChopsticksPinchPacket(player.m_19879_(), hand));
            }
            return InteractionResultHolder.m_19096_(chopsticks);
        }

        if (player.m_6144_()) {
            if (!level.f_46443_) {
                // The food is cleared from the chopsticks first. If m_36054_ cannot fit it into
                // the inventory, it is handed to m_36176_ instead.
                setHeldFood(chopsticks, ItemStack.f_41583_);
                if (!player.m_150109_().m_36054_(held)) {
                    player.m_36176_(held, false);
                }
            }
            return InteractionResultHolder.m_19092_(chopsticks, level.f_46443_);
        }

        FoodProperties foodProperties = held.getFoodProperties(player);
        // Precedence groups this as (food check) || bowl. With a bowl in the other hand, the use
        // starts even when the hunger check fails, so a short tap can still return the food. If
        // the check still fails at TAP_TICKS, m_5929_ stops the use.
        if (foodProperties != null && player.m_36391_(foodProperties.m_38747_()) || HeldBowl.isBowl(bowlStack)) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(chopsticks);
        }
        // Reached only with no bowl in the other hand and a failed hunger check.
        if (!level.f_46443_) {
            player.m_5661_(Component.m_237115_("message.tableware.not_hungry"), true);
        }
        return InteractionResultHolder.m_19100_(chopsticks);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /**
     * Use duration comes from the held food, so the timed use lasts as long as that food's own
     * duration. Empty chopsticks give zero.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        ItemStack held = heldFood(stack);
        return held.m_41619_() ? 0 : held.m_41779_();
    }

    /**
     * Replays the equip animation only on a slot change or a different item. Picking up or putting
     * down food changes only NBT, so it does not replay it.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !oldStack.m_150930_(newStack.m_41720_());
    }

    /**
     * A running use continues only while the item stays the same and the held food on both stacks
     * passes ItemStack.m_41728_. Any change of held food ends it.
     */
    @Override
    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
        return oldStack.m_150930_(newStack.m_41720_()) && ItemStack.m_41728_(heldFood(oldStack), heldFood(newStack));
    }

    /**
     * Per-tick use handler that runs only in a ServerLevel. Past TAP_TICKS it stops the use if the
     * hunger check fails. Crumbs and a sound appear on every fourth remaining tick while
     * eatingProgress is between 0.44 and 0.78. With a 32-tick duration, progress is (elapsed - 6)
     * / 26, which lies in that band for elapsed 18 to 26. Remaining = 32 - elapsed is a multiple
     * of four only at elapsed 20 and 24, giving two bursts.
     */
    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        ItemStack held = heldFood(stack);
        if (held.m_41619_() || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        int elapsed = m_8105_(stack) - remainingUseDuration;
        FoodProperties foodProperties = held.getFoodProperties(living);
        if (elapsed >= TAP_TICKS && living instanceof Player player
                && (foodProperties == null || !player.m_36391_(foodProperties.m_38747_()))) {
            player.m_5661_(Component.m_237115_("message.tableware.not_hungry"), true);
            // Stops the use at this point, so the eating path below never runs while the check
            // fails.
            player.m_5810_();
            return;
        }

        float progress = eatingProgress(stack, elapsed);
        if (progress < 0.44f || progress > 0.78f || remainingUseDuration % 4 != 0) {
            return;
        }

        // Crumbs just in front of and below the eyes
        Vec3 mouth = living.m_146892_().m_82549_(living.m_20154_().m_82490_(0.22))
                .m_82520_(0.0, -0.13, 0.0);
        // Two crumb particles of the held food, spread 0.025 on each axis with speed 0.015.
        serverLevel.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, held), mouth.f_82479_, mouth.f_82480_,
                mouth.f_82481_, 2, 0.025, 0.025, 0.025, 0.015);
        // Uses the sound m_7866_ gives for the held food at volume 0.35, with pitch randomised
        // between 0.92 and 1.08.
        level.m_6263_(null, living.m_20185_(), living.m_20186_(), living.m_20189_(), living.m_7866_(held),
                living.m_5720_(), 0.35f, 0.92f + living.m_217043_().m_188501_() * 0.16f);
    }

    /**
     * Finishes the timed use. The hunger check runs again here, and a failure or a client-side
     * call returns the stack unchanged with the food still held. Otherwise the food is cleared
     * first and then passed to m_41671_. Any leftover goes to the inventory or to m_36176_.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        if (!level.f_46443_) {
            ItemStack held = heldFood(stack);
            FoodProperties foodProperties = held.getFoodProperties(living);
            if (living instanceof Player player
                    && (foodProperties == null || !player.m_36391_(foodProperties.m_38747_()))) {
                return stack;
            }
            if (!held.m_41619_()) {
                setHeldFood(stack, ItemStack.f_41583_);
                ItemStack remainder = held.m_41671_(level, living);
                if (!remainder.m_41619_() && living instanceof Player player
                        && !player.m_150109_().m_36054_(remainder)) {
                    player.m_36176_(remainder, false);
                }
            }
        }
        return stack;
    }

    /**
     * Release handler for the tap. It acts only on the server, for a player holding food, when
     * fewer than TAP_TICKS ticks have passed. A longer use returns here without effect, and the
     * bowl is looked for in the hand opposite m_7655_.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        // A short tap puts the held food back into the bowl in the other hand
        if (level.f_46443_ || !(living instanceof Player player) || heldFood(stack).m_41619_()
                || m_8105_(stack) - timeLeft >= TAP_TICKS) {
            return;
        }

        ItemStack bowl = player.m_21120_(opposite(player.m_7655_()));
        if (!HeldBowl.isBowl(bowl)) {
            return;
        }
        if (HeldBowl.transfer(stack, bowl)) {
            playTransferSound(level, player);
        } else {
            // A single bowl that rejects the piece already holds MAX_ITEMS, hence bowl_full. Any
            // other count means a stack of several bowls.
            player.m_5661_(Component.m_237115_(bowl.m_41613_() == 1
                    ? "message.tableware.bowl_full" : "message.tableware.single_bowl"), true);
        }
    }

    /**
     * Adds three fixed gray hint lines and, while food is held, a gold line naming that food.
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag tooltipFlag) {
        super.m_7373_(stack, level, tooltip, tooltipFlag);
        tooltip.add(Component.m_237115_("tooltip.tableware.chopsticks").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.tableware.chopsticks_dual").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.tableware.chopsticks_place").m_130940_(ChatFormatting.GRAY));
        ItemStack held = heldFood(stack);
        if (!held.m_41619_()) {
            tooltip.add(Component.m_237110_("tooltip.tableware.held_food", held.m_41786_())
                    .m_130940_(ChatFormatting.GOLD));
        }
    }
    /**
     * Gives the other hand, which is where every bowl check in this class looks.
     */
    private static InteractionHand opposite(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
    }

    /**
     * Shared by the plate, bowl-pick and tap-return paths. It plays quietly at volume 0.22 and
     * pitch 1.4 at the player's block position.
     */
    private static void playTransferSound(Level level, Player player) {
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_271448_, player.m_5720_(), 0.22f, 1.4f);
    }

    /** Fraction of the eating time passed after the initial tap window, never below zero. */
    public static float eatingProgress(ItemStack stack, float elapsed) {
        // Example: with a 32-tick stack and elapsed 19, the result is (19 - 6) / 26 = 0.5. The
        // inner max keeps the divisor at least 1 when the duration is 6 ticks or less. Because
        // elapsed is a float, the division is not integer division.
        return Math.max(0f, (elapsed - TAP_TICKS)
                / Math.max(1, stack.m_41779_() - TAP_TICKS));
    }
}

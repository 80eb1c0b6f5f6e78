// Stand-in for the host (Minecraft 1.20.1 with Forge 47): a player, with an inventory, hunger,
// game mode abilities and the action-bar messages it was shown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    /** Block reach in survival; creative reaches half a block further. */
    public static final double REACH = 4.5;

    private final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final Set<PlayerModelPart> shownParts = EnumSet.allOf(PlayerModelPart.class);
    private boolean spectator;
    /** Every message shown to this player, in order. */
    public final List<Message> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public float m_20192_() {
        return 1.62F;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.offhand;
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.f_35977_, stack);
        } else {
            inventory.offhand = stack;
        }
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    public void setSpectator(boolean value) {
        spectator = value;
    }

    /** True when the player may eat: hungry, or the food can always be eaten, or invulnerable. */
    public boolean m_36391_(boolean canAlwaysEat) {
        return abilities.f_35934_ || canAlwaysEat || foodData.m_38721_();
    }

    @Override
    public ItemStack m_5584_(Level level, ItemStack stack) {
        FoodProperties food = stack.getFoodProperties(this);
        if (food != null) {
            foodData.m_38707_(food.m_38744_(), food.m_38745_());
        }
        return super.m_5584_(level, stack);
    }

    /** Shows a message, in the action bar or the chat. */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    /** Throws a stack in front of the player as an item entity. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) {
            return null;
        }
        Vec3 eyes = m_146892_();
        ItemEntity entity = new ItemEntity(m_9236_(), eyes.f_82479_, eyes.f_82480_ - 0.3, eyes.f_82481_, stack.m_41777_());
        m_9236_().m_7967_(entity);
        return entity;
    }

    public boolean m_36170_(PlayerModelPart part) {
        return shownParts.contains(part);
    }

    public void setModelPart(PlayerModelPart part, boolean shown) {
        if (shown) {
            shownParts.add(part);
        } else {
            shownParts.remove(part);
        }
    }

    /** Forge: the block's centre is within reach of the eyes, plus padding. */
    public boolean canReach(BlockPos pos, double padding) {
        double reach = (abilities.f_35937_ ? REACH + 0.5 : REACH) + padding;
        Vec3 centre = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        return m_146892_().m_82557_(centre) < reach * reach;
    }

    public record Message(Component text, boolean actionBar) {
    }
}

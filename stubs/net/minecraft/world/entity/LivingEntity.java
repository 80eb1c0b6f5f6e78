// Stand-in for the host (Minecraft 1.20.1 with Forge 47): an entity with hands that uses items
// over time. Use runs as the game runs it: start, a tick each game tick, then finish, release or
// stop.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    /** The hand that swung last, or null. */
    public InteractionHand swingingArm;

    protected LivingEntity(Level level) {
        super(level);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public HumanoidArm m_5737_() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm arm) {
        mainArm = arm;
    }

    public void m_6674_(InteractionHand hand) {
        swingingArm = hand;
    }

    /** Starts using the stack in the hand for its use duration. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            f_20935_ = stack;
            f_20936_ = stack.m_41779_();
            usedHand = hand;
        }
    }

    public boolean m_6117_() {
        return !f_20935_.m_41619_();
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    public ItemStack m_21211_() {
        return f_20935_;
    }

    public int m_21212_() {
        return f_20936_;
    }

    /** Ticks since use began. */
    public int m_21252_() {
        return m_6117_() ? f_20935_.m_41779_() - f_20936_ : 0;
    }

    /** Stops use without releasing it. */
    public void m_5810_() {
        f_20935_ = ItemStack.f_41583_;
        f_20936_ = 0;
    }

    /** Lets go of the use early: the item's release runs, then use stops. */
    public void m_21253_() {
        if (m_6117_()) {
            f_20935_.m_41720_().m_5551_(f_20935_, m_9236_(), this, f_20936_);
        }
        m_5810_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_6117_()) {
            return;
        }
        ItemStack current = m_21120_(usedHand);
        // Forge: the item decides whether use goes on with a replaced stack.
        if (!current.m_41619_() && current.m_41720_() == f_20935_.m_41720_()
                && f_20935_.m_41720_().canContinueUsing(f_20935_, current)) {
            f_20935_ = current;
        }
        if (current != f_20935_) {
            m_5810_();
            return;
        }
        current.m_41720_().m_5929_(m_9236_(), this, current, f_20936_);
        if (m_6117_() && --f_20936_ == 0) {
            ItemStack result = current.m_41671_(m_9236_(), this);
            if (result != current) {
                m_21008_(usedHand, result);
            }
            m_5810_();
        }
    }

    public SoundEvent m_7866_(ItemStack stack) {
        return SoundEvents.GENERIC_EAT;
    }

    /** Eats one of the stack. */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), m_7866_(stack), m_5720_(), 1.0F, 1.0F);
        stack.m_41774_(1);
        return stack;
    }
}

/*
 * Supplies client item hooks for chopsticks and bowls: a lazily created custom item renderer,
 * third-person arm poses, and a first-person hand transform. Chopsticks get the GRIP pose and
 * ChopsticksHandRenderer's wrist transform, driven by sampled ChopsticksMotion. Bowls get
 * CARRY_BOWL. Any item that is not chopsticks gets the same fixed first-person offset, and the
 * transform hook always returns true.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import me.telsario.tableware.world.ChopsticksItem;
import me.telsario.tableware.world.HeldBowl;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class TablewareItemExtensions implements IClientItemExtensions {
    /**
     * Created on the first getCustomRenderer call and reused after that.
     */
    private TablewareItemRenderer renderer;

    /**
     * Registered as a one-handed pose. It sets the holding arm's three rotation values, mirroring
     * the last two by side so both arms pose symmetrically.
     */
    private static final HumanoidModel.ArmPose CARRY_BOWL = HumanoidModel.ArmPose.create(
            "TABLEWARE_BOWL",
            false,
            (model, entity, arm) -> {
                int side = arm == HumanoidArm.RIGHT ? 1 : -1;
                var part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
                part.m_171327_(-1.12F, -side * 0.16F, side * 0.10F);
            }
    );

    /**
     * The pose time is the entity's tick count plus the client's current partial tick.
     */
    private static final HumanoidModel.ArmPose GRIP = HumanoidModel.ArmPose.create(
            "TABLEWARE_GRIP",
            false,
            // Poses every arm that holds chopsticks before the body is drawn: at rest the fixed
            // grip rotation, reaching for the mouth while eating.
            (model, entity, arm) -> ChopsticksThirdPersonRenderer.poseArms(
                    model, entity, entity.f_19797_ + Minecraft.m_91087_().m_91296_())
    );

    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        if (renderer == null) renderer = new TablewareItemRenderer();
        return renderer;
    }

    @Override
    public HumanoidModel.ArmPose getArmPose(
            LivingEntity entity,
            InteractionHand hand,
            ItemStack item
    ) {
        // Chopsticks are checked before bowls. A null result requests no custom pose, leaving the
        // default.
        return item.m_41720_() instanceof ChopsticksItem
                ? GRIP
                : HeldBowl.isBowl(item) ? CARRY_BOWL : null;
    }

    @Override
    public boolean applyForgeHandTransform(
            PoseStack pose,
            LocalPlayer player,
            HumanoidArm arm,
            ItemStack item,
            float partialTick,
            float equipProgress,
            float swingProgress
    ) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        if (item.m_41720_() instanceof ChopsticksItem) {
            // Turns the arm back into a hand: the arm that matches the player's main arm is the
            // main hand.
            var hand = player.m_5737_() == arm
                    ? InteractionHand.MAIN_HAND
                    : InteractionHand.OFF_HAND;
            ChopsticksHandRenderer.transformWrist(
                    pose,
                    side,
                    ChopsticksMotion.sample(player, hand, partialTick),
                    equipProgress,
                    swingProgress,
                    player.f_19797_ + partialTick
            );
        } else {
            // For the right arm at equip 0 this translates by (0.43, -0.46, -0.78). At equip 1 the
            // y value drops to -1.06.
            pose.m_85837_(side * 0.43, -0.46 - 0.6 * equipProgress, -0.78);
            pose.m_252781_(Axis.f_252436_.m_252977_(side * -12));
            pose.m_252781_(Axis.f_252403_.m_252977_(side * -6));
        }
        // Returning true tells Forge the transform has been handled, so the default hand transform
        // is not applied as well.
        return true;
    }
}

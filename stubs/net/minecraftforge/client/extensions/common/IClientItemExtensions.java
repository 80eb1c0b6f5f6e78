// Stand-in for the host (Forge 47): an item's client hooks: its custom renderer, arm pose and
// first-person hand transform.
package net.minecraftforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions the stack's item handed over in initializeClient. */
    static IClientItemExtensions of(ItemStack stack) {
        return stack.m_41720_().clientExtensions();
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return Minecraft.m_91087_().blockEntityWithoutLevelRenderer();
    }

    /** The pose of the arm holding the item; null keeps the default. */
    default HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack item) {
        return null;
    }

    /** Moves the first-person hand; false keeps the default transform. */
    default boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack item,
            float partialTick, float equipProgress, float swingProgress) {
        return false;
    }
}

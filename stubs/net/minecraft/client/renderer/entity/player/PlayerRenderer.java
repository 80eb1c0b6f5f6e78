// Stand-in for the host (Minecraft 1.20.1 with Forge 47): draws a player with its skin. Each arm
// takes the pose its held item's client extensions ask for.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(boolean slim) {
        super(new PlayerModel<>(slim));
    }

    @Override
    public PlayerModel<AbstractClientPlayer> m_7200_() {
        return f_115290_;
    }

    @Override
    protected void setupAnim(AbstractClientPlayer player, float partialTick) {
        HumanoidModel.ArmPose main = armPose(player, InteractionHand.MAIN_HAND);
        HumanoidModel.ArmPose off = armPose(player, InteractionHand.OFF_HAND);
        boolean rightHanded = player.m_5737_() == HumanoidArm.RIGHT;
        f_115290_.setupAnim(player, rightHanded ? main : off, rightHanded ? off : main);
    }

    private static HumanoidModel.ArmPose armPose(AbstractClientPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            return HumanoidModel.ArmPose.EMPTY;
        }
        // Only the item's client extensions choose the pose here; the game first picks poses for
        // an item in use, such as a drawn bow or a raised shield, and for a charged crossbow.
        HumanoidModel.ArmPose pose = IClientItemExtensions.of(stack).getArmPose(player, hand, stack);
        return pose == null ? HumanoidModel.ArmPose.ITEM : pose;
    }

    @Override
    protected void renderModel(AbstractClientPlayer player, PoseStack pose, MultiBufferSource buffers, int light) {
        VertexConsumer skin = buffers.m_6299_(RenderType.m_110446_(player.m_108560_()));
        for (ModelPart part : f_115290_.parts()) {
            part.m_104301_(pose, skin, light, OverlayTexture.f_118083_);
        }
    }
}

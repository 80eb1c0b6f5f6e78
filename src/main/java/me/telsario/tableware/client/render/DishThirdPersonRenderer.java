/*
 * Draws a held dish and its contents on a humanoid arm in third person. The pose is moved to the
 * arm through the model, offset and turned 90 degrees, then the dish model and its bowl-style
 * contents are drawn. The pose is restored at the end.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import me.telsario.tableware.client.gltf.GltfRenderer;
import me.telsario.tableware.client.gltf.GltfRepository;
import me.telsario.tableware.world.HeldBowl;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class DishThirdPersonRenderer {
    private DishThirdPersonRenderer() {
    }

    public static void render(
            ItemStack dish,
            HumanoidArm arm,
            HumanoidModel<?> model,
            PoseStack pose,
            MultiBufferSource buffers,
            int light
    ) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        pose.m_85836_();
        // The model supplies the arm's current transform, so the dish follows the animated arm.
        model.m_6002_(arm, pose);
        // Negating side mirrors the sideways offset between the right arm and the left arm.
        pose.m_252880_(-side * 0.0625F, 0.54F, -0.127F);
        pose.m_252781_(Axis.f_252529_.m_252977_(-90));
        GltfRenderer.renderItem(
                GltfRepository.get(TablewareModels.item(dish)),
                pose,
                buffers,
                light,
                OverlayTexture.f_118083_,
                TablewareModels.WORLD_SCALE,
                arm == HumanoidArm.RIGHT
                        ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                        : ItemDisplayContext.THIRD_PERSON_LEFT_HAND
        );
        // A fresh animation sampled at time 0 keeps no state between frames. It back-dates every
        // portion by the full 8-unit enter time, so the contents always appear settled with no
        // transitions.
        ServingContentsRenderer.render(
                HeldBowl.contents(dish),
                true,
                0,
                0,
                new ServingAnimation<>(),
                pose,
                buffers,
                Minecraft.m_91087_().m_91291_(),
                light,
                OverlayTexture.f_118083_
        );
        pose.m_85849_();
    }
}

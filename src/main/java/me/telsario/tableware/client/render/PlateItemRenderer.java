/*
 * Draws the plate item using the same glTF model as the block, at 0.06 scale. Each call first
 * places the model's bounds centre at the middle of the item space. It then applies a tilt, turn
 * or offset chosen by display context and renders the item. Contexts without a case keep the
 * centred pose unchanged.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import me.telsario.tableware.Tableware;
import me.telsario.tableware.client.gltf.GltfModel;
import me.telsario.tableware.client.gltf.GltfRenderer;
import me.telsario.tableware.client.gltf.GltfRepository;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class PlateItemRenderer extends BlockEntityWithoutLevelRenderer {
    private static final ResourceLocation MODEL =
            new ResourceLocation(Tableware.MOD_ID, "gltf/panzi.glb");
    private static final float MODEL_SCALE = 0.06F;

    public PlateItemRenderer() {
        // The constructor's arguments come from the running client, so it can only be built once
        // the client instance exists.
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay
    ) {
        pose.m_85836_();
        var model = GltfRepository.get(MODEL);
        alignWithItemAnchor(model, pose, MODEL_SCALE);
        switch (displayContext) {
            case GUI -> {
                pose.m_252781_(Axis.f_252529_.m_252977_(30));
                pose.m_252781_(Axis.f_252436_.m_252977_(225));
            }
            // On the ground the plate is only raised by 0.1.
            case GROUND -> pose.m_252880_(0, 0.1F, 0);
            case FIXED -> pose.m_252781_(Axis.f_252529_.m_252977_(90));
            // Both first-person hands share one pose: a 62-degree tilt, a half turn, and a 0.1
            // push. Third person uses 68 degrees and a 0.06 push instead.
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> {
                pose.m_252781_(Axis.f_252529_.m_252977_(62));
                pose.m_252781_(Axis.f_252436_.m_252977_(180));
                pose.m_252880_(0, 0, 0.1F);
            }
            case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> {
                pose.m_252781_(Axis.f_252529_.m_252977_(68));
                pose.m_252781_(Axis.f_252436_.m_252977_(180));
                pose.m_252880_(0, 0, 0.06F);
            }
            default -> {
            }
        }
        GltfRenderer.renderItem(model, pose, buffers, light, overlay, MODEL_SCALE, displayContext);
        pose.m_85849_();
    }

    // Moves the model's center to the middle of the item block space
    private static void alignWithItemAnchor(
            GltfModel model,
            PoseStack pose,
            float scale
    ) {
        // Bounds are scaled by the same factor used for rendering. Example: a centre of (0, 2, 0)
        // at scale 0.06 gives the translation (0.5, 0.38, 0.5).
        var bounds = model.center();
        pose.m_252880_(
                0.5F - bounds.x * scale,
                0.5F - bounds.y * scale,
                0.5F - bounds.z * scale
        );
    }
}

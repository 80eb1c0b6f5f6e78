/*
 * Draws a bowl block entity in two steps. First, the bowl glTF model that TablewareModels.bowl
 * picks from m_58900_ is rendered at WORLD_SCALE with no excluded nodes, offset by 0.5 on x and z.
 * Second, ServingContentsRenderer draws the bowl's contents.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Set;

import me.telsario.tableware.client.gltf.GltfRenderer;
import me.telsario.tableware.client.gltf.GltfRepository;
import me.telsario.tableware.world.BowlBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;

public final class BowlBlockEntityRenderer implements BlockEntityRenderer<BowlBlockEntity> {
    private final ItemRenderer items;

    public BowlBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        // The item renderer is kept only to pass on to ServingContentsRenderer.
        this.items = context.m_234447_();
    }

    @Override
    public void m_6922_(BowlBlockEntity bowl, float partialTick, PoseStack pose,
                         MultiBufferSource buffers, int light, int overlay) {
        pose.m_85836_();
        pose.m_85837_(0.5D, 0.0D, 0.5D);
        // The model is chosen per call from the block entity's m_58900_, so different block states
        // can draw different bowl models.
        GltfRenderer.renderWorld(GltfRepository.get(TablewareModels.bowl(bowl.m_58900_())), pose,
                buffers, light, overlay, TablewareModels.WORLD_SCALE, Set.of());
        pose.m_85849_();
        // Called after m_85849_, outside the bracket in which the bowl model is offset, with the
        // same pose, buffers, light and overlay.
        ServingContentsRenderer.render(bowl, partialTick, pose, buffers, this.items, light, overlay);
    }
}

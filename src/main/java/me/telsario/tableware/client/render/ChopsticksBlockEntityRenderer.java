/*
 * Draws a placed chopsticks block entity. It uses the CHOPSTICKS glTF model at WORLD_SCALE with no
 * excluded nodes, offset 0.5 on x and z and 0.001 on y. The model is turned about Axis.f_252436_
 * by an angle derived from the block state.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Set;

import me.telsario.tableware.client.gltf.GltfRenderer;
import me.telsario.tableware.client.gltf.GltfRepository;
import me.telsario.tableware.world.ChopsticksBlock;
import me.telsario.tableware.world.ChopsticksBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * The rotation comes from the Direction read via ChopsticksBlock.f_54117_.
 */
public final class ChopsticksBlockEntityRenderer implements BlockEntityRenderer<ChopsticksBlockEntity> {
    public ChopsticksBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(ChopsticksBlockEntity sticks, float partialTick, PoseStack pose,
                         MultiBufferSource buffers, int light, int overlay) {
        pose.m_85836_();
        pose.m_85837_(0.5D, 0.001D, 0.5D);
        // The angle is m_122435_ of the Direction property value, passed to m_252977_ on the axis
        // before the model is drawn.
        pose.m_252781_(Axis.f_252436_.m_252977_(
                sticks.m_58900_().m_61143_(ChopsticksBlock.f_54117_).m_122435_()));
        GltfRenderer.renderWorld(GltfRepository.get(TablewareModels.CHOPSTICKS), pose, buffers,
                light, overlay, TablewareModels.WORLD_SCALE, Set.of());
        pose.m_85849_();
    }
}

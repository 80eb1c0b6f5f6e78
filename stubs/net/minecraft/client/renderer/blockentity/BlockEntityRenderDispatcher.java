// Stand-in for the host (Minecraft 1.20.1): the block entity renderers, by type, and the world
// pass that draws every block entity of the level relative to the camera.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public void register(BlockEntityType<?> type, BlockEntityRenderer<?> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> m_112265_(T entity) {
        return (BlockEntityRenderer<T>) renderers.get(entity.m_58903_());
    }

    /** Draws the block entity at its position, from a pose already relative to the camera. */
    public <T extends BlockEntity> boolean render(T entity, float partialTick, PoseStack pose, double cameraX,
            double cameraY, double cameraZ, MultiBufferSource buffers) {
        BlockEntityRenderer<T> renderer = m_112265_(entity);
        if (renderer == null) {
            return false;
        }
        pose.m_85836_();
        pose.m_85837_(entity.m_58899_().m_123341_() - cameraX, entity.m_58899_().m_123342_() - cameraY,
                entity.m_58899_().m_123343_() - cameraZ);
        renderer.m_6922_(entity, partialTick, pose, buffers, Minecraft.FULL_BRIGHT, OverlayTexture.f_118083_);
        pose.m_85849_();
        return true;
    }
}

// Stand-in for the host (Minecraft 1.20.1): the entity renderers; players by skin model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final Map<String, PlayerRenderer> playerRenderers =
            Map.of("default", new PlayerRenderer(false), "slim", new PlayerRenderer(true));

    /** The player renderers by skin model name. */
    public Map<String, PlayerRenderer> getSkinMap() {
        return playerRenderers;
    }

    /** The renderer of the entity, or null when none draws it. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderers.get(player.m_108564_());
        }
        return null;
    }

    /** Draws the entity at its offset from the camera. */
    public <T extends Entity> void m_114384_(T entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super T> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
    }
}

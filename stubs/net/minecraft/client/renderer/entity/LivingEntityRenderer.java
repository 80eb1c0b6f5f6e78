// Stand-in for the host (Minecraft 1.20.1): draws a living entity's model, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected final M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        f_115290_ = model;
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    public List<RenderLayer<T, M>> layers() {
        return f_115291_;
    }

    /** Poses the model for this frame. */
    protected abstract void setupAnim(T entity, float partialTick);

    /** Draws the posed model's parts. */
    protected abstract void renderModel(T entity, PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers,
            int light);

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose,
            net.minecraft.client.renderer.MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_85837_(0.0, -1.501, 0.0);
        setupAnim(entity, partialTick);
        renderModel(entity, pose, buffers, light);
        float age = entity.f_19797_ + partialTick;
        for (RenderLayer<T, M> layer : f_115291_) {
            // Limb swing, its amount, head yaw and head pitch are passed as 0 here, unlike the
            // game, which computes them from the entity's movement and look.
            layer.m_6494_(pose, buffers, light, entity, 0, 0, partialTick, age, 0, 0);
        }
        pose.m_85849_();
    }
}

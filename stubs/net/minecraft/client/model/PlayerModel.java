// Stand-in for the host (Minecraft 1.20.1): the player body with its outer skin layers.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;

    public PlayerModel(boolean slim) {
        super(slim ? 3 : 4);
        float width = slim ? 3.5F : 4.5F;
        f_103374_ = part(new float[] {-1.25F, -2.25F, -2.25F, width, 12.5F, 4.5F}, PartPose.m_171419_(5, 2, 0));
        f_103375_ = part(new float[] {-width + 1.25F, -2.25F, -2.25F, width, 12.5F, 4.5F},
                PartPose.m_171419_(-5, 2, 0));
    }

    @Override
    public List<ModelPart> parts() {
        List<ModelPart> parts = new ArrayList<>(super.parts());
        parts.add(f_103374_);
        parts.add(f_103375_);
        return parts;
    }

    /** The sleeves follow the arms. */
    @Override
    public void setupAnim(T entity, ArmPose rightPose, ArmPose leftPose) {
        super.setupAnim(entity, rightPose, leftPose);
        f_103374_.m_171322_(f_102812_.m_171308_());
        f_103375_.m_171322_(f_102811_.m_171308_());
    }
}

// Stand-in for the host (Minecraft 1.20.1 with Forge 47): the humanoid body with its arm poses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart f_102808_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;

    public HumanoidModel(float armWidth) {
        f_102808_ = part(new float[] {-4, -8, -4, 8, 8, 8}, PartPose.m_171419_(0, 0, 0));
        f_102810_ = part(new float[] {-4, 0, -2, 8, 12, 4}, PartPose.m_171419_(0, 0, 0));
        f_102811_ = part(new float[] {-armWidth + 1, -2, -2, armWidth, 12, 4}, PartPose.m_171419_(-5, 2, 0));
        f_102812_ = part(new float[] {-1, -2, -2, armWidth, 12, 4}, PartPose.m_171419_(5, 2, 0));
        f_102813_ = part(new float[] {-2, 0, -2, 4, 12, 4}, PartPose.m_171419_(-1.9F, 12, 0));
        f_102814_ = part(new float[] {-2, 0, -2, 4, 12, 4}, PartPose.m_171419_(1.9F, 12, 0));
    }

    protected static ModelPart part(float[] box, PartPose pose) {
        ModelPart part = new ModelPart(box, List.of());
        part.setInitialPose(pose);
        return part;
    }

    /** The parts drawn for the body. */
    public List<ModelPart> parts() {
        return List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
    }

    /** Puts every part back in its rest pose, then gives each arm the pose of its held item. */
    public void setupAnim(T entity, ArmPose rightPose, ArmPose leftPose) {
        parts().forEach(ModelPart::m_233569_);
        rightPose.applyTransform(this, entity, HumanoidArm.RIGHT);
        leftPose.applyTransform(this, entity, HumanoidArm.LEFT);
    }

    /** Moves the pose to the arm's shoulder frame. */
    public void m_6002_(HumanoidArm arm, PoseStack pose) {
        (arm == HumanoidArm.RIGHT ? f_102811_ : f_102812_).m_104299_(pose);
    }

    /** How an arm holds an item. Forge lets mods add poses with their own transform. */
    public static final class ArmPose {
        public static final ArmPose EMPTY = new ArmPose("EMPTY", false, null);
        public static final ArmPose ITEM = new ArmPose("ITEM", false, (model, entity, arm) ->
                (arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_).f_104203_ -= (float) Math.PI / 10);

        private final String name;
        private final boolean twoHanded;
        private final IArmPoseTransformer transformer;

        private ArmPose(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            this.name = name;
            this.twoHanded = twoHanded;
            this.transformer = transformer;
        }

        /** Forge: a new pose with its own arm transform. */
        public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            return new ArmPose(name, twoHanded, transformer);
        }

        public boolean m_102897_() {
            return twoHanded;
        }

        public void applyTransform(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
            if (transformer != null) {
                transformer.applyTransform(model, entity, arm);
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Forge: the transform of a custom arm pose. */
    @FunctionalInterface
    public interface IArmPoseTransformer {
        void applyTransform(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm);
    }
}

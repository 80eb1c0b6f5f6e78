// Stand-in for the host (Minecraft 1.20.1): how a model is turned, moved and scaled in one display
// context. Rotation in degrees, translation in blocks.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemTransform {
    public static final ItemTransform f_111754_ = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));

    public final Vector3f f_111755_;
    public final Vector3f f_111756_;
    public final Vector3f f_111757_;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        f_111755_ = rotation;
        f_111756_ = translation;
        f_111757_ = scale;
    }

    /** Applies the transform; the left hand mirrors it. */
    public void m_111763_(boolean leftHand, PoseStack pose) {
        float side = leftHand ? -1 : 1;
        pose.m_252880_(side * f_111756_.x, f_111756_.y, f_111756_.z);
        pose.m_252781_(new Quaternionf().rotationXYZ((float) Math.toRadians(f_111755_.x),
                (float) Math.toRadians(side * f_111755_.y), (float) Math.toRadians(side * f_111755_.z)));
        pose.m_85841_(f_111757_.x, f_111757_.y, f_111757_.z);
    }
}

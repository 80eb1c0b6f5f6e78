// Stand-in for the host (Minecraft 1.20.1): a stack of model transforms, each with its normal matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A fresh stack holds one identity entry. Transforms apply to the top entry, on the model side. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** Translates by doubles. */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** Translates. */
    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    /**
     * Scales. The normal matrix takes the inverse scale, renormalised by its cube root so lengths
     * stay near one; a uniform positive scale leaves it alone, any other uniform scale flips it.
     */
    public void m_85841_(float x, float y, float z) {
        Pose top = poses.getLast();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x <= 0.0F) {
                top.normal.scale(-1.0F);
            }
            return;
        }
        float ix = 1.0F / x;
        float iy = 1.0F / y;
        float iz = 1.0F / z;
        float norm = (float) (1.0 / Math.cbrt(ix * iy * iz));
        top.normal.scale(norm * ix, norm * iy, norm * iz);
    }

    /** Rotates both matrices. */
    public void m_252781_(Quaternionf rotation) {
        Pose top = poses.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** Multiplies the pose by a matrix; the normal matrix is left as it is. */
    public void m_252931_(Matrix4f matrix) {
        poses.getLast().pose.mul(matrix);
    }

    /** Pushes a copy of the top entry. */
    public void m_85836_() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** Pops the top entry. */
    public void m_85849_() {
        poses.removeLast();
    }

    /** The top entry (live, so changes to its matrices change the stack). */
    public Pose m_85850_() {
        return poses.getLast();
    }

    /** Stand-in: true when only the base entry is left. */
    public boolean isEmpty() {
        return poses.size() == 1;
    }

    /** One entry: the pose matrix and its normal matrix. */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** The pose matrix. */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** The normal matrix. */
        public Matrix3f m_252943_() {
            return normal;
        }
    }
}

/*
 * Holds two stateless vector helpers that allocate their results and leave their arguments
 * unchanged. One turns a quaternion into three angles, and the other places a wrist so that an arm
 * and a utensil of fixed lengths reach from the shoulder to the mouth.
 */
package me.telsario.tableware.client.render;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Math helpers for posing an arm that holds a utensil. */
public final class UtensilKinematics {
	private UtensilKinematics() {
	}

	/**
	 * Works on a normalised copy and returns radians as (x, y, z) = (roll, pitch, yaw). The
	 * identity quaternion gives (0, 0, 0), and the asin input is clamped so rounding cannot
	 * produce NaN.
	 */
	public static Vector3f rotationAngles(Quaternionf rotation) {
		var q = new Quaternionf(rotation).normalize();
		float roll = (float) Math.atan2(2.0F * (q.w * q.x + q.y * q.z), 1.0F - 2.0F * (q.x * q.x + q.y * q.y));
		float pitch = (float) Math.asin(Math.max(-1.0F, Math.min(1.0F, 2.0F * (q.w * q.y - q.z * q.x))));
		float yaw = (float) Math.atan2(2.0F * (q.w * q.z + q.x * q.y), 1.0F - 2.0F * (q.y * q.y + q.z * q.z));
		return new Vector3f(roll, pitch, yaw);
	}

	/**
	 * Uses the law of cosines on the triangle shoulder–wrist–mouth. With arm 3, utensil 4 and
	 * distance 5, along is (9 − 16 + 25) / 10 = 1.8 and height is √(9 − 3.24) = 2.4, which puts
	 * the wrist exactly 4 from the mouth.
	 */
	public static Vector3f wrist(Vector3f shoulder, Vector3f mouth, Vector3f guide, float armLength, float utensilLength) {
		var axis = new Vector3f(mouth).sub(shoulder);
		float distance = axis.length();
		// When shoulder and mouth coincide there is no axis, so the wrist is placed armLength
		// along −z.
		if (distance < 0.0001F) {
			return new Vector3f(shoulder).add(0.0F, 0.0F, -armLength);
		}
		axis.div(distance);
		float along = (armLength * armLength - utensilLength * utensilLength + distance * distance) / (2.0F * distance);
		// An unreachable target clamps along to ±armLength, so height becomes 0 and the wrist lies
		// on the shoulder–mouth line.
		along = Math.max(-armLength, Math.min(armLength, along));
		var center = new Vector3f(axis).mul(along).add(shoulder);
		var radial = new Vector3f(guide).sub(center);
		radial.sub(new Vector3f(axis).mul(radial.dot(axis)));
		// When the guide lies on the axis, x × axis is used instead, or y × axis if the axis is
		// parallel to x.
		if (radial.lengthSquared() < 0.000001F) {
			radial.set(1.0F, 0.0F, 0.0F).cross(axis);
			if (radial.lengthSquared() < 0.000001F) {
				radial.set(0.0F, 1.0F, 0.0F).cross(axis);
			}
		}
		float height = (float) Math.sqrt(Math.max(0.0F, armLength * armLength - along * along));
		return radial.normalize().mul(height).add(center);
	}
}

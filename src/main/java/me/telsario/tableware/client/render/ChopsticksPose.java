package me.telsario.tableware.client.render;

import me.telsario.tableware.client.gltf.GltfModel;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ChopsticksPose {
	/**
	 * Both tips lie at this Z in their chopstick's own node space.
	 */
	private static final float CONTACT_Z = 0.15f;
	public static final float CONTACT_RADIUS = 0.00188125f;

	private ChopsticksPose() {}

	public static Vector3f movingPivot(GltfModel model) {
		return nodeTransform(model, "Chopstick_Moving").getTranslation(new Vector3f());
	}

	/**
	 * The grip is the midpoint of the two chopstick node origins.
	 */
	public static Vector3f grip(GltfModel model) {
		Vector3f fixed = nodeTransform(model, "Chopstick_Fixed").getTranslation(new Vector3f());
		return movingPivot(model).add(fixed).mul(0.5f);
	}

	/** Midpoint between the two chopstick tips. */
	public static Vector3f foodAnchor(GltfModel model, float closeAngle) {
		return fixedContact(model).add(movingContact(model, closeAngle)).mul(0.5f);
	}

	public static Vector3f fixedContact(GltfModel model) {
		return nodeTransform(model, "Chopstick_Fixed")
				.transformPosition(new Vector3f(0, 0, CONTACT_Z));
	}

	/** Tip of the moving chopstick, turned about its pivot around Y by the given angle in degrees. */
	public static Vector3f movingContact(GltfModel model, float closeAngle) {
		Vector3f local = nodeTransform(model, "Chopstick_Moving")
				.transformPosition(new Vector3f(0, 0, CONTACT_Z));
		Vector3f pivot = movingPivot(model);
		// The tip turns about the moving chopstick's origin; an angle of 0 leaves the authored tip
		// in place.
		return local.sub(pivot).rotateY((float) Math.toRadians(closeAngle)).add(pivot);
	}

	/** Shortest-arc rotation taking the food's axis onto the line between the two tips. */
	public static Quaternionf foodRotation(GltfModel model, float closeAngle) {
		return foodRotation(model, closeAngle, new Vector3f(0, 0, 1));
	}

	public static Quaternionf foodRotation(
			GltfModel model, float closeAngle, Vector3f foodLongAxis) {
		Vector3f utensil = movingContact(model, closeAngle)
				.sub(fixedContact(model))
				.normalize();
		return new Quaternionf().rotationTo(foodLongAxis, utensil);
	}

	/**
	 * Angle, found by bisection, at which the two tips sit the food's thickness plus both
	 * contact radii apart.
	 */
	public static float pinchAngle(GltfModel model, float foodWidth) {
		// Negative widths count as 0, so the smallest gap is 2 * CONTACT_RADIUS = 0.0037625.
		float distance = Math.max(0, foodWidth) + 2 * CONTACT_RADIUS;
		Vector3f fixed = fixedContact(model);
		Vector3f pivot = movingPivot(model);
		Vector3f relative = movingContact(model, 0).sub(pivot);
		// This assumes the tips move apart as the angle rises from -12 to 45. Twenty halvings
		// narrow the 57-degree range to about 0.00005 degrees. A gap outside the reachable range
		// converges to one of the ends.
		float low = -12, high = 45;
		for (int i = 0; i < 20; i++) {
			float middle = (low + high) / 2;
			Vector3f rotated = new Vector3f(relative)
					.rotateY((float) Math.toRadians(middle)).add(pivot);
			if (fixed.distance(rotated) < distance) low = middle; else high = middle;
		}
		return (low + high) / 2;
	}

	/**
	 * The first node with a matching name wins; a model without it throws
	 * IllegalArgumentException.
	 */
	private static Matrix4f nodeTransform(GltfModel model, String name) {
		return model.nodes().stream()
				.filter(node -> name.equals(node.name()))
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Missing utensil node " + name))
				.transform();
	}
}

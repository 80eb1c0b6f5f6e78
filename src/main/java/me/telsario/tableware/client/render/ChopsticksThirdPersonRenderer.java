/*
 * Animates and draws chopsticks held by living entities in third person. motion samples a
 * per-entity, per-arm animation state, except that the local player reuses ChopsticksMotion's
 * first-person track so both views agree. poseArms turns each chopsticks arm toward a wrist target
 * solved from the shoulder, the mouth and a carry point. render places the chopsticks at the
 * hand's grip point, aimed between a carry direction and the mouth by the same reach value.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import me.telsario.tableware.client.gltf.GltfModel;
import me.telsario.tableware.client.gltf.GltfRepository;
import me.telsario.tableware.world.ChopsticksItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ChopsticksThirdPersonRenderer {
	/**
	 * Keyed weakly by entity, so an entry goes once nothing else holds the entity. Each value
	 * holds at most one state per arm.
	 */
	private static final Map<LivingEntity, EnumMap<HumanoidArm, ChopsticksAnimation.State>> TRACKS =
			new WeakHashMap<>();

	private ChopsticksThirdPersonRenderer() {}

	public static void clear() {
		TRACKS.clear();
	}

	public static void pinchEmpty(LivingEntity entity, InteractionHand hand, float partial) {
		HumanoidArm arm = hand == InteractionHand.MAIN_HAND
				? entity.m_5737_() : entity.m_5737_().m_20828_();
		// For entities other than the local player, sampling first creates the entity's map and
		// arm state, so the chained gets cannot miss.
		motion(entity, arm, partial);
		TRACKS.get(entity).get(arm).pinchEmpty(entity.f_19797_ + partial);
	}

	/** Samples the chopstick animation for one arm; the local player reuses its first-person track. */
	public static ChopsticksAnimation.Sample motion(
			LivingEntity entity, HumanoidArm arm, float partial) {
		// The arm matching the entity's main arm is the main hand, and the other arm is the off
		// hand.
		InteractionHand hand = entity.m_5737_() == arm
				? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
		if (entity == Minecraft.m_91087_().f_91074_) {
			ChopsticksMotion.Pose p = ChopsticksMotion.sample(
					Minecraft.m_91087_().f_91074_, hand, partial);
			return new ChopsticksAnimation.Sample(
					p.frame(), p.closure(), p.transfer(), p.foodReveal(), p.foodThickness());
		}
		ItemStack stack = entity.m_21120_(hand);
		EnumMap<HumanoidArm, ChopsticksAnimation.State> tracks = TRACKS.computeIfAbsent(
				entity, ignored -> new EnumMap<>(HumanoidArm.class));
		// The entity's map is created even without chopsticks. Only this arm's state is dropped,
		// and a rest sample with full reveal is returned.
		if (!(stack.m_41720_() instanceof ChopsticksItem)) {
			tracks.remove(arm);
			return new ChopsticksAnimation.Sample(ChopsticksAnimation.Frame.REST, 0, 0, 1, 0);
		}
		boolean active = entity.m_6117_() && entity.m_7655_() == hand;
		return tracks.computeIfAbsent(arm, ignored -> new ChopsticksAnimation.State())
				.sample(entity.f_19797_ + partial, active,
				ChopsticksItem.eatingProgress(stack, entity.m_21252_() + partial),
				!ChopsticksItem.heldFood(stack).m_41619_(), ChopsticksFoodGrip.thickness(stack));
	}

	public static void poseArms(HumanoidModel<?> model, LivingEntity entity, float age) {
		for (HumanoidArm arm : HumanoidArm.values()) {
			InteractionHand hand = entity.m_5737_() == arm
					? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
			ChopsticksAnimation.Sample motion = motion(
					entity, arm, Math.max(0, Math.min(1, age - entity.f_19797_)));
			// Both arms are sampled so an arm without chopsticks drops its state, but only
			// chopsticks arms are reposed.
			if (entity.m_21120_(hand).m_41720_() instanceof ChopsticksItem) {
			float angle = ChopsticksFoodGrip.angle(
					GltfRepository.get(TablewareModels.CHOPSTICKS),
					motion.foodThickness(), motion.closure(),
					motion.frame().foodScale() * motion.foodReveal());
				poseArm(model, arm, motion.frame().reach(), angle);
			}
		}
	}

	public static Vector3f mouth(HumanoidModel<?> model) {
		PoseStack stack = new PoseStack();
		model.f_102808_.m_104299_(stack);
		// A point below and in front of the head origin, carried into model space through the
		// head's transform.
		return stack.m_85850_().m_252922_().transformPosition(new Vector3f(0, -0.105f, -0.285f));
	}

	public static PoseStack hand(HumanoidModel<?> model, HumanoidArm arm) {
		PoseStack stack = new PoseStack();
		model.m_6002_(arm, stack);
		Vector3f grip = gripOffset(arm);
		stack.m_252880_(grip.x, grip.y, grip.z);
		return stack;
	}

	/** Offset from the vanilla hand anchor to the point where the chopsticks are held. */
	private static Vector3f gripOffset(HumanoidArm arm) {
		return new Vector3f(arm == HumanoidArm.RIGHT ? 0.04f : -0.04f, 0.56f, -0.1f);
	}

	/**
	 * Blends from a fixed rest rotation (reach 0) to the grip offset aimed at the solved wrist
	 * target (reach 1). The utensil length is 3 times the grip-to-tip-midpoint distance, matching
	 * the render scale of 3.
	 */
	public static void poseArm(HumanoidModel<?> model, HumanoidArm arm, float reach, float angle) {
		// The shoulder is the translation of the arm transform. UtensilKinematics solves the wrist
		// target from the shoulder, the mouth, a carry point, the grip offset length and the
		// scaled utensil length. The carry point is 0.65 forward, 0.04 up and 0.13 inward of the
		// shoulder.
		int side = arm == HumanoidArm.RIGHT ? 1 : -1;
		ModelPart part = side == 1 ? model.f_102811_ : model.f_102812_;
		PoseStack shoulderStack = new PoseStack();
		model.m_6002_(arm, shoulderStack);
		Vector3f shoulder = shoulderStack.m_85850_().m_252922_()
				.getTranslation(new Vector3f());
		Vector3f offset = gripOffset(arm);
		GltfModel gltf = GltfRepository.get(TablewareModels.CHOPSTICKS);
		float utensilLength = ChopsticksPose.foodAnchor(gltf, angle)
				.sub(ChopsticksPose.grip(gltf)).length() * TablewareModels.WORLD_SCALE;
		Vector3f target = UtensilKinematics.wrist(
				shoulder, mouth(model), new Vector3f(shoulder)
						.add(-side * 0.13f, 0.04f, -0.65f), offset.length(), utensilLength);
		Quaternionf rest = new Quaternionf().rotationZYX(
				side * 0.10f, -side * 0.18f, -1.05f);
		// finalPose turns the grip offset onto the shoulder-to-target direction. The sub here also
		// changes target in place.
		Quaternionf finalPose = new Quaternionf()
				.rotationTo(offset, target.sub(shoulder));
		// slerp changes rest in place. Reach 0 keeps the rest rotation, reach 1 gives finalPose
		// fully, and 0.5 gives the halfway blend.
		Vector3f rotation = UtensilKinematics.rotationAngles(
				rest.slerp(finalPose, reach));
		// Only the part's rotation is set, and its position is left as the model placed it.
		part.m_171327_(rotation.x, rotation.y, rotation.z);
	}

	public static void render(
			LivingEntity entity, ItemStack stack, HumanoidArm arm,
			HumanoidModel<?> model, PoseStack pose, MultiBufferSource buffers, int light) {
		// The partial tick comes from the client's current frame.
		render(stack, arm, model, motion(entity, arm, Minecraft.m_91087_().m_91296_()),
				pose, buffers, light);
	}

	public static void render(
			ItemStack stack, HumanoidArm arm, HumanoidModel<?> model, ChopsticksAnimation.Sample motion,
			PoseStack pose, MultiBufferSource buffers, int light) {
		int side = arm == HumanoidArm.RIGHT ? 1 : -1;
		GltfModel gltf = GltfRepository.get(TablewareModels.CHOPSTICKS);
			float angle = ChopsticksFoodGrip.angle(
					gltf, motion.foodThickness(), motion.closure(),
					motion.frame().foodScale() * motion.foodReveal());
		float scale = TablewareModels.WORLD_SCALE;
		Vector3f grip = ChopsticksPose.grip(gltf);
		Vector3f authored = ChopsticksPose.foodAnchor(
				gltf, angle).sub(grip).mul(side, -1, -side);
		Vector3f wrist = hand(model, arm).m_85850_().m_252922_()
				.getTranslation(new Vector3f());
		Vector3f eating = mouth(model).sub(wrist).normalize();
		// A fixed forward, upward and slightly inward direction: reach 0 aims the chopsticks along
		// it, and reach 1 aims them from the wrist at the mouth.
		Vector3f carry = new Vector3f(-side * 0.22f, 0.58f, -1).normalize();
		Vector3f direction = carry.lerp(eating, motion.frame().reach()).normalize();
		pose.m_85836_();
		pose.m_252880_(wrist.x, wrist.y, wrist.z);
		pose.m_252781_(new Quaternionf().rotationTo(authored, direction));
		pose.m_85841_(side, -1, -side);
		// Moving by the negative scaled grip puts the model's grip point on the wrist origin.
		pose.m_252880_(-grip.x * scale, -grip.y * scale, -grip.z * scale);
		TablewareItemRenderer.renderChopsticks(stack, gltf,
				side == 1 ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
						: ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
				pose, buffers, light, OverlayTexture.f_118083_, scale, angle,
				motion.frame().foodScale() * motion.foodReveal());
		pose.m_85849_();
	}
}

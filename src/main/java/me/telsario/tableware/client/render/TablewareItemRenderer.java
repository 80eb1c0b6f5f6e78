/*
 * Draws tableware items from glTF models in every display context, bowls with their contents and
 * chopsticks with any held food. Chopsticks in a first-person hand take a separate path: a motion
 * pose is sampled from the local player and handed to renderHeldChopsticks. Every other case gets
 * a per-context rotation and scale and is shifted so a chosen reference point sits at the block
 * centre. Both chopsticks paths end in renderChopsticks, which opens the sticks by an angle and
 * then attaches the food.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Set;

import me.telsario.tableware.client.gltf.GltfModel;
import me.telsario.tableware.client.gltf.GltfRenderer;
import me.telsario.tableware.client.gltf.GltfRepository;
import me.telsario.tableware.world.ChopsticksItem;
import me.telsario.tableware.world.HeldBowl;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class TablewareItemRenderer extends BlockEntityWithoutLevelRenderer {
	/**
	 * Node-name sets passed to GltfRenderer.renderItem in the two-pass chopsticks draw. The fixed
	 * pass uses HIDE_MOVING and the rotated pass uses HIDE_FIXED, so each stick is drawn once.
	 */
	private static final Set<String> HIDE_FIXED = Set.of("Chopstick_Fixed");
	private static final Set<String> HIDE_MOVING = Set.of("Chopstick_Moving");

	public TablewareItemRenderer() {
		super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
	}

	@Override
	public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
		// GUI scale is 3.3 for chopsticks and 4.8 for bowls. Every other context starts at
		// WORLD_SCALE (3.0), and GROUND later multiplies that by 0.7 to give 2.1.
		GltfModel model = GltfRepository.get(TablewareModels.item(stack));
		boolean chopsticks = stack.m_41720_() instanceof ChopsticksItem;
		float scale = context == ItemDisplayContext.GUI
				? chopsticks ? 3.3F : 4.8F
				: TablewareModels.WORLD_SCALE;

		pose.m_85836_();
		pose.m_85837_(0.5, 0.5, 0.5);
		// This branch returns early and does not reach the switch below. Its m_85836_ at the start
		// of the method is matched by the m_85849_ just before the return.
		if (chopsticks && (context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND)) {
			var player = Minecraft.m_91087_().f_91074_;
			boolean rightHand = context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
			// True when the rendered side matches the player's main arm. For a left-handed player,
			// the right-hand context therefore maps to the off hand.
			boolean mainHand = player != null && (player.m_5737_() == HumanoidArm.RIGHT) == rightHand;
			var hand = mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
			// With no player, a rest frame is used instead of a sampled one. Its food reveal is 0
			// for an empty held-food stack and 1 otherwise.
			var motion = player == null
					? new ChopsticksMotion.Pose(
							ChopsticksAnimation.Frame.REST,
							ChopsticksItem.heldFood(stack).m_41619_() ? 0.0F : 1.0F,
							ChopsticksFoodGrip.thickness(stack))
					: ChopsticksMotion.sample(player, hand, Minecraft.m_91087_().m_91296_());
			renderHeldChopsticks(stack, context, motion, pose, buffers, light, overlay);
			pose.m_85849_();
			return;
		}

		// Contexts not listed here, such as the head, fall through to default and get no extra
		// rotation.
		switch (context) {
			case GUI -> {
				pose.m_252781_(Axis.f_252403_.m_252977_(chopsticks ? -35.0F : 0.0F));
				pose.m_252781_(Axis.f_252529_.m_252977_(chopsticks ? 65.0F : 28.0F));
			}
			case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> {
				if (chopsticks) {
					pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
				}
				pose.m_252781_(Axis.f_252529_.m_252977_(chopsticks ? -12.0F : 25.0F));
			}
			case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> {
				pose.m_252781_(Axis.f_252529_.m_252977_(chopsticks ? 0.0F : 30.0F));
				if (chopsticks) {
					pose.m_252781_(Axis.f_252403_.m_252977_(context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND ? -12.0F : 12.0F));
				}
			}
			case FIXED -> pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
			case GROUND -> {
				scale *= 0.7F;
				pose.m_85837_(0.0, -0.25, 0.0);
			}
			default -> {
			}
		}
		// Chopsticks held in third person are anchored on their grip point rather than the model
		// centre. The translation below moves that point, scaled like the model, onto the block
		// centre set at the start.
		var center = chopsticks && (context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND)
				? ChopsticksPose.grip(model)
				: model.center();
		pose.m_252880_(-center.x * scale, -center.y * scale, -center.z * scale);
		if (chopsticks) {
			renderChopsticks(
					stack,
					model,
					context,
					pose,
					buffers,
					light,
					overlay,
					scale,
					ChopsticksFoodGrip.angle(
							stack,
							model,
							ChopsticksItem.heldFood(stack).m_41619_() ? 0.0F : 1.0F,
							1.0F),
					1.0F);
		} else {
			GltfRenderer.renderItem(model, pose, buffers, light, overlay, scale, context);
			pose.m_85836_();
			// The contents are scaled relative to the world size. A GUI bowl gives 4.8 / 3 = 1.6,
			// a bowl on the ground gives 2.1 / 3 = 0.7, and other contexts give 1.
			float bodyScale = scale / TablewareModels.WORLD_SCALE;
			pose.m_85841_(bodyScale, bodyScale, bodyScale);
			ServingContentsRenderer.render(
					HeldBowl.contents(stack),
					true,
					0,
					0.0F,
					new ServingAnimation<>(),
					pose,
					buffers,
					Minecraft.m_91087_().m_91291_(),
					light,
					overlay);
			pose.m_85849_();
		}
		pose.m_85849_();
	}

	/**
	 * Yaw is 180 + side × (35 + 70 × reach). A right hand at reach 0 gets 215° and at reach 1 gets
	 * 285°, while a left hand at reach 0 gets 145°. Pitch drops by 4° per unit of reach and rises
	 * 0.7° per unit of chew.
	 */
	public static void renderHeldChopsticks(ItemStack stack, ItemDisplayContext context, ChopsticksMotion.Pose motion, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
		var model = GltfRepository.get(TablewareModels.item(stack));
		int side = context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND ? 1 : -1;
		float reach = motion.frame().reach();
		float chew = motion.frame().chew();
		pose.m_85836_();
		pose.m_252781_(Axis.f_252436_.m_252977_(180.0F + side * (35.0F + reach * 70.0F)));
		pose.m_252781_(Axis.f_252529_.m_252977_(-20.0F - reach * 4.0F + chew * 0.7F));
		// Negating x and y together amounts to a half-turn about z for the left hand.
		if (side < 0) {
			pose.m_85841_(-1.0F, -1.0F, 1.0F);
		}
		float scale = TablewareModels.WORLD_SCALE;
		var center = ChopsticksPose.grip(model);
		pose.m_252880_(-center.x * scale, -center.y * scale, -center.z * scale);
		// foodScale feeds both the open angle and the food's size, so a food reveal of 0 also
		// hides the food.
		float foodScale = motion.frame().foodScale() * motion.foodReveal();
		renderChopsticks(stack, model, context, pose, buffers, light, overlay, scale, ChopsticksFoodGrip.angle(model, motion.foodThickness(), motion.closure(), foodScale), foodScale);
		pose.m_85849_();
	}

	/**
	 * An angle of exactly 0 draws the model in one pass. Otherwise the fixed stick is drawn first,
	 * then the moving stick alone, rotated about its pivot.
	 */
	static void renderChopsticks(ItemStack stack, GltfModel model, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers, int light, int overlay, float scale, float angle, float foodScale) {
		var food = ChopsticksItem.heldFood(stack);
		var minecraft = Minecraft.m_91087_();
		if (angle == 0.0F) {
			GltfRenderer.renderItem(model, pose, buffers, light, overlay, scale, context);
		} else {
			var pivot = ChopsticksPose.movingPivot(model);
			GltfRenderer.renderItem(model, pose, buffers, light, overlay, scale, context, HIDE_MOVING);
			pose.m_85836_();
			// Translating to the pivot, rotating, and translating back turns the stick about the
			// pivot instead of the origin. The pivot is in model units, so it is multiplied by
			// scale.
			pose.m_252880_(pivot.x * scale, pivot.y * scale, pivot.z * scale);
			pose.m_252781_(Axis.f_252436_.m_252977_(angle));
			pose.m_252880_(-pivot.x * scale, -pivot.y * scale, -pivot.z * scale);
			GltfRenderer.renderItem(model, pose, buffers, light, overlay, scale, context, HIDE_FIXED);
			pose.m_85849_();
		}
		// Food is skipped when the stack is empty or its scale is effectively zero.
		if (!food.m_41619_() && foodScale > 0.001F) {
			var attachment = ChopsticksPose.foodAnchor(model, angle);
			pose.m_85836_();
			pose.m_252880_(attachment.x * scale, attachment.y * scale, attachment.z * scale);
			var shape = ChopsticksFoodGrip.shape(food);
			pose.m_252781_(ChopsticksPose.foodRotation(model, angle, shape.normal()));
			// At world scale with foodScale 1 this equals PORTION_SCALE. GUI chopsticks get 3.3 /
			// 3 = 1.1 times that.
			float itemScale = TablewareFoodGeometry.PORTION_SCALE * foodScale * scale / TablewareModels.WORLD_SCALE;
			pose.m_85841_(itemScale, itemScale, itemScale);
			var origin = shape.center();
			// This shift happens after the scale, so the food shape's centre is given in the food
			// item's own units and lands on the anchor.
			pose.m_252880_(-origin.x, -origin.y, -origin.z);
			minecraft.m_91291_().m_269128_(food, ItemDisplayContext.FIXED, light, overlay, pose, buffers, minecraft.f_91073_, 0);
			pose.m_85849_();
		}
	}
}

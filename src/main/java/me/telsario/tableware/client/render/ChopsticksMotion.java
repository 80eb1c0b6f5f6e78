/*
 * Keeps one chopsticks animation state per hand for the local player and turns each sample into a
 * Pose for the renderers. The whole map resets when the player object or the tracked slot value
 * changes, and clear empties it on logout. pinchEmpty relies on sample to create the hand's state
 * first. Pinches by other entities are handed to the third-person tracker instead.
 */
package me.telsario.tableware.client.render;

import java.util.EnumMap;

import me.telsario.tableware.world.ChopsticksItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ChopsticksMotion {
	public record Pose(
			ChopsticksAnimation.Frame frame,
			float closure,
			float transfer,
			float foodReveal,
			float foodThickness) {
		/**
		 * This short form sets transfer to 0 and foodReveal to 1, meaning fully revealed.
		 */
		public Pose(ChopsticksAnimation.Frame frame, float closure, float foodThickness) {
			this(frame, closure, 0, 1, foodThickness);
		}
	}

	private static final EnumMap<InteractionHand, ChopsticksAnimation.State> TRACKS =
			new EnumMap<>(InteractionHand.class);
	private static LocalPlayer owner;
	private static int slot = -1;

	private ChopsticksMotion() {}

	public static void pinchEmpty(int entityId, InteractionHand hand) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || !(mc.f_91073_.m_6815_(entityId) instanceof LivingEntity entity)) return;
		ItemStack stack = entity.m_21120_(hand);
		// Only chopsticks holding no food are pinched empty.
		if (!(stack.m_41720_() instanceof ChopsticksItem) || !ChopsticksItem.heldFood(stack).m_41619_()) return;
		if (entity == mc.f_91074_) {
			// Sampling first guarantees TRACKS has an entry for this hand, so the get below is not
			// null.
			sample(mc.f_91074_, hand, mc.m_91296_());
			TRACKS.get(hand).pinchEmpty(entity.f_19797_ + mc.m_91296_());
		} else {
			ChopsticksThirdPersonRenderer.pinchEmpty(
					entity, hand, mc.m_91296_());
		}
	}

	public static Pose sample(LocalPlayer player, InteractionHand hand, float partial) {
		// A new player object or a changed slot value discards both hands' states, so each
		// restarts fresh.
		if (owner != player || slot != player.m_150109_().f_35977_) {
			TRACKS.clear();
			owner = player;
			slot = player.m_150109_().f_35977_;
		}
		ItemStack stack = player.m_21120_(hand);
		if (!(stack.m_41720_() instanceof ChopsticksItem)) {
			// Dropping the state means chopsticks put back into this hand start from a fresh
			// state.
			TRACKS.remove(hand);
			return new Pose(ChopsticksAnimation.Frame.REST, 0, 0);
		}

		boolean active = player.m_6117_() && player.m_7655_() == hand;
		// elapsed is the first value minus the second plus the partial tick. For example, 32 - 20
		// + 0.5 gives 12.5.
		float elapsed = stack.m_41779_() - player.m_21212_() + partial;
		ChopsticksAnimation.Sample s = TRACKS
				.computeIfAbsent(hand, ignored -> new ChopsticksAnimation.State())
				.sample(player.f_19797_ + partial, active, ChopsticksItem.eatingProgress(stack, elapsed),
						!ChopsticksItem.heldFood(stack).m_41619_(),
						ChopsticksFoodGrip.thickness(stack));
		return new Pose(s.frame(), s.closure(), s.transfer(), s.foodReveal(), s.foodThickness());
	}

	public static void clear() {
		TRACKS.clear();
		owner = null;
		slot = -1;
	}
}

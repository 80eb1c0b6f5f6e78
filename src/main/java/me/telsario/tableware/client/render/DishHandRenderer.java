/*
 * Replaces the vanilla first-person hand drawing whenever a bowl is held. For each hand-render
 * event with a bowl stack, it moves the pose to a wrist position and draws the player's arm and
 * sleeve. It then draws the dish model and its contents, and cancels the event. The contents
 * animations live in a static per-hand map. That map belongs to one player and one selected hotbar
 * slot, and is wiped when either changes or when clear() is called. The wrist position also reacts
 * to the chopsticks motion sampled for the other hand.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;

import me.telsario.tableware.Tableware;
import me.telsario.tableware.client.gltf.GltfRenderer;
import me.telsario.tableware.client.gltf.GltfRepository;
import me.telsario.tableware.world.HeldBowl;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = Tableware.MOD_ID,
        value = Dist.CLIENT
)
public final class DishHandRenderer {
    /**
     * Holds one contents animation per hand, so main-hand and off-hand dishes fade portions in and
     * out independently. renderHand creates each entry the first time that hand is drawn.
     */
    private static final EnumMap<InteractionHand, ServingAnimation<ServingContentsRenderer.Portion>> MOTION =
            new EnumMap<>(InteractionHand.class);
    /**
     * With owner null after clear(), the next bowl render always re-binds the state to the current
     * player and slot.
     */
    private static AbstractClientPlayer owner;
    private static int slot = -1;

    private DishHandRenderer() {
    }

    /**
     * Dropping every animation means the next bowl drawn starts with its contents already settled,
     * with no enter transitions.
     */
    public static void clear() {
        MOTION.clear();
        owner = null;
        slot = -1;
    }

    @SubscribeEvent
    public static void renderHand(RenderHandEvent event) {
        // The event is left uncancelled for any other item, so normal rendering handles it.
        if (!HeldBowl.isBowl(event.getItemStack())) return;
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // Animation state is reset whenever the player or the selected hotbar slot changes
        if (owner != player || slot != player.m_150109_().f_35977_) {
            clear();
            owner = player;
            slot = player.m_150109_().f_35977_;
        }
        var hand = event.getHand();
        // The main hand uses the player's main arm, and the off hand uses the opposite arm.
        var arm = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
        // The reach sampled from the opposite hand's chopsticks motion feeds transformWrist, so
        // the dish shifts as the utensil moves.
        var utensilHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
        var utensil = ChopsticksMotion.sample(player, utensilHand, event.getPartialTick());
        var pose = event.getPoseStack();
        // This push is matched by the pop after renderAtWrist, so the caller's pose comes back
        // unchanged.
        pose.m_85836_();
        transformWrist(
                pose,
                arm == HumanoidArm.RIGHT ? 1 : -1,
                event.getEquipProgress(),
                event.getSwingProgress(),
                player.f_19797_ + event.getPartialTick(),
                utensil.frame().reach()
        );
        renderAtWrist(
                player,
                arm,
                event.getItemStack(),
                pose,
                event.getMultiBufferSource(),
                event.getPackedLight(),
                player.f_19797_ + event.getPartialTick(),
                MOTION.computeIfAbsent(hand, ignored -> new ServingAnimation<>())
        );
        pose.m_85849_();
        // Cancelling stops vanilla from drawing this hand's item and arm a second time on top of
        // what renderAtWrist drew.
        event.setCanceled(true);
    }

    /**
     * Builds the wrist offset from fixed base values plus four influences: equip lowers the dish,
     * the swing arc dips it and pushes it away, utensil reach pulls it inward and up, and an
     * optional bob adds height. Example: right arm with equip 0, no swing, reach 0 and no bob
     * gives the translation (0.37, -0.35, -0.77). Equip 1 drops y to -0.95, and reach 1 moves x to
     * 0.345 and y up by 0.025.
     */
    public static void transformWrist(
            PoseStack pose,
            int side,
            float equip,
            float swing,
            float time,
            float utensilReach
    ) {
        // The smoothed swing is passed through sin(pi*x), so the arc is largest where the smoothed
        // value is one half.
        float swingArc = (float) Math.sin(
                Math.PI * ChopsticksAnimation.smooth(0, 1, swing)
        );
        // The bob is applied only when this boolean client option is on, and it never exceeds
        // 0.002 either way.
        float breath = Minecraft.m_91087_().f_91066_.m_231830_().m_231551_()
                ? (float) Math.sin(time * 0.09) * 0.002F
                : 0;
        pose.m_85837_(
                side * (0.37 - 0.025 * utensilReach),
                -0.35 - 0.6 * equip - 0.05 * swingArc + 0.025 * utensilReach + breath,
                -0.77 - 0.10 * swingArc
        );
        // The dish tilts by 26 degrees plus up to 5 more at the peak of the swing. The second
        // rotation is mirrored by side.
        pose.m_252781_(Axis.f_252529_.m_252977_(26 + 5 * swingArc));
        pose.m_252781_(Axis.f_252403_.m_252977_(side * -5));
    }

    /**
     * Draws in whatever wrist pose the caller has set up. The arm is optional, but the dish and
     * its contents are always drawn.
     */
    public static void renderAtWrist(
            AbstractClientPlayer player,
            HumanoidArm arm,
            ItemStack dish,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            float time,
            ServingAnimation<ServingContentsRenderer.Portion> motion
    ) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        // The arm is drawn only when this player check passes and the entity renderer is a
        // PlayerRenderer. Otherwise only the dish appears.
        if (!player.m_20145_()
                && Minecraft.m_91087_().m_91290_().m_114382_(player)
                instanceof PlayerRenderer renderer
        ) {
            // The arm transforms sit in their own push/pop, so the dish below still renders from
            // the wrist pose.
            pose.m_85836_();
            pose.m_85837_(side * 0.025, -0.13, 0.045);
            pose.m_252781_(Axis.f_252403_.m_252977_(side * 16));
            pose.m_252781_(Axis.f_252529_.m_252977_(-70));
            pose.m_85841_(0.68F, 0.68F, 0.68F);
            // Slim models shift half as far sideways, 0.03125 instead of 0.0625, to fit the
            // narrower arm.
            pose.m_85837_(side * (player.m_108564_().equals("slim") ? 0.03125 : 0.0625), -0.56, 0);
            var model = renderer.m_7200_();
            var part = side == 1 ? model.f_102811_ : model.f_102812_;
            ChopsticksHandRenderer.renderPart(part, player, pose, buffers, light, false);
            // The sleeve layer is drawn only when the player has that side's sleeve part enabled.
            if (player.m_36170_(side == 1 ? PlayerModelPart.RIGHT_SLEEVE : PlayerModelPart.LEFT_SLEEVE)) {
                ChopsticksHandRenderer.renderPart(
                        side == 1 ? model.f_103375_ : model.f_103374_,
                        player,
                        pose,
                        buffers,
                        light,
                        true
                );
            }
            pose.m_85849_();
        }
        GltfRenderer.renderItem(
                GltfRepository.get(TablewareModels.item(dish)),
                pose,
                buffers,
                light,
                OverlayTexture.f_118083_,
                TablewareModels.WORLD_SCALE,
                side == 1 ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND
        );
        // Contents are laid out as a bowl with seed 0. The animation is driven by ticks plus
        // partial tick and uses this hand's stored state.
        ServingContentsRenderer.render(
                HeldBowl.contents(dish),
                true,
                0,
                time,
                motion,
                pose,
                buffers,
                Minecraft.m_91087_().m_91291_(),
                light,
                OverlayTexture.f_118083_
        );
    }
}

/*
 * Replaces the first-person hand render whenever the event's stack holds chopsticks. renderHand
 * samples ChopsticksMotion for that hand, places the wrist with transformWrist, and draws the arm,
 * sleeve and chopsticks through renderAtWrist. It then cancels the event so the default hand is
 * not drawn. The client tick also samples both hands at partial 0, so each hand's track is updated
 * every tick and not only when a hand is drawn. Logging out empties the four render caches that
 * hold per-player animation state.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import me.telsario.tableware.Tableware;
import me.telsario.tableware.world.ChopsticksItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Renders the first-person arm and held chopsticks in place of the vanilla hand. */
@Mod.EventBusSubscriber(modid = Tableware.MOD_ID, value = Dist.CLIENT)
public final class ChopsticksHandRenderer {
    private ChopsticksHandRenderer() {}

    @SubscribeEvent
    public static void renderHand(RenderHandEvent event) {
        // Any other item returns before the pose stack is touched or the event is cancelled, which
        // leaves the normal hand rendering in place.
        if (!(event.getItemStack().m_41720_() instanceof ChopsticksItem)) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // The main hand uses the player's main-arm value, and the off hand uses the value derived
        // from it.
        HumanoidArm arm = event.getHand() == InteractionHand.MAIN_HAND
                ? player.m_5737_() : player.m_5737_().m_20828_();
        ChopsticksMotion.Pose pose = ChopsticksMotion.sample(
                player, event.getHand(), event.getPartialTick());
        PoseStack stack = event.getPoseStack();
        stack.m_85836_();
        // side is +1 for the right arm and -1 for the left, and it mirrors every X offset and Z
        // turn. age adds the partial tick to the tick count, so the bob stays continuous between
        // ticks.
        transformWrist(stack, arm == HumanoidArm.RIGHT ? 1 : -1, pose,
                event.getEquipProgress(), event.getSwingProgress(),
                player.f_19797_ + event.getPartialTick());
        renderAtWrist(player, arm, event.getItemStack(), pose,
                stack, event.getMultiBufferSource(), event.getPackedLight());
        stack.m_85849_();
        event.setCanceled(true);
    }

    /**
     * Wrist offsets blend their inputs linearly: reach lifts and pushes the wrist forward, the
     * swing arc and transfer pull it inward and down, and equip progress drops it by 0.6. The arc
     * is the sine of the smoothed swing, so it peaks at mid-swing. Example for the right arm: arc
     * 0 and transfer 0 give an X offset of 0.38, while arc 1 and transfer 1 give 0.38 - 0.045 -
     * 0.025 = 0.31.
     */
    public static void transformWrist(PoseStack stack, int side,
            ChopsticksMotion.Pose pose, float equip, float swing, float age) {
        ChopsticksAnimation.Frame frame = pose.frame();
        float travel = frame.reach();
        float chew = frame.chew();
        float easedSwing = ChopsticksAnimation.smooth(0, 1, swing);
        float arc = (float) Math.sin(easedSwing * Math.PI);
        float transfer = pose.transfer();
        boolean bobbing = Minecraft.m_91087_().f_91066_.m_231830_().m_231551_();
        // The bob shrinks as reach rises and is 0 at full reach, since 1 - travel = 0. It is also
        // 0 when the checked client option is off.
        float walkingBob = bobbing
                ? (float) Math.sin(age * 0.09) * 0.0025F * (1 - travel) : 0;
        stack.m_85837_(side * (0.38 - 0.045 * arc - 0.025 * transfer),
                -0.33 + 0.06 * travel + 0.003 * chew + walkingBob - 0.6 * equip
                        - 0.04 * transfer, -0.66 + 0.28 * travel
                        - 0.08 * arc - 0.065 * transfer);
        // The X tilt reaches -18 degrees when arc and transfer are both 1, and the Z turn is
        // mirrored by side.
        stack.m_252781_(Axis.f_252529_.m_252977_(-8 * arc - 10 * transfer));
        stack.m_252781_(Axis.f_252403_.m_252977_(side * (4 * arc + 5 * transfer)));
    }

    /**
     * Draws the player's arm model, plus the sleeve layer when shown, under its own local
     * transform based on reach. It then always draws the held chopsticks under the incoming pose,
     * so the arm transform never moves the chopsticks.
     */
    public static void renderAtWrist(
            AbstractClientPlayer player, HumanoidArm arm, ItemStack stack,
            ChopsticksMotion.Pose motion, PoseStack pose,
            MultiBufferSource buffers, int light) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        // Arm drawing is skipped when this check fails or when the player's renderer is not a
        // PlayerRenderer, but the chopsticks are still drawn.
        if (!player.m_20145_()) {
            if (Minecraft.m_91087_().m_91290_().m_114382_(player)
                    instanceof PlayerRenderer playerRenderer) {
                pose.m_85836_();
                pose.m_252781_(Axis.f_252403_.m_252977_(
                        side * (25 - 10 * motion.frame().reach())));
                pose.m_252781_(Axis.f_252529_.m_252977_(
                        -62 + 8 * motion.frame().reach()));
                // The 0.68 scale and the -0.56 drop bring the model arm to the wrist. Slim skins
                // shift sideways half as far as others: 0.03125 instead of 0.0625.
                pose.m_85841_(0.68F, 0.68F, 0.68F);
                boolean slim = player.m_108564_().equals("slim");
                pose.m_85837_(side * (slim ? 0.03125 : 0.0625), -0.56, 0);
                PlayerModel<AbstractClientPlayer> model =
                        playerRenderer.m_7200_();
                renderPart(arm == HumanoidArm.RIGHT
                        ? model.f_102811_ : model.f_102812_,
                        player, pose, buffers, light, false);
                // The sleeve is a second pass, drawn only when the player shows that sleeve part,
                // and it uses the overlay render type.
                if (player.m_36170_(arm == HumanoidArm.RIGHT
                        ? PlayerModelPart.RIGHT_SLEEVE
                        : PlayerModelPart.LEFT_SLEEVE)) {
                    renderPart(arm == HumanoidArm.RIGHT
                            ? model.f_103375_ : model.f_103374_,
                            player, pose, buffers, light, true);
                }
                pose.m_85849_();
            }
        }
        TablewareItemRenderer.renderHeldChopsticks(stack,
                arm == HumanoidArm.RIGHT
                        ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                motion, pose, buffers, light, OverlayTexture.f_118083_);
    }

    /**
     * Borrows a model part shared with normal player rendering. Its pose is zeroed and it is
     * forced visible so it draws exactly at the supplied pose. The finally block restores the
     * saved pose and visibility even if drawing throws. The overlay flag picks between two render
     * types built from the player's skin texture.
     */
    static void renderPart(ModelPart part, AbstractClientPlayer player,
            PoseStack pose, MultiBufferSource buffers, int light,
            boolean overlay) {
        PartPose original = part.m_171308_();
        boolean visible = part.f_104207_;
        try {
            part.m_104227_(0, 0, 0);
            part.m_171327_(0, 0, 0);
            part.f_104207_ = true;
            part.m_104301_(pose, buffers.m_6299_(overlay
                    ? RenderType.m_110473_(player.m_108560_())
                    : RenderType.m_110446_(player.m_108560_())),
                    light, OverlayTexture.f_118083_);
        } finally {
            part.m_171322_(original);
            part.f_104207_ = visible;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Work happens only in the END phase, and only while a local player exists.
        if (event.phase != TickEvent.Phase.END || player == null) return;
        for (InteractionHand hand : InteractionHand.values()) {
            // Partial 0 samples each hand's track at whole ticks even when no hand render happens
            // this tick.
            ChopsticksMotion.sample(player, hand, 0);
        }
    }

    /**
     * These caches hold per-player animation state, and clearing them keeps it from carrying into
     * the next session.
     */
    @SubscribeEvent
    public static void disconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        ChopsticksMotion.clear();
        ServingContentsRenderer.clear();
        ChopsticksThirdPersonRenderer.clear();
        DishHandRenderer.clear();
    }
}

package me.telsario.tableware.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.*;

import me.telsario.tableware.Host;
import me.telsario.tableware.client.gltf.GltfGpuRenderer;
import me.telsario.tableware.client.render.*;
import me.telsario.tableware.world.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Vertex;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.*;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * Renders the plate, a filled bowl and food-holding chopsticks through the client's item renderer
 * and hand events, recording output in BufferSource instances to count glTF and food vertices. The
 * sticks helper stores food in chopsticks. The bowl helper moves that food into a fresh white bowl
 * with HeldBowl.transfer. The tests then cover every display context, the gap between the
 * chopstick tips, immediate GUI drawing against queued world drawing, and first-person hand vertex
 * counts. They also check wrist and arm pose numbers and the chopsticks motion track over ticks.
 */
class ItemAndHandRenderTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private static final InteractionHand OFF = InteractionHand.OFF_HAND;
    /**
     * Food items are counted by their vertices under this render type, kept apart from the glTF
     * types.
     */
    private static final RenderType FOOD = RenderType.entityCutout(ItemRenderer.ATLAS);
    private final Host host = new Host();

    private static ItemStack sticks(Item food) {
        var sticks = new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get());
        // A null food stores the f_41583_ stack as the held food, giving empty chopsticks.
        ChopsticksItem.setHeldFood(sticks, food == null ? ItemStack.f_41583_ : new ItemStack(food));
        return sticks;
    }

    private static ItemStack bowl(Item food) {
        var bowl = new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get());
        // The temporary sticks stack is dropped after the transfer; only the bowl's result is
        // returned.
        HeldBowl.transfer(sticks(food), bowl);
        return bowl;
    }

    private void draw(ItemStack stack, ItemDisplayContext context, MultiBufferSource buffers) {
        host.client.m_91291_().m_269128_(stack, context, Minecraft.FULL_BRIGHT, OverlayTexture.f_118083_, new PoseStack(),
                buffers, host.level, 0);
    }

    /** Through a plain source, so the buffered path. */
    private BufferSource draw(ItemStack stack, ItemDisplayContext context) {
        var buffers = new BufferSource();
        // The method reference wraps the source in a new MultiBufferSource, while vertices still
        // land in buffers for counting.
        draw(stack, context, buffers::m_6299_);
        return buffers;
    }

    private static List<Vertex> gltf(BufferSource buffers) {
        // glTF output is recognised by render type names starting with tableware_gltf, across
        // however many such types were used.
        return buffers.types().stream().filter(type -> type.toString().startsWith("tableware_gltf"))
                .flatMap(type -> buffers.vertices(type).stream()).toList();
    }

    private static Vector3f mean(List<Vertex> vertices) {
        var sum = new Vector3f();
        vertices.forEach(vertex -> sum.add(vertex.position()));
        // An empty list divides by zero and gives NaN components, so callers first check that glTF
        // vertices exist.
        return sum.div(vertices.size());
    }

    @Test
    void itemsDrawInEveryDisplayContext() {
        // Each case holds a stack, the number of distinct glTF centroids expected across all
        // display contexts, and the food vertices expected in every context. The plate draws no
        // food, while the bowl and chopsticks draw 8 food vertices each.
        Object[][] cases = {{new ItemStack(TablewareItems.PLATE.get()), 6, 0}, {bowl(Items.APPLE), 6, 8}, {sticks(Items.BREAD), 8, 8}};
        for (Object[] c : cases) {
            var poses = new HashSet<String>();
            for (ItemDisplayContext context : ItemDisplayContext.values()) {
                var buffers = draw((ItemStack) c[0], context);
                assertEquals(c[2], buffers.vertexCount(FOOD), c[0] + " " + context);
                assertFalse(gltf(buffers).isEmpty());
                // Rounding to three decimals makes contexts that share a transform collapse into
                // one entry. The plate and bowl give 6 distinct poses, the chopsticks 8.
                poses.add(mean(gltf(buffers)).toString(new java.text.DecimalFormat("0.000")));
            }
            assertEquals(c[1], poses.size(), c[0].toString());
        }
    }

    /** The closest matching vertices of the two sticks. */
    private static Vector3f[] tips(List<Vertex> sticks) {
        // Pairs vertex i with vertex i + half, so the first half must be one stick and the second
        // half the other in matching order. An odd last vertex is ignored, and fewer than two
        // vertices returns null.
        Vector3f[] tips = null;
        for (int i = 0, half = sticks.size() / 2; i < half; i++) {
            var a = sticks.get(i).position();
            var b = sticks.get(i + half).position();
            if (tips == null || a.distance(b) < tips[0].distance(tips[1])) {
                tips = new Vector3f[] {a, b};
            }
        }
        return tips;
    }

    @Test
    void heldFoodSitsBetweenTipsClosedToItsThickness() {
        var open = tips(gltf(draw(sticks(null), ItemDisplayContext.FIXED)));
        // Empty chopsticks hold their tips open 3 × 0.032 = 0.096 apart in the FIXED context.
        assertEquals(3 * 0.032F, open[0].distance(open[1]), 1e-3F);
        var fed = draw(sticks(Items.APPLE), ItemDisplayContext.FIXED);
        var closed = tips(gltf(fed));
        // With an apple, the gap closes to the food's thickness plus two contact radii, scaled by
        // the same 3. The thickness term is 0.0625 × 0.26 / 3 ≈ 0.00542.
        assertEquals(3 * (0.0625F * 0.26F / 3 + 2 * ChopsticksPose.CONTACT_RADIUS), closed[0].distance(closed[1]), 1e-3F);
        // The food's vertex centroid must lie within 0.02 of the midpoint between the closed tips.
        assertEquals(0, mean(fed.vertices(FOOD)).distance(closed[0].add(closed[1], new Vector3f()).div(2)), 0.02F);
    }

    @Test
    void guiDrawsAtOnceWorldQueues() {
        var target = host.client.m_91385_();
        // A black target and an orthographic projection let the GUI draw be seen as a non-black
        // pixel at the centre of the 320 × 240 window.
        target.clear(0, 0, 0, 1);
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(-1, 1, -1, 1, -10, 10));
        var main = host.client.m_91269_().m_110104_();
        var plate = new ItemStack(TablewareItems.PLATE.get());
        GltfGpuRenderer.beginWorld();
        draw(new ItemStack(Items.APPLE), ItemDisplayContext.FIXED, main);
        draw(plate, ItemDisplayContext.GUI, main);
        // FOOD, so far used only by the apple, already counts as drawn right after the GUI draw of
        // the plate.
        assertTrue(main.drawn(FOOD));
        assertNotEquals(0xFF000000, target.pixel(160, 120));
        // Inside the world batch, the FIXED draw is queued instead of buffered. After the flush,
        // main holds no glTF vertices, and the debug line reports the one queued instance.
        draw(plate, ItemDisplayContext.FIXED, main);
        GltfGpuRenderer.flushWorld(RenderSystem.getProjectionMatrix());
        assertTrue(gltf(main).isEmpty());
        host.client.f_91066_.f_92063_ = true;
        assertTrue(host.client.debugText().get(0).contains(" 1 world instances"));
    }

    /** Vertex counts of arm, sleeve, glTF and food. */
    private List<Integer> hand(InteractionHand hand, boolean cancelled) {
        var buffers = new BufferSource();
        // The event must come back cancelled exactly when the mod draws that hand itself. The
        // counts are taken from the buffers it filled.
        assertEquals(cancelled, MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, new PoseStack(), buffers::m_6299_,
                Minecraft.FULL_BRIGHT, 0, 0, 0, host.local.m_21120_(hand))));
        return List.of(buffers.vertexCount(RenderType.m_110446_(AbstractClientPlayer.SKIN)),
                buffers.vertexCount(RenderType.m_110473_(AbstractClientPlayer.SKIN)), gltf(buffers).size(), buffers.vertexCount(FOOD));
    }

    @Test
    void firstPersonHands() {
        host.local.m_21008_(MAIN, sticks(Items.APPLE));
        host.local.m_21008_(OFF, bowl(Items.BREAD));
        host.local.setModelPart(PlayerModelPart.RIGHT_SLEEVE, false);
        // The main hand is the right arm with its sleeve hidden, so it draws no sleeve vertices.
        // The off hand draws 24 sleeve vertices, and the bowl's glTF (180) outnumbers the
        // chopsticks' (72).
        assertEquals(List.of(24, 0, 72, 8), hand(MAIN, true));
        assertEquals(List.of(24, 24, 180, 8), hand(OFF, true));
        host.local.m_21008_(MAIN, new ItemStack(Items.APPLE));
        // A plain apple leaves the event uncancelled and nothing is drawn into these buffers.
        assertEquals(List.of(0, 0, 0, 0), hand(MAIN, false));
    }

    private Vector3f wrist(ItemStack stack, HumanoidArm arm, float equip) {
        var pose = new PoseStack();
        // The extension must report the transform as handled; the wrist is the translation left in
        // the pose after it.
        assertTrue(IClientItemExtensions.of(stack).applyForgeHandTransform(pose, host.local, arm, stack, 0, equip, 0));
        return pose.m_85850_().m_252922_().getTranslation(new Vector3f());
    }

    @Test
    void handTransformAndArmPoses() {
        assertEquals(0, new Vector3f(0.38F, -0.33F, -0.66F).distance(wrist(sticks(null), HumanoidArm.RIGHT, 0)), 1e-5F);
        // The left arm at equip 1 ends lower than the right arm at equip 0: -1.06 against -0.33 in
        // y.
        assertEquals(0, new Vector3f(-0.43F, -1.06F, -0.78F).distance(wrist(bowl(null), HumanoidArm.LEFT, 1)), 1e-5F);
        var other = new RemotePlayer(host.level, "Other");
        other.m_21008_(MAIN, bowl(null));
        other.m_21008_(OFF, new ItemStack(Items.APPLE));
        // Rendering the other player poses the default skin model's arm parts for a bowl in the
        // main hand and an apple in the off hand.
        host.client.m_91290_().m_114384_(other, 0, 0, 0, 0, 0, new PoseStack(), new BufferSource(), 0);
        var model = host.client.m_91290_().getSkinMap().get("default").m_7200_();
        assertEquals(List.of(-1.12F, -0.16F, 0.1F, (float) -Math.PI / 10), List.of(model.f_102811_.f_104203_,
                model.f_102811_.f_104204_, model.f_102811_.f_104205_, model.f_102812_.f_104203_));
        other.m_21008_(OFF, sticks(null));
        // Applies the off-hand chopsticks arm pose directly to the same model for the left arm,
        // then checks the three rotations of f_102812_.
        IClientItemExtensions.of(sticks(null)).getArmPose(other, OFF, sticks(null)).applyTransform(model, other, HumanoidArm.LEFT);
        assertEquals(0, new Vector3f(-1.05F, 0.18F, -0.1F).distance(model.f_102812_.f_104203_, model.f_102812_.f_104204_, model.f_102812_.f_104205_), 1e-5F);
    }

    private ChopsticksMotion.Pose sample(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each step runs the local player's m_8119_ once before the pose is sampled at partial
            // tick 0.
            host.local.m_8119_();
        }
        return ChopsticksMotion.sample(host.local, MAIN, 0);
    }

    @Test
    void eatingChewingAndPinchMoveOverTime() {
        host.local.m_21008_(MAIN, sticks(Items.APPLE));
        host.local.m_6672_(MAIN);
        // Right after m_6672_ on the main hand, reach is still 0 until a tick passes.
        assertEquals(0, sample(0).frame().reach());
        var eating = sample(20).frame();
        // After 20 ticks the reach is almost full, chewing is past halfway and the food has shrunk
        // below 0.8 of its size.
        assertTrue(eating.reach() > 0.99F && eating.chew() > 0.5F && eating.foodScale() < 0.8F, eating.toString());
        host.local.m_5810_();
        sample(0);
        // After m_5810_, reach falls back to 0 within six ticks.
        assertEquals(0, sample(6).frame().reach());
        host.local.m_21008_(MAIN, sticks(null));
        ChopsticksMotion.pinchEmpty(host.local.m_19879_(), MAIN);
        var closure = new ArrayList<Float>();
        // The steps add up to 0, 1, 2, 6, 7 and 12 ticks after the pinch, giving closures 0, 0.5,
        // 1, 0, 0.5 and 0.
        for (int tick : new int[] {0, 1, 1, 4, 1, 5}) {
            closure.add(sample(tick).closure());
            // Third person shares the local player's first-person track.
            assertEquals(closure.get(closure.size() - 1), ChopsticksThirdPersonRenderer.motion(host.local, HumanoidArm.RIGHT, 0).closure());
        }
        assertEquals(List.of(0F, 0.5F, 1F, 0F, 0.5F, 0F), closure);
    }
}

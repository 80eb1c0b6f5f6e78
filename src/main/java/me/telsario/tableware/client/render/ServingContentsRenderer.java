/*
 * Lays serving contents out as a pile of single-item portions and draws them with enter and leave
 * animation. The block-entity entry point takes its time from world game time and its seed from
 * the block position. It keeps one animation per block entity in a weak map, then delegates to the
 * list entry point. Held-dish renderers call the list entry point directly with their own
 * animation state. That method expands each stack into one portion per item, samples the
 * animation, and renders each visible frame in the FIXED item context.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.telsario.tableware.world.BowlBlockEntity;
import me.telsario.tableware.world.PlateBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class ServingContentsRenderer {
    /**
     * Because the map is weak, an entry can be dropped once its block entity is no longer
     * referenced elsewhere. clear() empties it completely.
     */
    private static final Map<PlateBlockEntity, ServingAnimation<Portion>> MOTION =
            new WeakHashMap<>();

    private ServingContentsRenderer() {
    }

    public static void clear() {
        MOTION.clear();
    }

    public static void render(
            PlateBlockEntity plate,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            ItemRenderer itemRenderer,
            int light,
            int overlay
    ) {
        boolean bowl = plate instanceof BowlBlockEntity;
        // Without a level, time stays at 0, so the animation never advances.
        float time = plate.m_58904_() == null
                ? 0
                : plate.m_58904_().m_46467_() + partialTick;
        pose.m_85836_();
        pose.m_85837_(0.5, 0, 0.5);
        render(
                plate.getStacks(),
                bowl,
                plate.m_58899_().hashCode(),
                time,
                MOTION.computeIfAbsent(plate, ignored -> new ServingAnimation<>()),
                pose,
                buffers,
                itemRenderer,
                light,
                overlay
        );
        pose.m_85849_();
    }

    public static void render(
            List<ItemStack> items,
            boolean bowl,
            int seed,
            float time,
            ServingAnimation<Portion> motion,
            PoseStack pose,
            MultiBufferSource buffers,
            ItemRenderer itemRenderer,
            int light,
            int overlay
    ) {
        var portions = new ArrayList<Portion>();
        // Stacking starts at 0.095 in a bowl and 0.035 on a plate.
        float top = bowl ? TablewareFoodGeometry.BOWL_FOOD_Y : 0.035F;
        int index = 0;
        // Each single item is stacked on top of the previous one
        for (var stack : items) {
            // Each item in a stack's count becomes its own portion, so a stack of 3 adds 3 layers.
            for (int count = 0; count < stack.m_41613_(); count++) {
                float size = TablewareFoodGeometry.PORTION_SCALE;
                // Block items are a full 0.26 thick, and other items 0.26/16 = 0.01625. On a plate
                // the first flat item is centred at 0.043125, and the next at 0.0595.
                float thickness = stack.m_41720_() instanceof BlockItem ? size : size / 16;
                float height = top + thickness / 2;
                portions.add(new Portion(
                        stack.m_255036_(1),
                        height,
                        size,
                        bowl ? index * 37F : index * 11F,
                        seed + index
                ));
                top += thickness;
                index++;
            }
        }
        var frames = motion.sample(
                portions,
                time,
                (left, right) -> ItemStack.m_41728_(left.stack(), right.stack())
        );
        for (var frame : frames) {
            // Portions that have shrunk almost to nothing while leaving are skipped entirely.
            if (frame.scale() < 0.001F) continue;
            var portion = frame.value();
            pose.m_85836_();
            pose.m_85837_(
                    0,
                    portion.height() + frame.lift() + (bowl ? 0.001 : 0),
                    0
            );
            // The transition tilt is applied first, then a 90-degree turn, then the portion's own
            // spin.
            pose.m_252781_(Axis.f_252436_.m_252977_(frame.tilt()));
            pose.m_252781_(Axis.f_252529_.m_252977_(90));
            pose.m_252781_(Axis.f_252403_.m_252977_(portion.rotation()));
            // The portion size is multiplied by the animated scale. For example, 0.26 × 0.72 =
            // 0.1872 at the start of an entry.
            float scale = portion.width() * frame.scale();
            pose.m_85841_(scale, scale, scale);
            itemRenderer.m_269128_(
                    portion.stack(),
                    ItemDisplayContext.FIXED,
                    light,
                    overlay,
                    pose,
                    buffers,
                    Minecraft.m_91087_().f_91073_,
                    portion.seed()
            );
            pose.m_85849_();
        }
    }

    /**
     * height is the portion's centre height above the base, width its size, and rotation its spin
     * in degrees.
     */
    public record Portion(
            ItemStack stack,
            float height,
            float width,
            float rotation,
            int seed
    ) {
    }
}

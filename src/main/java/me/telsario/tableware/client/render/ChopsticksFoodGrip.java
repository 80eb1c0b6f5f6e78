package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import me.telsario.tableware.client.gltf.GltfModel;
import me.telsario.tableware.world.ChopsticksItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Computes how far a pinch must open for a loaded rigid Minecraft food model. */
public final class ChopsticksFoodGrip {
    /**
     * thickness is the extent along normal; center is the grip point, in the space of the FIXED
     * display transform.
     */
    public record Shape(float thickness, Vector3f center, Vector3f normal) {}

    /**
     * Weak keys let cached shapes go once a baked model is no longer referenced elsewhere.
     */
    private static final Map<BakedModel, Shape> SHAPES = new WeakHashMap<>();

    private ChopsticksFoodGrip() {}

    public static Shape shape(ItemStack food) {
        Minecraft mc = Minecraft.m_91087_();
        // Each baked model is measured once; later stacks that resolve to the same model reuse the
        // cached Shape.
        return SHAPES.computeIfAbsent(
                mc.m_91291_().m_174264_(food, mc.f_91073_, null, 0),
                ChopsticksFoodGrip::measure);
    }

    public static float angle(ItemStack sticks, GltfModel model, float closure, float foodScale) {
        return angle(model, thickness(sticks), closure, foodScale);
    }

    public static float thickness(ItemStack sticks) {
        ItemStack food = ChopsticksItem.heldFood(sticks);
        // When m_41619_ reports true for the held food, thickness is 0 and no shape is measured.
        return food.m_41619_() ? 0f : shape(food).thickness();
    }

    public static float angle(GltfModel model, float thickness, float closure, float foodScale) {
        // For example, thickness 0.3 with foodScale 1 passes 0.026 to pinchAngle; closure then
        // scales the angle, so closure 0 gives 0.
        return ChopsticksPose.pinchAngle(model, thickness * 0.26F * foodScale / 3f) * closure;
    }

    private static Shape measure(BakedModel model) {
        PoseStack display = new PoseStack();
        model.m_7442_().m_269404_(ItemDisplayContext.FIXED).m_111763_(false, display);
        Matrix4f transform = display.m_85850_().m_252922_();
        // The model's +Z after the display transform is the depth axis along which thickness is
        // measured.
        Vector3f normal = transform.transformDirection(new Vector3f(0, 0, 1)).normalize();
        Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
        Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);
        float minDepth = Float.POSITIVE_INFINITY;
        float maxDepth = Float.NEGATIVE_INFINITY;
        // Reseeding with the same seed before each face makes repeated measurements read the same
        // quads.
        RandomSource random = RandomSource.m_216335_(42);
        // Collect the unculled quads (face -1) and the quads of every face direction.
        for (int face = -1; face < Direction.values().length; face++) {
            random.m_188584_(42);
            for (BakedQuad quad : model.m_213637_(null, face < 0 ? null : Direction.values()[face], random)) {
                int[] vertices = quad.m_111303_();
                // Each quad holds four vertices; stride is ints per vertex, and the first three
                // ints of each are position floats.
                int stride = vertices.length / 4;
                for (int i = 0; i < 4; i++) {
                    // Subtracting 0.5 moves the unit-block model space to be centred on the origin
                    // before transforming.
                    Vector3f point = transform.transformPosition(new Vector3f(
                            Float.intBitsToFloat(vertices[i * stride]) - 0.5F,
                            Float.intBitsToFloat(vertices[i * stride + 1]) - 0.5F,
                            Float.intBitsToFloat(vertices[i * stride + 2]) - 0.5F));
                    min.min(point); max.max(point);
                    float depth = point.dot(normal);
                    minDepth = Math.min(minDepth, depth);
                    maxDepth = Math.max(maxDepth, depth);
                }
            }
        }
        // With no quads, every depth stays infinite and a default 0.0625 thickness with an origin
        // centre is returned.
        if (!Float.isFinite(minDepth)) return new Shape(0.0625F, new Vector3f(), normal);
        float thickness = maxDepth - minDepth;
        // When m_7539_ or m_7521_ is true, the grip point is the bounding-box middle and the
        // sprite is not scanned.
        if (model.m_7539_() || model.m_7521_()) return new Shape(thickness, min.add(max).mul(0.5F), normal);
        SpriteContents sprite = model.m_6160_().m_245424_();
        // Pixels are read from the sprite's first frame, or frame 0 if none is listed.
        int frame = sprite.m_245638_().findFirst().orElse(0);
        long totalY = 0;
        long opaque = 0;
        // Averages the row of every pixel that m_245970_ reports false for, as a vertical centre
        // for scoring.
        for (int y = 0; y < sprite.m_245330_(); y++)
            for (int x = 0; x < sprite.m_246492_(); x++)
                if (!sprite.m_245970_(frame, x, y)) {
                    totalY += y;
                    opaque++;
                }
        // A sprite with no such pixels falls back to the bounding-box middle.
        if (opaque == 0) return new Shape(thickness, min.add(max).mul(0.5F), normal);
        float centreY = (float) totalY / opaque;
        // Pick the widest opaque run, penalising its distance from the average opaque row.
        int row = 0;
        int left = 0;
        int right = 0;
        float best = Float.NEGATIVE_INFINITY;
        for (int y = 0; y < sprite.m_245330_(); y++) {
            for (int x = 0; x < sprite.m_246492_();) {
                if (sprite.m_245970_(frame, x, y)) {
                    x++;
                    continue;
                }
                int start = x++;
                while (x < sprite.m_246492_() && !sprite.m_245970_(frame, x, y)) x++;
                // On a 16x16 sprite, an 8-wide run 2 rows from centre scores 0.5 - 0.5 = 0, so a
                // 4-wide run on the centre row (0.25) beats it.
                float score = (float) (x - start) / sprite.m_246492_()
                        - 4f * Math.abs(y - centreY) / sprite.m_245330_();
                // Strict comparison keeps the earliest run among equal scores.
                if (score > best) {
                    best = score;
                    row = y;
                    left = start;
                    right = x;
                }
            }
        }
        // Maps the run's middle pixel to model space, flipping y so row 0 is the top and using
        // +0.5 to reach the pixel centre.
        Vector3f center = transform.transformPosition(new Vector3f(
                (left + right) * 0.5F / sprite.m_246492_() - 0.5F,
                0.5F - (row + 0.5F) / sprite.m_245330_(), 0));
        // Slides the point along the normal so its depth sits midway between the measured minimum
        // and maximum depth.
        center.fma((minDepth + maxDepth) * 0.5F - center.dot(normal), normal);
        return new Shape(thickness, center, normal);
    }
}

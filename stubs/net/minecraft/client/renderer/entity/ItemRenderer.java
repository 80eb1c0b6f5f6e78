// Stand-in for the host (Minecraft 1.20.1 with Forge 47): draws item stacks. An item whose model
// file (assets/<ns>/models/item/<id>.json) has the parent builtin/entity is handed to its
// IClientItemExtensions renderer; any other item is a flat generated model of plain quads on a
// blank sprite, each item a flat colour made from its id, which stands in for vanilla art.
package net.minecraft.client.renderer.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ItemRenderer {
    public static final ResourceLocation ATLAS = new ResourceLocation("textures/atlas/blocks.png");

    private final ResourceManager resources;
    private final TextureAtlasSprite blank;
    private final Map<Item, BakedModel> models = new HashMap<>();

    public ItemRenderer(ResourceManager resources, TextureManager textures) {
        this.resources = resources;
        NativeImage image = new NativeImage(16, 16, false);
        NativeImage atlasImage = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.m_84988_(x, y, 0xFFFFFFFF);
                atlasImage.m_84988_(x, y, 0xFFFFFFFF);
            }
        }
        // The block atlas is registered here as a single plain white 16 x 16 texture that the
        // blank sprite covers whole, whereas in the game the atlas is stitched from every block
        // and item sprite.
        textures.m_118495_(ATLAS, new DynamicTexture(atlasImage));
        blank = new TextureAtlasSprite(ATLAS, new SpriteContents(image));
    }

    /** The item's model. */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Models are cached per item alone, so the level, entity and seed are ignored and no model
        // overrides are applied; the game resolves the model's overrides against the stack, so one
        // item can draw differently by its properties.
        return models.computeIfAbsent(stack.m_41720_(), this::bake);
    }

    /** Draws the stack in the display context. */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) {
            return;
        }
        BakedModel model = m_174264_(stack, level, null, seed);
        boolean leftHand = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        pose.m_85836_();
        model.m_7442_().m_269404_(context).m_111763_(leftHand, pose);
        pose.m_85837_(-0.5, -0.5, -0.5);
        if (model.m_7521_()) {
            IClientItemExtensions.of(stack).getCustomRenderer().m_108829_(stack, context, pose, buffers, light, overlay);
        } else {
            VertexConsumer consumer = buffers.m_6299_(RenderType.entityCutout(ATLAS));
            Matrix4f matrix = pose.m_85850_().m_252922_();
            Matrix3f normals = pose.m_85850_().m_252943_();
            float hue = (String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).hashCode() & 0xFFFF) * 6.0F / 65536;
            int rgb = 0;
            for (int shift : new int[] {0, 4, 2}) {
                rgb = rgb << 8 | (int) (Math.max(0, Math.min(1, Math.abs((hue + shift) % 6 - 3) - 1)) * 215 + 40);
            }
            for (BakedQuad quad : model.m_213637_(null, null, RandomSource.m_216335_(seed))) {
                int[] data = quad.m_111303_();
                Direction face = quad.m_111306_();
                for (int vertex = 0; vertex < 4; vertex++) {
                    int at = vertex * 8;
                    consumer.m_252986_(matrix, Float.intBitsToFloat(data[at]), Float.intBitsToFloat(data[at + 1]),
                                    Float.intBitsToFloat(data[at + 2]))
                            .m_6122_(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, 255)
                            .m_7421_(Float.intBitsToFloat(data[at + 4]), Float.intBitsToFloat(data[at + 5]))
                            .m_86008_(overlay)
                            .m_85969_(light)
                            .m_252939_(normals, face.m_122429_(), face.m_122430_(), face.m_122431_())
                            .m_5752_();
                }
            }
        }
        pose.m_85849_();
    }

    private BakedModel bake(Item item) {
        boolean custom = "builtin/entity".equals(parent(item));
        // Display transforms are these fixed values, and a builtin/entity item gets none at all,
        // whereas in the game they are read from the display block of the item's model file and
        // its parents.
        Map<ItemDisplayContext, ItemTransform> display = new HashMap<>();
        if (!custom) {
            display.put(ItemDisplayContext.GROUND, transform(0, 0, 0, 0, 2, 0, 0.5F));
            display.put(ItemDisplayContext.FIXED, transform(0, 180, 0, 0, 0, 0, 1));
            display.put(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, transform(0, 0, 0, 0, 3, 1, 0.55F));
            display.put(ItemDisplayContext.THIRD_PERSON_LEFT_HAND, transform(0, 0, 0, 0, 3, 1, 0.55F));
            display.put(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, transform(0, -90, 25, 1.13F, 3.2F, 1.13F, 0.68F));
            display.put(ItemDisplayContext.FIRST_PERSON_LEFT_HAND, transform(0, -90, 25, 1.13F, 3.2F, 1.13F, 0.68F));
        }
        ItemTransforms transforms = new ItemTransforms(display);
        List<BakedQuad> quads = custom ? List.of() : List.of(
                quad(Direction.SOUTH, 8.5F / 16, new float[] {0, 0, 1, 0, 1, 1, 0, 1}),
                quad(Direction.NORTH, 7.5F / 16, new float[] {1, 0, 0, 0, 0, 1, 1, 1}));
        return new BakedModel() {
            @Override
            public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
                return side == null ? quads : List.of();
            }

            @Override
            public boolean m_7539_() {
                return custom;
            }

            @Override
            public boolean m_7521_() {
                return custom;
            }

            @Override
            public TextureAtlasSprite m_6160_() {
                return blank;
            }

            @Override
            public ItemTransforms m_7442_() {
                return transforms;
            }
        };
    }

    private static ItemTransform transform(float rx, float ry, float rz, float tx, float ty, float tz, float scale) {
        return new ItemTransform(new Vector3f(rx, ry, rz), new Vector3f(tx, ty, tz).div(16), new Vector3f(scale));
    }

    /** A square face of the sprite at the given depth; corners as (x, y) pairs in block units. */
    private BakedQuad quad(Direction face, float z, float[] corners) {
        int[] data = new int[32];
        for (int vertex = 0; vertex < 4; vertex++) {
            float x = corners[vertex * 2];
            float y = corners[vertex * 2 + 1];
            int at = vertex * 8;
            data[at] = Float.floatToRawIntBits(x);
            data[at + 1] = Float.floatToRawIntBits(y);
            data[at + 2] = Float.floatToRawIntBits(z);
            data[at + 3] = -1;
            data[at + 4] = Float.floatToRawIntBits(face == Direction.SOUTH ? x : 1 - x);
            data[at + 5] = Float.floatToRawIntBits(1 - y);
        }
        return new BakedQuad(data, face, blank);
    }

    private String parent(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null) {
            return null;
        }
        Optional<Resource> file = resources.m_213713_(
                new ResourceLocation(id.m_135827_(), "models/item/" + id.m_135815_() + ".json"));
        if (file.isEmpty()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(file.get().m_215507_(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return json.has("parent") ? json.get("parent").getAsString() : null;
        } catch (IOException failure) {
            return null;
        }
    }
}

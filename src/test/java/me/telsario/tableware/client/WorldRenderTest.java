/*
 * Renders frames and block-entity contents through the test host and checks where and how
 * tableware is drawn. The first test places a plate, a bowl and chopsticks one at a time, diffs
 * each frame's pixels against the previous frame, and expects the changed pixels' centroid where a
 * perspective projection from the local player's view puts that block's centre. The second reads
 * food portion heights from the vertices the block entity renderer emits, tick by tick, as
 * portions are added and removed. The third drives GltfGpuRenderer directly to see when
 * submitWorld takes a model between beginWorld and flushWorld.
 */
package me.telsario.tableware.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.*;

import me.telsario.tableware.Host;
import me.telsario.tableware.client.gltf.*;
import me.telsario.tableware.world.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

class WorldRenderTest {
    private final Host host = new Host();
    private final Minecraft mc = host.client;

    /** Where a point lands on the frame seen from the local player. */
    private static float[] screen(float x, float y, float z) {
        // Uses a 70 degree field of view, a 320 by 240 aspect, near 0.05 and far 256, turned half
        // a turn about Y, and shifts the point by the camera position (0.5, 2.62, -1.5) so the eye
        // sits at the origin.
        var ndc = new Matrix4f().setPerspective((float) Math.toRadians(70), 320 / 240F, 0.05F, 256).rotateY((float) Math.PI)
                .transformProject(new Vector3f(x - 0.5F, y - 2.62F, z + 1.5F));
        // Maps normalized device coordinates to pixels, flipping Y because rows grow downward; for
        // example ndc (0, 0) gives (160, 120), the middle of the frame.
        return new float[] {(ndc.x + 1) * 160, (1 - ndc.y) * 120};
    }

    @Test
    void frameShowsEachPieceWhereItStands() {
        // The empty scene is the baseline for the first diff.
        mc.renderFrame(0);
        int[] before = mc.m_91385_().readPixels();
        Block[] blocks = {TablewareBlocks.PLATE.get(), TablewareBlocks.WHITE_PORCELAIN_BOWL.get(), TablewareBlocks.WOODEN_CHOPSTICKS.get()};
        // Piece i goes at x = i - 1, so the three pieces stand in the columns x = -1, 0 and 1.
        for (int i = 0; i < 3; i++) {
            host.level.m_46597_(new BlockPos(i - 1, 1, 2), blocks[i].m_49966_());
            mc.renderFrame(0);
            int[] after = mc.m_91385_().readPixels();
            float[] changed = new float[3];
            // Pixels are row-major and 320 wide, so p % 320 is the column and p / 320 the row;
            // changed collects the column sum, the row sum and the count.
            for (int p = 0; p < after.length; p++) {
                if (after[p] != before[p]) {
                    changed[0] += p % 320;
                    changed[1] += p / 320;
                    changed[2]++;
                }
            }
            assertTrue(changed[2] > 10, blocks[i] + " drew " + changed[2]);
            // A block at x = i - 1 spans i - 1 to i, so its centre is i - 0.5; z = 2.5 is the
            // middle of the block at z = 2, and 1.05 is just above its floor, with six pixels of
            // tolerance.
            assertArrayEquals(screen(i - 0.5F, 1.05F, 2.5F), new float[] {changed[0] / changed[2], changed[1] / changed[2]}, 6);
            // Each later diff then sees only the piece placed in that round.
            before = after;
        }
        // f_92063_ is set before debugText is read, and after three pieces the report expects
        // three instances in three draws.
        mc.f_91066_.f_92063_ = true;
        assertTrue(mc.debugText().get(0).startsWith("Tableware GPU: instanced; 3 world instances / 3 draws"));
    }

    /** The height of each portion drawn on the plate or bowl. */
    private float[] portions(PlateBlockEntity plate) {
        var buffers = new BufferSource();
        mc.m_167982_().render(plate, 0, new PoseStack(), 0, 0, 0, buffers);
        var food = buffers.vertices(RenderType.entityCutout(ItemRenderer.ATLAS));
        // Each portion is eight vertices, and its height is the mean Y of those eight; for example
        // eight vertices at 1.043125 give 1.043125.
        float[] heights = new float[food.size() / 8];
        for (int i = 0; i < food.size(); i++) {
            heights[i / 8] += food.get(i).position().y / 8;
        }
        return heights;
    }

    private PlateBlockEntity place(Block block, int x) {
        host.level.m_46597_(new BlockPos(x, 1, 0), block.m_49966_());
        // The cast also holds for the bowl block, which the contents test places through this
        // method.
        var plate = (PlateBlockEntity) host.level.m_7702_(new BlockPos(x, 1, 0));
        plate.addOne(new ItemStack(Items.APPLE));
        return plate;
    }

    private float[] after(int ticks, PlateBlockEntity plate) {
        for (int i = 0; i < ticks; i++) {
            host.level.tick();
        }
        return portions(plate);
    }

    @Test
    void contentsStackAndAnimateInAndOut() {
        // The bowl's single portion sits 0.061 higher than the plate's, at 1.104125 against
        // 1.043125.
        assertArrayEquals(new float[] {1.104125F}, portions(place(TablewareBlocks.WHITE_PORCELAIN_BOWL.get(), 1)), 1e-4F);
        var plate = place(TablewareBlocks.PLATE.get(), 0);
        assertArrayEquals(new float[] {1.043125F}, portions(plate), 1e-4F);
        plate.addOne(new ItemStack(Items.APPLE));
        // A new portion is first drawn 0.1 above its rest height of 1.059375, then settles:
        // between the bounds after four ticks, and at rest after eight.
        assertArrayEquals(new float[] {1.043125F, 1.159375F}, portions(plate), 1e-4F);
        float entering = after(4, plate)[1];
        assertTrue(entering > 1.06F && entering < 1.158F);
        assertArrayEquals(new float[] {1.043125F, 1.059375F}, after(4, plate), 1e-4F);
        plate.removeOne();
        // removeOne keeps the portion drawn at rest at first; it rises above 1.06 within two ticks
        // and is gone after five.
        assertArrayEquals(new float[] {1.043125F, 1.059375F}, portions(plate), 1e-4F);
        assertTrue(after(2, plate)[1] > 1.06F);
        assertArrayEquals(new float[] {1.043125F}, after(3, plate), 1e-4F);
    }

    private static boolean submit(GltfModel model, MultiBufferSource buffers) {
        return GltfGpuRenderer.submitWorld(model, new PoseStack(), buffers, Minecraft.FULL_BRIGHT, OverlayTexture.f_118083_, 1, Set.of());
    }

    @Test
    void submitWorldRefusalsFallBackToBuffered() {
        var plate = GltfRepository.get(new ResourceLocation("tableware", "gltf/panzi.glb"));
        var main = mc.m_91269_().m_110104_();
        var glass = new GltfMaterial(new ResourceLocation("t", "glass"), null, new Vector4f(1), true, false);
        // A one-triangle model with indices 0, 1 and 2, one node, and one mesh that uses material
        // 0.
        var clear = new GltfModel(glass.textureId(), List.of(new GltfNode("n", new Matrix4f(), List.of(), List.of(0))),
                List.of(0), List.of(new GltfMesh("m", new GltfGeometry(new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0}, new float[9],
                new float[6], new int[] {0, 1, 2}), 0)), List.of(glass));
        assertFalse(submit(plate, main));
        GltfGpuRenderer.beginWorld();
        assertTrue(submit(plate, main));
        assertFalse(submit(plate, mc.m_91269_().m_110108_()));
        assertFalse(submit(clear, main));
        var buffers = new BufferSource();
        GltfRenderer.renderWorld(clear, new PoseStack(), buffers, Minecraft.FULL_BRIGHT, OverlayTexture.f_118083_, 1, Set.of());
        assertEquals(3, buffers.vertexCount(GltfRenderTypes.translucent(glass.textureId())));
        GltfGpuRenderer.flushWorld(RenderSystem.getProjectionMatrix());
        assertFalse(submit(plate, main));
        mc.f_91066_.f_92063_ = true;
        assertTrue(mc.debugText().get(0).contains(" 1 world instances"));
    }
}

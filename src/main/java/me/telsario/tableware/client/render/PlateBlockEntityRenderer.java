/*
 * Draws a placed plate or bowl block entity in two steps. First the shared glTF plate model is
 * drawn at 0.07 scale, centred in the block and with the listed node hidden. Then the entity's
 * stacked contents are drawn, and ServingContentsRenderer applies its own centring, timing and
 * animation for them.
 */
package me.telsario.tableware.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Set;

import me.telsario.tableware.Tableware;
import me.telsario.tableware.client.gltf.GltfRenderer;
import me.telsario.tableware.client.gltf.GltfRepository;
import me.telsario.tableware.world.PlateBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;

public class PlateBlockEntityRenderer implements BlockEntityRenderer<PlateBlockEntity> {
    private static final ResourceLocation MODEL =
            new ResourceLocation(Tableware.MOD_ID, "gltf/panzi.glb");
    /**
     * Names of model nodes that are skipped when rendering in the world.
     */
    private static final Set<String> EDITOR_ONLY_NODES = Set.of("Presentation Surface");
    /**
     * The world scale differs from the 0.06 that PlateItemRenderer uses for the same model.
     */
    private static final float MODEL_SCALE = 0.07F;

    private final ItemRenderer itemRenderer;

    public PlateBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.m_234447_();
    }

    @Override
    public void m_6922_(
            PlateBlockEntity plate,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay
    ) {
        pose.m_85836_();
        // Centres the model horizontally in the block and keeps its origin on the block floor.
        pose.m_85837_(0.5, 0, 0.5);
        GltfRenderer.renderWorld(
                GltfRepository.get(MODEL),
                pose,
                buffers,
                light,
                overlay,
                MODEL_SCALE,
                EDITOR_ONLY_NODES
        );
        // The pose is popped before drawing the contents because ServingContentsRenderer.render
        // applies the same 0.5 centring itself. Keeping this pose would offset the contents twice.
        pose.m_85849_();
        // Passing partialTick lets the contents animation follow world time smoothly between
        // ticks.
        ServingContentsRenderer.render(
                plate,
                partialTick,
                pose,
                buffers,
                itemRenderer,
                light,
                overlay
        );
    }
}

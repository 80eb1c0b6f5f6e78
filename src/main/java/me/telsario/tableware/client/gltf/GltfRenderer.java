/*
 * Draws a glTF model with the caller's pose, light and overlay, trying three paths in turn.
 * Outside the inventory GUI it first offers the model to GltfGpuRenderer's world submission. It
 * then tries that class's immediate renderer, and only if both decline does it walk the node tree
 * on the CPU. The CPU path pushes the pose for each node, multiplies in the node transform and a
 * matching normal matrix, and writes every indexed vertex of each mesh into a render type chosen
 * from the material. Excluded node names are skipped together with all their descendants.
 */
package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;

import me.telsario.tableware.client.compat.IrisShaderCompat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

public final class GltfRenderer {

    private GltfRenderer() {
    }

    /**
     * Convenience overload that uses the default no-overlay value and excludes no nodes.
     */
    public static void render(GltfModel model, PoseStack pose, MultiBufferSource buffers, int packedLight, float scale) {
        render(model, pose, buffers, packedLight, OverlayTexture.f_118083_, scale, Set.of());
    }

    public static void render(GltfModel model, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay, float scale) {
        render(model, pose, buffers, packedLight, packedOverlay, scale, Set.of());
    }

    public static void render(
            GltfModel model,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            float scale,
            Set<String> excludedNodes
    ) {
        render(model, pose, buffers, packedLight, packedOverlay, scale, excludedNodes, false);
    }

    /**
     * Only the GUI display context skips world submission. Every other item context takes the same
     * path as world rendering.
     */
    public static void renderItem(
            GltfModel model,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            float scale,
            ItemDisplayContext displayContext
    ) {
        render(model, pose, buffers, packedLight, packedOverlay, scale, Set.of(), displayContext == ItemDisplayContext.GUI);
    }

    public static void renderItem(
            GltfModel model,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            float scale,
            ItemDisplayContext displayContext,
            Set<String> excludedNodes
    ) {
        render(model, pose, buffers, packedLight, packedOverlay, scale, excludedNodes, displayContext == ItemDisplayContext.GUI);
    }

    /**
     * Each GPU call returns true when it has drawn the model, and a true result ends the method,
     * so a model is never drawn twice.
     */
    private static void render(
            GltfModel model,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            float scale,
            Set<String> excludedNodes,
            boolean gui
    ) {
        if (!gui && GltfGpuRenderer.submitWorld(model, pose, buffers, packedLight, packedOverlay, scale, excludedNodes)) {
            return;
        }
        if (GltfGpuRenderer.renderImmediate(
                model,
                pose,
                buffers,
                packedLight,
                packedOverlay,
                scale,
                excludedNodes,
                gui)) {
            return;
        }
        renderBuffered(model, pose, buffers, packedLight, packedOverlay, scale, excludedNodes);
    }

    /**
     * Skips the immediate GPU path. Either world submission draws the model or the CPU path does.
     */
    public static void renderWorld(
            GltfModel model,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            float scale,
            Set<String> excludedNodes
    ) {
        if (!GltfGpuRenderer.submitWorld(model, pose, buffers, packedLight, packedOverlay, scale, excludedNodes)) {
            renderBuffered(model, pose, buffers, packedLight, packedOverlay, scale, excludedNodes);
        }
    }

    private static void renderBuffered(
            GltfModel model,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            float scale,
            Set<String> excludedNodes
    ) {
        // The scale is applied once around all roots and popped afterwards, which leaves the
        // caller's pose unchanged.
        pose.m_85836_();
        pose.m_85841_(scale, scale, scale);
        for (int root : model.roots()) {
            renderNode(model, root, pose, buffers, packedLight, packedOverlay, excludedNodes);
        }
        pose.m_85849_();
    }

    private static void renderNode(
            GltfModel model,
            int nodeIndex,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            Set<String> excludedNodes
    ) {
        GltfNode node = model.nodes().get(nodeIndex);
        // Returning before the push skips this node's meshes and its whole subtree.
        if (excludedNodes.contains(node.name())) {
            return;
        }
        Matrix4f transform = node.transform();
        // The inverse-transpose of the upper 3x3 keeps normals perpendicular under non-uniform
        // scale. Scaling x by 2 scales the x of normals by 0.5.
        Matrix3f normalTransform = new Matrix3f(transform).invert().transpose();
        pose.m_85836_();
        pose.m_252931_(transform);
        // The normal matrix is multiplied separately so that normals follow the same transform as
        // positions.
        pose.m_85850_().m_252943_().mul(normalTransform);
        for (int meshIndex : node.meshes()) {
            renderMesh(model.meshes().get(meshIndex), model, pose, buffers, packedLight, packedOverlay);
        }
        for (int child : node.children()) {
            renderNode(model, child, pose, buffers, packedLight, packedOverlay, excludedNodes);
        }
        // The pop comes after the children, so each child inherits this node's transform but its
        // siblings do not.
        pose.m_85849_();
    }

    private static void renderMesh(
            GltfMesh mesh,
            GltfModel model,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay
    ) {
        GltfGeometry geometry = mesh.geometry();
        // floorMod wraps indices that fall outside the list. With three materials, -1 selects 2
        // and 4 selects 1. An empty material list throws ArithmeticException here.
        GltfMaterial material = model.materials().get(Math.floorMod(mesh.material(), model.materials().size()));
        // The PBR type is used only when the material has PBR data, a shader is installed and
        // IrisShaderCompat reports no active shader pack. Otherwise the translucent and
        // double-sided flags pick one of four types.
        RenderType renderType = material.pbr() != null && GltfPbrRenderTypes.available() && !IrisShaderCompat.isShaderPackActive()
                ? GltfPbrRenderTypes.get(material)
                : material.translucent()
                ? material.doubleSided()
                ? GltfRenderTypes.translucentNoCull(material.textureId())
                : GltfRenderTypes.translucent(material.textureId())
                : material.doubleSided()
                ? GltfRenderTypes.cutoutNoCull(material.textureId())
                : GltfRenderTypes.cutout(material.textureId());
        VertexConsumer consumer = buffers.m_6299_(renderType);
        // The base color is applied per vertex, and each component is clamped to 0..255.
        int red = colorChannel(material.baseColor().x);
        int green = colorChannel(material.baseColor().y);
        int blue = colorChannel(material.baseColor().z);
        int alpha = colorChannel(material.baseColor().w);
        Vector3f position = new Vector3f();
        Vector3f normal = new Vector3f();
        Vector2f uv = new Vector2f();
        // The indices are read as a plain triangle list, so their count should be a multiple of
        // three. The three vectors are reused for every vertex.
        for (int index : geometry.indices()) {
            geometry.position(index, position);
            geometry.normal(index, normal);
            geometry.uv(index, uv);
            // Attributes are written as position, color, UV, overlay, light, then normal before
            // the vertex ends. This is the order the shared vertex format of both render type
            // classes expects.
            consumer.m_252986_(pose.m_85850_().m_252922_(), position.x, position.y, position.z)
                    .m_6122_(red, green, blue, alpha)
                    .m_7421_(uv.x, uv.y)
                    .m_86008_(packedOverlay)
                    .m_85969_(packedLight)
                    .m_252939_(pose.m_85850_().m_252943_(), normal.x, normal.y, normal.z)
                    .m_5752_();
        }
    }

    /**
     * Example: 0.5 rounds to 128, and 1.2 gives 306, which is clamped to 255.
     */
    private static int colorChannel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255F)));
    }
}

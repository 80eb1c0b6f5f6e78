/*
 * Snapshots GL state when constructed and puts it back in close, for use in try-with-resources
 * around code that rebinds buffers, programs, textures, depth, culling or blending. Field
 * initializers first read the global bindings and flags, then the constructor records texture
 * units 0 to 6. close restores everything in a fixed order and ends with the original active
 * texture unit selected.
 */
package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

final class GltfGlState implements AutoCloseable {
    private final int vao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
    private final int array = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
    private final int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
    private final int activeTexture = GlStateManager._getActiveTexture();
    /**
     * Each of units 0 to 6 is saved twice: as RenderSystem's shader texture record and as the GL
     * 2D binding read from that unit.
     */
    private final int[] shaderTextures = new int[7];
    private final int[] boundTextures = new int[7];
    private final boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
    private final boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
    private final int depthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
    private final boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
    private final int frontFace = GL11.glGetInteger(GL11.GL_FRONT_FACE);
    private final boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
    private final int srcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
    private final int dstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
    private final int srcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
    private final int dstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);

    GltfGlState() {
        for (var unit = 0; unit < shaderTextures.length; unit++) {
            shaderTextures[unit] = RenderSystem.getShaderTexture(unit);
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + unit);
            boundTextures[unit] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        }
        // Reading each unit's binding changes the active unit, so the original one is selected
        // again before returning.
        GlStateManager._activeTexture(activeTexture);
        BufferUploader.m_231208_();
    }

    @Override
    public void close() {
        // Restoring the VAO also brings back its element array binding, which GL stores as VAO
        // state, so that binding is not saved separately.
        GlStateManager._glBindVertexArray(vao);
        GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, array);
        GlStateManager._glUseProgram(program);
        BufferUploader.m_231208_();
        for (var unit = 0; unit < shaderTextures.length; unit++) {
            RenderSystem.setShaderTexture(unit, shaderTextures[unit]);
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + unit);
            GlStateManager._bindTexture(boundTextures[unit]);
        }
        // Set after the loop because the loop leaves unit 6 active.
        GlStateManager._activeTexture(activeTexture);
        if (depth) {
            RenderSystem.enableDepthTest();
        } else {
            RenderSystem.disableDepthTest();
        }
        RenderSystem.depthMask(depthMask);
        RenderSystem.depthFunc(depthFunc);
        if (cull) {
            RenderSystem.enableCull();
        } else {
            RenderSystem.disableCull();
        }
        GL11.glFrontFace(frontFace);
        // The factors are restored whether or not blending was on, so a later enable uses the
        // saved ones.
        RenderSystem.blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
        if (blend) {
            RenderSystem.enableBlend();
        } else {
            RenderSystem.disableBlend();
        }
    }
}

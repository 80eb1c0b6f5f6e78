// Stand-in for the host (Minecraft 1.20.1): the render thread's shared drawing state over real GL.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * Matrices, shader colour, fog, lights, the texture id meant for each sampler unit and the current
 * shader are plain values that shaders read when they draw; the depth, cull and blend calls go
 * through GlStateManager to GL.
 */
public final class RenderSystem {
    private static final int[] SHADER_TEXTURES = new int[12];
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final float[] FOG_COLOR = {0.0F, 0.0F, 0.0F, 0.0F};
    /** The level's two diffuse light directions, which the game sets before drawing the world. */
    private static final Vector3f[] LIGHTS = {
            new Vector3f(0.2F, 1.0F, -0.7F).normalize(), new Vector3f(-0.2F, 1.0F, 0.7F).normalize()};
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();
    private static Thread renderThread;
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix3f inverseViewRotationMatrix = new Matrix3f();
    private static float fogStart;
    private static float fogEnd = 1.0F;
    private static FogShape fogShape = FogShape.SPHERE;
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    /** Stand-in: makes the calling thread the render thread (the window does this). */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    /** Stand-in: GL's starting state for the world: depth test LEQUAL, culling on. */
    public static void setupDefaultState() {
        GL11.glClearDepth(1.0);
        enableDepthTest();
        depthFunc(GL11.GL_LEQUAL);
        enableCull();
    }

    /** True on the thread that owns the GL context. */
    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    /** Throws unless called on the render thread. */
    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) {
            throw new IllegalStateException("Rendersystem called from wrong thread");
        }
    }

    /** The projection matrix (the live object). */
    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    /** Stand-in: sets the projection matrix (copied). */
    public static void setProjectionMatrix(Matrix4f matrix) {
        projectionMatrix = new Matrix4f(matrix);
    }

    /** The model-view matrix last applied from the model-view stack. */
    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    /** The model-view stack; applyModelViewMatrix makes its top the model-view matrix. */
    public static PoseStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    /** Copies the top of the model-view stack into the model-view matrix. */
    public static void applyModelViewMatrix() {
        modelViewMatrix = new Matrix4f(MODEL_VIEW_STACK.m_85850_().m_252922_());
    }

    /** The inverse of the camera's rotation. */
    public static Matrix3f getInverseViewRotationMatrix() {
        return inverseViewRotationMatrix;
    }

    /** Stand-in: sets the inverse view rotation (copied). */
    public static void setInverseViewRotationMatrix(Matrix3f matrix) {
        inverseViewRotationMatrix = new Matrix3f(matrix);
    }

    /** The colour every shader multiplies by (the live array, RGBA). */
    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    /** Sets the shader colour. */
    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    /** Distance where fog starts. */
    public static float getShaderFogStart() {
        return fogStart;
    }

    /** Sets where fog starts. */
    public static void setShaderFogStart(float start) {
        fogStart = start;
    }

    /** Distance where fog is full. */
    public static float getShaderFogEnd() {
        return fogEnd;
    }

    /** Sets where fog is full. */
    public static void setShaderFogEnd(float end) {
        fogEnd = end;
    }

    /** Fog colour (the live array, RGBA; alpha 0 means no fog). */
    public static float[] getShaderFogColor() {
        return FOG_COLOR;
    }

    /** Sets the fog colour. */
    public static void setShaderFogColor(float r, float g, float b, float a) {
        FOG_COLOR[0] = r;
        FOG_COLOR[1] = g;
        FOG_COLOR[2] = b;
        FOG_COLOR[3] = a;
    }

    /** How fog distance is measured. */
    public static FogShape getShaderFogShape() {
        return fogShape;
    }

    /** Sets how fog distance is measured. */
    public static void setShaderFogShape(FogShape shape) {
        fogShape = shape;
    }

    /** Sets the two diffuse light directions (copied). */
    public static void setShaderLights(Vector3f light0, Vector3f light1) {
        LIGHTS[0] = new Vector3f(light0);
        LIGHTS[1] = new Vector3f(light1);
    }

    /** Writes the two light directions into the shader's Light0_Direction and Light1_Direction. */
    public static void setupShaderLights(ShaderInstance shader) {
        assertOnRenderThread();
        shader.m_173356_("Light0_Direction").m_5941_(new float[] {LIGHTS[0].x, LIGHTS[0].y, LIGHTS[0].z});
        shader.m_173356_("Light1_Direction").m_5941_(new float[] {LIGHTS[1].x, LIGHTS[1].y, LIGHTS[1].z});
    }

    /** Records the texture registered under id (its GL id) for a sampler unit. */
    public static void setShaderTexture(int unit, ResourceLocation id) {
        if (unit >= 0 && unit < SHADER_TEXTURES.length) {
            SHADER_TEXTURES[unit] = Minecraft.m_91087_().m_91097_().m_118506_(id).m_117963_();
        }
    }

    /** Records a GL texture id for a sampler unit. */
    public static void setShaderTexture(int unit, int texture) {
        if (unit >= 0 && unit < SHADER_TEXTURES.length) {
            SHADER_TEXTURES[unit] = texture;
        }
    }

    /** The GL texture id recorded for a sampler unit, 0 if none or out of range. */
    public static int getShaderTexture(int unit) {
        return unit >= 0 && unit < SHADER_TEXTURES.length ? SHADER_TEXTURES[unit] : 0;
    }

    /** Makes the supplied shader the current one. */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    /** The current shader, or null. */
    public static ShaderInstance getShader() {
        return shader;
    }

    /** Turns the depth test on. */
    public static void enableDepthTest() {
        GlStateManager._enableDepthTest();
    }

    /** Turns the depth test off. */
    public static void disableDepthTest() {
        GlStateManager._disableDepthTest();
    }

    /** Sets the depth comparison. */
    public static void depthFunc(int func) {
        GlStateManager._depthFunc(func);
    }

    /** Turns depth writes on or off. */
    public static void depthMask(boolean mask) {
        GlStateManager._depthMask(mask);
    }

    /** Turns face culling on. */
    public static void enableCull() {
        GlStateManager._enableCull();
    }

    /** Turns face culling off. */
    public static void disableCull() {
        GlStateManager._disableCull();
    }

    /** Turns blending on. */
    public static void enableBlend() {
        GlStateManager._enableBlend();
    }

    /** Turns blending off. */
    public static void disableBlend() {
        GlStateManager._disableBlend();
    }

    /** Sets separate colour and alpha blend factors. */
    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        GlStateManager._blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    /** Back to ordinary alpha blending: (SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE, ZERO). */
    public static void defaultBlendFunc() {
        blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
    }
}

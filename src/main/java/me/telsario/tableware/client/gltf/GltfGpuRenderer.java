/*
 * Caches each model's geometry on the GPU and draws it instanced with one custom shader, returning
 * false whenever a model or call cannot be handled. scene() compiles a model once for each
 * effective exclusion set into GltfGpuMesh batches. It stores null when any material is
 * translucent or the upload throws, and caches the result under both the caller's set and the
 * effective set. renderImmediate draws one pose at once. For the world, beginWorld opens
 * collection, submitWorld appends poses to each scene's per-orientation buffers, and flushWorld
 * uploads each buffer into the single shared instance VBO, draws it, then discards. All state is
 * static and unsynchronized, and clear releases every GL and native resource.
 */
package me.telsario.tableware.client.gltf;

import com.google.common.collect.ImmutableMap;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.telsario.tableware.client.compat.IrisShaderCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws static glTF models with instancing: each model's geometry is kept resident
 * on the GPU and every pose is streamed as per-instance attributes into one reused
 * buffer. Anything this renderer cannot handle returns {@code false}, and the
 * compatibility renderer takes over.
 */
public final class GltfGpuRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger(GltfGpuRenderer.class);
    /**
     * The order matters: shaderFormat adds the vertex format elements in this order, each one as
     * four generic floats.
     */
    public static final String[] ATTRIBUTES = {"Position", "Color", "UV0", "Normal",
            "InstancePose0", "InstancePose1", "InstancePose2", "InstancePose3",
            "InstanceNormal0", "InstanceNormal1", "InstanceNormal2", "InstanceLightOverlay"};
    public static final VertexFormat SHADER_FORMAT = shaderFormat();
    /**
     * Keyed by object identity rather than record equality, so two equal but distinct GltfModel
     * instances get separate caches and lookups skip deep list comparison.
     */
    private static final Map<GltfModel, ModelCache> MODELS = new IdentityHashMap<>();
    private static ShaderInstance shader;
    /**
     * A single VBO is shared by every scene's meshes for per-instance data; 0 means it has not
     * been created yet, and clear resets it to 0.
     */
    private static int instanceVbo;
    /**
     * The byte size last allocated for instanceVbo. It only grows until clear resets it.
     */
    private static int instanceCapacity;
    /**
     * Lazily created scratch buffer reused by renderImmediate and freed by clear.
     */
    private static GltfInstanceBuffer immediate;
    /**
     * True only between beginWorld and flushWorld or discardWorld; submitWorld refuses instances
     * while it is false.
     */
    private static boolean collecting;
    /**
     * Cached by refreshShaderState, so it stays stale until the next beginWorld or explicit
     * refresh.
     */
    private static boolean shaderPackActive;
    /**
     * These statistics feed debugText only; the lastWorld values are reset at the start of each
     * flushWorld.
     */
    private static long residentBytes;
    private static int uploads;
    private static int lastWorldInstances;
    private static int lastWorldDraws;
    private static long lastWorldInstanceBytes;

    private GltfGpuRenderer() {
    }

    private static VertexFormat shaderFormat() {
        ImmutableMap.Builder<String, VertexFormatElement> elements = ImmutableMap.builder();
        for (String name : ATTRIBUTES) {
            elements.put(name, new VertexFormatElement(0,
                    VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.GENERIC, 4));
        }
        return new VertexFormat(elements.build());
    }

    public static void setShader(ShaderInstance loaded) {
        shader = loaded;
    }

    /**
     * Warms the cache for the empty exclusion set. Unlike the render paths, this does not require
     * a loaded shader, only OpenGL 3.3.
     */
    public static void prepare(GltfModel model) {
        RenderSystem.assertOnRenderThread();
        if (GL.getCapabilities().OpenGL33) {
            scene(model, Set.of());
        }
    }

    private static boolean instancingAvailable() {
        return shader != null && GL.getCapabilities().OpenGL33;
    }

    /** Batched rendering needs instancing and is turned off while a shader pack is active. */
    static boolean worldBatchingEnabled(boolean instancingAvailable, boolean shaderPackActive) {
        return instancingAvailable && !shaderPackActive;
    }

    /**
     * Requiring a BufferSource is what makes the cast in renderImmediate's GUI branch valid.
     */
    private static boolean supported(MultiBufferSource buffers) {
        return buffers instanceof MultiBufferSource.BufferSource
                && worldBatchingEnabled(instancingAvailable(), shaderPackActive);
    }

    /**
     * Returns true after drawing exactly one instance. It returns false without drawing when
     * batching is unavailable or the scene is null (translucent or failed model).
     */
    public static boolean renderImmediate(
            GltfModel model,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay,
            float scale,
            Set<String> excluded,
            boolean gui
    ) {
        RenderSystem.assertOnRenderThread();
        if (!supported(buffers)) {
            return false;
        }
        Scene scene = scene(model, excluded);
        if (scene == null) {
            return false;
        }
        // The cast cannot fail, because supported() already required a BufferSource.
        if (gui) {
            ((MultiBufferSource.BufferSource) buffers).m_109911_();
        }
        if (immediate == null) {
            immediate = new GltfInstanceBuffer();
        }
        immediate.clear();
        pose.m_85836_();
        try {
            // Scaling is applied uniformly before both matrices are captured, so the stored pose
            // and normal matrix include it.
            pose.m_85841_(scale, scale, scale);
            immediate.add(pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(), light, overlay);
            try (GltfGlState ignored = new GltfGlState()) {
                Matrix4f projection = RenderSystem.getProjectionMatrix();
                setupShader(projection);
                try {
                    uploadInstances(immediate);
                    // A negative 3x3 determinant marks a mirrored pose, for example a scale of -1
                    // on one axis gives a determinant of -1, which flips the winding chosen in
                    // drawScene.
                    drawScene(scene, immediate.count(), pose.m_85850_().m_252922_().determinant3x3() < 0.0F, projection);
                } finally {
                    // Sits in finally so this shader call runs even when the upload or draw
                    // throws.
                    shader.m_173362_();
                }
            }
        } finally {
            // The outer finally always empties the shared scratch buffer and makes the closing
            // pose call, even when setup throws.
            immediate.clear();
            pose.m_85849_();
        }
        return true;
    }

    /**
     * Queues a world instance between {@link #beginWorld} and {@link #flushWorld}.
     * Returns {@code false} when the instance cannot be batched, so the caller can
     * render it another way.
     */
    public static boolean submitWorld(
            GltfModel model,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay,
            float scale,
            Set<String> excluded
    ) {
        RenderSystem.assertOnRenderThread();
        // Besides the collection window and the batching check, instances aimed at the exact
        // buffer source returned by that client getter chain are refused.
        if (!collecting || !worldBatchingEnabled(instancingAvailable(), shaderPackActive)
                || buffers == Minecraft.m_91087_().m_91269_().m_110108_()) {
            return false;
        }
        Scene scene = scene(model, excluded);
        if (scene == null) {
            return false;
        }
        pose.m_85836_();
        try {
            pose.m_85841_(scale, scale, scale);
            // Mirrored and unmirrored instances go to separate buffers so each group can be drawn
            // with its own front-face winding.
            scene.instances(pose.m_85850_().m_252922_().determinant3x3() < 0.0F)
                    .add(pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(), light, overlay);
        } finally {
            pose.m_85849_();
        }
        return true;
    }

    public static void refreshShaderState() {
        shaderPackActive = IrisShaderCompat.isShaderPackActive();
    }

    public static void beginWorld() {
        // Discarding first keeps instances left over from an unflushed frame from being drawn.
        discardWorld();
        refreshShaderState();
        if (!shaderPackActive) {
            // The environment is captured only when the instanced path will actually draw.
            GltfEnvironment.capture();
        }
        collecting = true;
    }

    /** Draws the pending world instances and then discards them. */
    public static void flushWorld(Matrix4f projection) {
        RenderSystem.assertOnRenderThread();
        // Collection closes first, so any submitWorld during the flush returns false.
        collecting = false;
        lastWorldDraws = 0;
        lastWorldInstances = 0;
        lastWorldInstanceBytes = 0L;
        List<Scene> pending = new ArrayList<>();
        for (ModelCache model : MODELS.values()) {
            // A HashSet is needed because two exclusion keys can alias the same Scene; without it
            // that scene would be queued and drawn twice.
            for (Scene scene : new HashSet<>(model.variants.values())) {
                if (scene != null && scene.instanceCount() > 0) {
                    pending.add(scene);
                }
            }
        }
        if (pending.isEmpty()) {
            return;
        }
        try (GltfGlState ignored = new GltfGlState()) {
            setupShader(projection);
            try {
                for (Scene scene : pending) {
                    // Orientation 0 is the unmirrored buffer and 1 the mirrored one, matching
                    // Scene.instances(boolean).
                    for (int orientation = 0; orientation < 2; orientation++) {
                        GltfInstanceBuffer instances = scene.instances[orientation];
                        if (instances == null || instances.count() == 0) {
                            continue;
                        }
                        // Every buffer is re-uploaded into the one shared VBO, so it must be drawn
                        // before the next upload overwrites it.
                        uploadInstances(instances);
                        lastWorldDraws += drawScene(scene, instances.count(), orientation == 1, projection);
                        lastWorldInstances += instances.count();
                        // For example, 10 instances at a STRIDE of 116 bytes add 1160 B.
                        lastWorldInstanceBytes += (long) instances.count() * GltfInstanceBuffer.STRIDE;
                    }
                }
            } finally {
                shader.m_173362_();
            }
        } finally {
            // In finally, so the queued instances are cleared even when drawing throws.
            discardWorld();
        }
    }

    /** Drops collected instances and closes the collection window. */
    public static void discardWorld() {
        collecting = false;
        for (ModelCache model : MODELS.values()) {
            for (Scene scene : model.variants.values()) {
                if (scene != null) {
                    scene.clearInstances();
                }
            }
        }
    }

    /**
     * The exact caller key is checked first. Otherwise the effective exclusions are computed, and
     * a scene is compiled only if that set is new. A cached null is a lasting "unsupported" answer
     * until clear.
     */
    private static Scene scene(GltfModel model, Set<String> excluded) {
        ModelCache cache = MODELS.computeIfAbsent(model, ignored -> new ModelCache());
        // containsKey is used rather than a null check from get, because a stored null means
        // "unsupported" and must not trigger a recompile.
        if (cache.variants.containsKey(excluded)) {
            return cache.variants.get(excluded);
        }
        Set<String> effective = GltfStaticMesh.effectiveExclusions(model, excluded);
        if (!cache.variants.containsKey(effective)) {
            Scene scene = null;
            // A single translucent material sends the whole model down the false-returning path,
            // because the scene stays null.
            if (model.materials().stream().noneMatch(GltfMaterial::translucent)) {
                List<GltfGpuMesh> meshes = new ArrayList<>();
                try {
                    // The VBO is created before any mesh, because each GltfGpuMesh is built with
                    // its id.
                    if (instanceVbo == 0) {
                        instanceVbo = GlStateManager._glGenBuffers();
                    }
                    for (GltfStaticMesh.Batch batch : GltfStaticMesh.compile(model, effective)) {
                        // Batches with no indices are skipped, so an empty scene is possible; it
                        // draws nothing but still returns true.
                        if (batch.indices().length != 0) {
                            meshes.add(new GltfGpuMesh(batch, instanceVbo));
                        }
                    }
                    scene = new Scene(meshes);
                    for (GltfGpuMesh mesh : meshes) {
                        residentBytes += mesh.residentBytes;
                        uploads++;
                    }
                    LOGGER.info("Resident glTF {}: {} GPU batches, {} bytes", model.id(), meshes.size(),
                            meshes.stream().mapToLong(mesh -> mesh.residentBytes).sum());
                } catch (RuntimeException failure) {
                    meshes.forEach(GltfGpuMesh::close);
                    LOGGER.error("Unable to prepare GPU glTF {}; using compatibility renderer", model.id(), failure);
                }
            }
            cache.variants.put(effective, scene);
        }
        Scene scene = cache.variants.get(effective);
        // Both exclusion spellings alias to the same GPU scene and are released together.
        cache.variants.put(Set.copyOf(excluded), scene);
        return scene;
    }

    /**
     * Copies the current RenderSystem matrices, shader colour, fog, lights and samplers 1 and 2
     * into the shader. It then enables depth testing with LEQUAL and depth writes.
     */
    private static void setupShader(Matrix4f projection) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91063_.m_109154_().m_109896_();
        minecraft.f_91063_.m_109155_().m_118087_();
        shader.f_173308_.m_5679_(RenderSystem.getModelViewMatrix());
        shader.f_173309_.m_5679_(projection);
        shader.f_200956_.m_200759_(RenderSystem.getInverseViewRotationMatrix());
        shader.f_173312_.m_5941_(RenderSystem.getShaderColor());
        shader.f_173315_.m_5985_(RenderSystem.getShaderFogStart());
        shader.f_173316_.m_5985_(RenderSystem.getShaderFogEnd());
        shader.f_173317_.m_5941_(RenderSystem.getShaderFogColor());
        shader.f_202432_.m_142617_(RenderSystem.getShaderFogShape().m_202324_());
        RenderSystem.setupShaderLights(shader);
        shader.m_173350_("Sampler1", RenderSystem.getShaderTexture(1));
        shader.m_173350_("Sampler2", RenderSystem.getShaderTexture(2));
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.depthMask(true);
    }

    private static void uploadInstances(GltfInstanceBuffer instances) {
        GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, instanceVbo);
        // multiplyExact throws rather than wrapping when count times STRIDE overflows an int.
        int required = Math.multiplyExact(instances.count(), GltfInstanceBuffer.STRIDE);
        if (required > instanceCapacity) {
            // Growth example: 10 instances need 1160 B, so capacity becomes max(1160, max(4096,
            // 0)) = 4096. Later, 50 instances need 5800 B, giving max(5800, 8192) = 8192.
            instanceCapacity = Math.max(required, Math.max(4096, instanceCapacity * 2));
        }
        // Orphans the previous storage before uploading this batch.
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, instanceCapacity, GL15.GL_STREAM_DRAW);
        GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, 0, instances.bytes());
    }

    /**
     * Picks the front-face winding: each reflection (mirrored pose, mirrored
     * model-view, projection determinant sign) flips it.
     */
    static int frontFace(boolean poseMirrored, Matrix4f modelView, Matrix4f projection) {
        // The relational tests bind tighter than ^, so the three flags are XORed. For example, a
        // mirrored pose (true), a positive model-view determinant (false) and a projection
        // determinant not above 0 (false) give true, so GL_CW.
        boolean reflected = poseMirrored ^ modelView.determinant3x3() < 0.0F
                ^ projection.determinant() > 0.0F;
        return reflected ? GL11.GL_CW : GL11.GL_CCW;
    }

    /**
     * Returns the mesh count, which equals the number of draw calls. Culling, the base texture on
     * Sampler0 and the PBR uniforms are set again for each mesh, before the draw with count
     * instances.
     */
    private static int drawScene(Scene scene, int count, boolean mirrored, Matrix4f projection) {
        GL11.glFrontFace(frontFace(mirrored, RenderSystem.getModelViewMatrix(), projection));
        for (GltfGpuMesh mesh : scene.meshes) {
            if (mesh.material.doubleSided()) {
                RenderSystem.disableCull();
            } else {
                RenderSystem.enableCull();
            }
            RenderSystem.setShaderTexture(0, mesh.material.texture());
            shader.m_173350_("Sampler0", RenderSystem.getShaderTexture(0));
            GltfPbrBindings.apply(shader, mesh.material.texture(), mesh.material.pbr());
            shader.m_173363_();
            RenderSystem.disableBlend();
            mesh.draw(count);
        }
        return scene.meshes.size();
    }

    /**
     * Aliased scenes are deduplicated so each one is closed once; closing one twice would free its
     * native instance memory twice.
     */
    public static void clear() {
        RenderSystem.assertOnRenderThread();
        discardWorld();
        GltfEnvironment.clear();
        for (ModelCache model : MODELS.values()) {
            for (Scene scene : new HashSet<>(model.variants.values())) {
                if (scene != null) {
                    scene.close();
                }
            }
        }
        MODELS.clear();
        if (instanceVbo != 0) {
            GlStateManager._glDeleteBuffers(instanceVbo);
        }
        // The capacity is reset along with the VBO so the next upload allocates fresh storage.
        instanceCapacity = 0;
        instanceVbo = 0;
        if (immediate != null) {
            immediate.close();
        }
        immediate = null;
        lastWorldInstanceBytes = 0L;
        residentBytes = 0L;
        lastWorldDraws = 0;
        lastWorldInstances = 0;
        uploads = 0;
    }

    public static String debugText() {
        return "Tableware GPU: " + (shaderPackActive ? "shader pack active, RenderType path"
                : "instanced") + "; " + lastWorldInstances + " world instances / "
                + lastWorldDraws + " draws / " + lastWorldInstanceBytes + " B streamed; "
                + uploads + " meshes / " + residentBytes + " B resident";
    }

    /**
     * Maps exclusion sets to scenes. A value may be null, and several keys may share one Scene.
     */
    private static final class ModelCache {
        final Map<Set<String>, Scene> variants = new HashMap<>();
    }

    /**
     * Owns a model variant's GPU meshes and two lazily created instance buffers, with index 0
     * unmirrored and 1 mirrored.
     */
    private static final class Scene implements AutoCloseable {
        final List<GltfGpuMesh> meshes;
        final GltfInstanceBuffer[] instances = new GltfInstanceBuffer[2];

        Scene(List<GltfGpuMesh> meshes) {
            this.meshes = List.copyOf(meshes);
        }

        GltfInstanceBuffer instances(boolean mirrored) {
            int index = mirrored ? 1 : 0;
            if (instances[index] == null) {
                instances[index] = new GltfInstanceBuffer();
            }
            return instances[index];
        }

        /**
         * Missing buffers count as zero, so a scene that never received instances reports 0.
         */
        int instanceCount() {
            return (instances[0] == null ? 0 : instances[0].count())
                    + (instances[1] == null ? 0 : instances[1].count());
        }

        void clearInstances() {
            for (GltfInstanceBuffer buffer : instances) {
                if (buffer != null) {
                    buffer.clear();
                }
            }
        }

        @Override
        public void close() {
            meshes.forEach(GltfGpuMesh::close);
            for (GltfInstanceBuffer buffer : instances) {
                if (buffer != null) {
                    buffer.close();
                }
            }
        }
    }
}

// Stand-in for the host (Minecraft 1.20.1): a shader program read from shaders/core/<name>.json and its .vsh and .fsh.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The JSON names the programs ("vertex", "fragment": an id whose namespace defaults to minecraft,
 * read from assets/<ns>/shaders/core/<path>.vsh / .fsh), the samplers in unit order and the
 * uniforms with their type, count and starting values. Attribute n is bound to the n-th name of
 * the vertex format before linking. Samplers and uniforms the linked program lacks are dropped
 * with a warning; asking for a missing uniform gives a placeholder that ignores writes.
 */
public class ShaderInstance implements AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShaderInstance.class);
    private static int lastProgramId = -1;
    private static int lastGeneration = -1;

    private final String name;
    private final VertexFormat vertexFormat;
    private final int programId;
    private final List<String> samplerNames = new ArrayList<>();
    private final List<Integer> samplerLocations = new ArrayList<>();
    private final Map<String, Object> samplerMap = new HashMap<>();
    private final Map<String, Uniform> uniformMap = new LinkedHashMap<>();

    /** ModelViewMat. */
    public final Uniform f_173308_;
    /** ProjMat. */
    public final Uniform f_173309_;
    /** IViewRotMat. */
    public final Uniform f_200956_;
    /** ColorModulator. */
    public final Uniform f_173312_;
    /** FogStart. */
    public final Uniform f_173315_;
    /** FogEnd. */
    public final Uniform f_173316_;
    /** FogColor. */
    public final Uniform f_173317_;
    /** FogShape. */
    public final Uniform f_202432_;

    /** Reads, compiles and links the shader; any missing file, bad JSON, compile or link error is an IOException. */
    public ShaderInstance(ResourceProvider resources, ResourceLocation location, VertexFormat format) throws IOException {
        RenderSystem.assertOnRenderThread();
        this.name = location.toString();
        this.vertexFormat = format;
        ResourceLocation jsonId = new ResourceLocation(location.m_135827_(), "shaders/core/" + location.m_135815_() + ".json");
        JsonObject json;
        try (InputStream stream = resources.m_215593_(jsonId).m_215507_()) {
            json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException failure) {
            throw new IOException("Invalid shader JSON " + jsonId + ": " + failure.getMessage(), failure);
        }
        String vertexSource = program(resources, json, "vertex", ".vsh");
        String fragmentSource = program(resources, json, "fragment", ".fsh");
        // Each instance compiles its own vertex and fragment shaders and deletes them once linked,
        // unlike the game, which shares compiled programs of the same name between shader
        // instances.
        int vertex = compile(GL20.GL_VERTEX_SHADER, vertexSource, "vertex");
        int fragment;
        try {
            fragment = compile(GL20.GL_FRAGMENT_SHADER, fragmentSource, "fragment");
        } catch (IOException failure) {
            GL20.glDeleteShader(vertex);
            throw failure;
        }
        programId = GL20.glCreateProgram();
        GL20.glAttachShader(programId, vertex);
        GL20.glAttachShader(programId, fragment);
        List<String> attributes = format.getElementAttributeNames();
        for (int i = 0; i < attributes.size(); i++) {
            GL20.glBindAttribLocation(programId, i, attributes.get(i));
        }
        GL20.glLinkProgram(programId);
        GL20.glDetachShader(programId, vertex);
        GL20.glDetachShader(programId, fragment);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(programId, GL20.GL_LINK_STATUS) != GL11.GL_TRUE) {
            String log = GL20.glGetProgramInfoLog(programId, 32768);
            GL20.glDeleteProgram(programId);
            throw new IOException("Could not link shader " + name + ": " + log.trim());
        }
        // Only samplers and uniforms are read from the JSON here; a "blend" entry is ignored,
        // while the game parses it and applies that blend mode on each apply.
        try {
            readSamplers(json);
            readUniforms(json);
        } catch (RuntimeException failure) {
            GL20.glDeleteProgram(programId);
            throw new IOException("Invalid shader JSON " + jsonId + ": " + failure.getMessage(), failure);
        }
        // These fields hold a placeholder that ignores writes when the program lacks the uniform,
        // so they are never null, unlike the game, where such a field is null and callers must
        // check it.
        f_173308_ = m_173356_("ModelViewMat");
        f_173309_ = m_173356_("ProjMat");
        f_200956_ = m_173356_("IViewRotMat");
        f_173312_ = m_173356_("ColorModulator");
        f_173315_ = m_173356_("FogStart");
        f_173316_ = m_173356_("FogEnd");
        f_173317_ = m_173356_("FogColor");
        f_202432_ = m_173356_("FogShape");
    }

    private static String program(ResourceProvider resources, JsonObject json, String key, String extension) throws IOException {
        if (!json.has(key)) {
            throw new IOException("Shader JSON has no \"" + key + "\" program");
        }
        ResourceLocation program = new ResourceLocation(json.get(key).getAsString());
        ResourceLocation file = new ResourceLocation(program.m_135827_(), "shaders/core/" + program.m_135815_() + extension);
        try (InputStream stream = resources.m_215593_(file).m_215507_()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private int compile(int type, String source, String kind) throws IOException {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) != GL11.GL_TRUE) {
            String log = GL20.glGetShaderInfoLog(shader, 32768);
            GL20.glDeleteShader(shader);
            throw new IOException("Couldn't compile " + kind + " program of shader " + name + ": " + log.trim());
        }
        return shader;
    }

    private void readSamplers(JsonObject json) {
        if (!json.has("samplers")) {
            return;
        }
        for (JsonElement element : json.getAsJsonArray("samplers")) {
            String sampler = element.getAsJsonObject().get("name").getAsString();
            int location = GL20.glGetUniformLocation(programId, sampler);
            if (location == -1) {
                LOGGER.warn("Shader {} could not find sampler named {} in the specified shader program.", name, sampler);
            } else {
                samplerNames.add(sampler);
                samplerLocations.add(location);
            }
        }
    }

    private void readUniforms(JsonObject json) {
        if (!json.has("uniforms")) {
            return;
        }
        for (JsonElement element : json.getAsJsonArray("uniforms")) {
            JsonObject object = element.getAsJsonObject();
            String uniformName = object.get("name").getAsString();
            String typeName = object.get("type").getAsString();
            int count = object.get("count").getAsInt();
            int base = Uniform.getTypeFromString(typeName);
            if (base == -1) {
                throw new IllegalArgumentException("Uniform " + uniformName + " has unknown type " + typeName);
            }
            boolean matrix = base >= Uniform.UT_MAT2;
            int expected = base == Uniform.UT_MAT2 ? 4 : base == Uniform.UT_MAT3 ? 9 : 16;
            if (matrix ? count != expected : count < 1 || count > 4) {
                throw new IllegalArgumentException("Uniform " + uniformName + " of type " + typeName + " cannot hold " + count + " values");
            }
            JsonArray values = object.getAsJsonArray("values");
            if (values.size() != count && values.size() != 1) {
                throw new IllegalArgumentException("Invalid amount of values specified for " + uniformName
                        + " (expected " + count + ", found " + values.size() + ")");
            }
            float[] start = new float[count];
            for (int i = 0; i < count; i++) {
                start[i] = values.get(values.size() == 1 ? 0 : i).getAsFloat();
            }
            Uniform uniform = new Uniform(uniformName, matrix ? base : base + count - 1, count);
            uniform.setInitial(start);
            int location = GL20.glGetUniformLocation(programId, uniformName);
            if (location == -1) {
                LOGGER.warn("Shader {} could not find uniform named {} in the specified shader program.", name, uniformName);
            } else {
                uniform.setLocation(location);
                uniformMap.put(uniformName, uniform);
            }
        }
    }

    /** The uniform of that name, or a placeholder that ignores writes when the JSON or the program lacks it. */
    public Uniform m_173356_(String uniform) {
        Uniform found = uniformMap.get(uniform);
        return found != null ? found : Uniform.absent(uniform);
    }

    /** Sets what a sampler reads: an Integer GL texture id, an AbstractTexture, a ResourceLocation or a RenderTarget. */
    public void m_173350_(String sampler, Object texture) {
        samplerMap.put(sampler, texture);
    }

    /**
     * Makes the program current, binds each sampler's texture to its unit (the sampler's index in
     * the JSON) and uploads the uniforms changed since the last apply.
     */
    public void m_173363_() {
        RenderSystem.assertOnRenderThread();
        checkContext();
        if (programId != lastProgramId) {
            GlStateManager._glUseProgram(programId);
            lastProgramId = programId;
        }
        int previousUnit = GlStateManager._getActiveTexture();
        for (int unit = 0; unit < samplerNames.size(); unit++) {
            Object texture = samplerMap.get(samplerNames.get(unit));
            if (texture == null) {
                continue;
            }
            GL20.glUniform1i(samplerLocations.get(unit), unit);
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + unit);
            int id = textureId(texture);
            if (id != -1) {
                GlStateManager._bindTexture(id);
            }
        }
        GlStateManager._activeTexture(previousUnit);
        for (Uniform uniform : uniformMap.values()) {
            uniform.upload();
        }
    }

    /** Unbinds the program and the textures of the samplers that were set. */
    public void m_173362_() {
        RenderSystem.assertOnRenderThread();
        GlStateManager._glUseProgram(0);
        lastProgramId = -1;
        int previousUnit = GlStateManager._getActiveTexture();
        for (int unit = 0; unit < samplerNames.size(); unit++) {
            if (samplerMap.get(samplerNames.get(unit)) != null) {
                GlStateManager._activeTexture(GL13.GL_TEXTURE0 + unit);
                GlStateManager._bindTexture(0);
            }
        }
        GlStateManager._activeTexture(previousUnit);
    }

    private static int textureId(Object texture) {
        if (texture instanceof Integer id) {
            return id;
        }
        if (texture instanceof AbstractTexture abstractTexture) {
            return abstractTexture.m_117963_();
        }
        // Here a ResourceLocation is looked up through the texture manager, a kind of sampler
        // value the game's own apply does not bind.
        if (texture instanceof ResourceLocation id) {
            return Minecraft.m_91087_().m_91097_().m_118506_(id).m_117963_();
        }
        if (texture instanceof RenderTarget target) {
            return target.getColorTextureId();
        }
        return -1;
    }

    private static void checkContext() {
        if (lastGeneration != Window.generation()) {
            lastGeneration = Window.generation();
            lastProgramId = -1;
        }
    }

    /** Stand-in: the GL program name. */
    public int getId() {
        return programId;
    }

    /** Stand-in: the shader's id as text. */
    public String getName() {
        return name;
    }

    /** Stand-in: the vertex format whose names gave the attribute locations. */
    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    /** Stand-in: the samplers the program has, in unit order. */
    public List<String> getSamplerNames() {
        return List.copyOf(samplerNames);
    }

    /** Stand-in: the texture last set for a sampler, or null. */
    public Object getSampler(String sampler) {
        return samplerMap.get(sampler);
    }

    /** Deletes the program. */
    @Override
    public void close() {
        GL20.glDeleteProgram(programId);
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}

// Stand-in for the host (Minecraft 1.20.1): one piece of GL state a render type sets up before drawing and clears after.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;

public abstract class RenderStateShard {
    /**
     * Shader shards of the game's own entity shaders: cutout, cutout without culling and
     * translucent. The stand-in does not rebuild those shaders: all three use one plain shader
     * (texture * colour * ColorModulator, two diffuse lights, alpha below 0.1 discarded), built
     * once per GL context on first setup from the sources below.
     */
    protected static final ShaderStateShard f_173113_ = new ShaderStateShard(RenderStateShard::entityShader);
    protected static final ShaderStateShard f_173114_ = new ShaderStateShard(RenderStateShard::entityShader);
    protected static final ShaderStateShard f_173066_ = new ShaderStateShard(RenderStateShard::entityShader);
    private static final Map<String, String> ENTITY_SOURCES = Map.of("json", """
            {"vertex": "entity", "fragment": "entity", "samplers": [{"name": "Sampler0"}], "uniforms": [
            {"name": "ModelViewMat", "type": "matrix4x4", "count": 16, "values": [0]},
            {"name": "ProjMat", "type": "matrix4x4", "count": 16, "values": [0]},
            {"name": "ColorModulator", "type": "float", "count": 4, "values": [1]},
            {"name": "Light0_Direction", "type": "float", "count": 3, "values": [0]},
            {"name": "Light1_Direction", "type": "float", "count": 3, "values": [0]}]}""", "vsh", """
            #version 150
            in vec3 Position; in vec4 Color; in vec2 UV0; in vec3 Normal;
            uniform mat4 ModelViewMat, ProjMat; uniform vec3 Light0_Direction, Light1_Direction;
            out vec4 vertexColor; out vec2 uv;
            void main() {
                gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
                float light = max(dot(Light0_Direction, Normal), 0.0) + max(dot(Light1_Direction, Normal), 0.0);
                vertexColor = vec4(Color.rgb * min(light * 0.6 + 0.4, 1.0), Color.a); uv = UV0;
            }""", "fsh", """
            #version 150
            uniform sampler2D Sampler0; uniform vec4 ColorModulator;
            in vec4 vertexColor; in vec2 uv; out vec4 fragColor;
            void main() {
                fragColor = texture(Sampler0, uv) * vertexColor * ColorModulator;
                if (fragColor.a < 0.1) discard;
            }""");
    private static ShaderInstance entityShader;
    private static int entityShaderGeneration = -1;
    /** No blending. */
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency",
            RenderSystem::disableBlend, () -> {
            });
    /** Alpha blending: SRC_ALPHA, ONE_MINUS_SRC_ALPHA for colour, ONE, ONE_MINUS_SRC_ALPHA for alpha. */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency",
            () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE,
                        GL11.GL_ONE_MINUS_SRC_ALPHA);
            }, () -> {
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });
    /** Back faces culled (culling is the normal state, so nothing changes). */
    protected static final CullStateShard f_110158_ = new CullStateShard(true);
    /** Culling off while drawing. */
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    /** The lightmap on sampler unit 2. */
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    /** The overlay texture on sampler unit 1. */
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);

    /** Stand-in defaults every composite state starts from. */
    static final ShaderStateShard NO_SHADER = new ShaderStateShard(() -> null);
    static final TextureStateShard NO_TEXTURE = new TextureStateShard(null, false, false);
    static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    static final OverlayStateShard NO_OVERLAY = new OverlayStateShard(false);
    static final RenderStateShard LEQUAL_DEPTH_TEST = new RenderStateShard("depth_test", () -> {
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
    }, () -> {
        RenderSystem.disableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
    }) {
    };

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    /** A shard named name that runs setup before drawing and clear after. */
    protected RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    /** Stand-in: applies this state. */
    public void setupRenderState() {
        setupState.run();
    }

    /** Stand-in: undoes this state. */
    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    /** Stand-in: the plain entity shader of the current GL context, built on first use. */
    private static ShaderInstance entityShader() {
        if (entityShaderGeneration != Window.generation()) {
            try {
                entityShader = new ShaderInstance(id -> Optional.of(() -> new ByteArrayInputStream(ENTITY_SOURCES
                        .get(id.m_135815_().substring(id.m_135815_().lastIndexOf('.') + 1))
                        .getBytes(StandardCharsets.UTF_8))), new ResourceLocation("entity"), DefaultVertexFormat.f_85812_);
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
            entityShaderGeneration = Window.generation();
        }
        return entityShader;
    }

    /** Makes the supplied shader current (RenderSystem.setShader) when set up. */
    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {
            });
        }
    }

    /**
     * Sets the registered texture's filtering and puts it on sampler unit 0 when set up; a null id
     * (no texture) does nothing.
     */
    protected static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> {
                if (texture != null) {
                    Minecraft.m_91087_().m_91097_().m_118506_(texture).m_117960_(blur, mipmap);
                    RenderSystem.setShaderTexture(0, texture);
                }
            }, () -> {
            });
            this.texture = texture;
        }

        /** Stand-in: the texture id, or null. */
        public ResourceLocation texture() {
            return texture;
        }

        @Override
        public String toString() {
            return name + "[" + texture + "]";
        }
    }

    /** Blending state. */
    protected static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) {
            super(name, setup, clear);
        }
    }

    /** Turns culling off for the draw when cull is false. */
    protected static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull", () -> {
                if (!cull) {
                    RenderSystem.disableCull();
                }
            }, () -> {
                if (!cull) {
                    RenderSystem.enableCull();
                }
            });
        }
    }

    /** Turns the lightmap on for the draw, or leaves it off. */
    protected static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            super("lightmap", () -> {
                if (lightmap) {
                    Minecraft.m_91087_().f_91063_.m_109154_().m_109896_();
                }
            }, () -> {
                if (lightmap) {
                    Minecraft.m_91087_().f_91063_.m_109154_().m_109891_();
                }
            });
        }
    }

    /** Sets the overlay texture up for the draw, or leaves it off. */
    protected static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) {
            super("overlay", () -> {
                if (overlay) {
                    Minecraft.m_91087_().f_91063_.m_109155_().m_118087_();
                }
            }, () -> {
                if (overlay) {
                    Minecraft.m_91087_().f_91063_.m_109155_().m_118098_();
                }
            });
        }
    }
}

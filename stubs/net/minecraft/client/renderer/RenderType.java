// Stand-in for the host (Minecraft 1.20.1): a named vertex format, primitive mode and the render state shards to draw with.
package net.minecraft.client.renderer;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Setting a type up runs each shard's setup in order; clearing runs each shard's clear. */
public abstract class RenderType extends RenderStateShard {
    /** The game's entity solid shader, which the stand-in does not rebuild: the plain stand-in entity shader. */
    private static final ShaderStateShard ENTITY_SOLID_SHADER = f_173113_;
    private static final Map<ResourceLocation, RenderType> ENTITY_SOLID = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        super(name, () -> state.states.forEach(RenderStateShard::setupRenderState),
                () -> state.states.forEach(RenderStateShard::clearRenderState));
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    /** A new type; each call makes a distinct one, so callers cache them. */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state) {
        };
    }

    /** The game's entity solid type for a texture (the arm of a player skin), one per texture. */
    public static RenderType m_110446_(ResourceLocation texture) {
        return ENTITY_SOLID.computeIfAbsent(texture, id -> entity("entity_solid", ENTITY_SOLID_SHADER, id, f_110134_,
                f_110158_, false));
    }

    /** The game's entity translucent type for a texture (a sleeve layer), one per texture; blended, not culled. */
    public static RenderType m_110473_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, id -> entity("entity_translucent", f_173066_, id, f_110139_,
                f_110110_, true));
    }

    /** Stand-in: the game's entity cutout type for a texture (what the item renderer uses for plain quads), one per texture. */
    public static RenderType entityCutout(ResourceLocation texture) {
        return ENTITY_CUTOUT.computeIfAbsent(texture, id -> entity("entity_cutout", f_173113_, id, f_110134_,
                f_110158_, false));
    }

    /** NEW_ENTITY quads with a texture, lightmap and overlay. */
    private static RenderType entity(String name, ShaderStateShard shader, ResourceLocation texture,
            TransparencyStateShard transparency, CullStateShard cull, boolean sortOnUpload) {
        return m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, sortOnUpload,
                CompositeState.m_110628_()
                        .m_173292_(shader)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(transparency)
                        .m_110661_(cull)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110691_(true));
    }

    /** Stand-in: the vertex format. */
    public VertexFormat format() {
        return format;
    }

    /** Stand-in: the primitive mode. */
    public VertexFormat.Mode mode() {
        return mode;
    }

    /** Stand-in: the buffer size hint in bytes. */
    public int bufferSize() {
        return bufferSize;
    }

    /** Stand-in: whether block-breaking overlays draw over it. */
    public boolean affectsCrumbling() {
        return affectsCrumbling;
    }

    /** Stand-in: whether the host sorts its quads by distance before drawing. */
    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    /** The shards of a type, in the order they are set up. */
    public static final class CompositeState {
        final ImmutableList<RenderStateShard> states;

        private CompositeState(ImmutableList<RenderStateShard> states) {
            this.states = states;
        }

        /** A builder starting from no texture, no shader, no blending, LEQUAL depth test, culling, no lightmap, no overlay. */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        /** Stand-in: the shards in setup order. */
        public ImmutableList<RenderStateShard> states() {
            return states;
        }
    }

    /** Builds a CompositeState. */
    public static final class CompositeStateBuilder {
        private TextureStateShard texture = NO_TEXTURE;
        private ShaderStateShard shader = NO_SHADER;
        private TransparencyStateShard transparency = f_110134_;
        private CullStateShard cull = f_110158_;
        private LightmapStateShard lightmap = NO_LIGHTMAP;
        private OverlayStateShard overlay = NO_OVERLAY;

        private CompositeStateBuilder() {
        }

        /** The shader. */
        public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
            this.shader = shader;
            return this;
        }

        /** The texture on unit 0. */
        public CompositeStateBuilder m_173290_(TextureStateShard texture) {
            this.texture = texture;
            return this;
        }

        /** The blending. */
        public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) {
            this.transparency = transparency;
            return this;
        }

        /** The culling. */
        public CompositeStateBuilder m_110661_(CullStateShard cull) {
            this.cull = cull;
            return this;
        }

        /** The lightmap. */
        public CompositeStateBuilder m_110671_(LightmapStateShard lightmap) {
            this.lightmap = lightmap;
            return this;
        }

        /** The overlay. */
        public CompositeStateBuilder m_110677_(OverlayStateShard overlay) {
            this.overlay = overlay;
            return this;
        }

        /** Builds the state; affectsOutline only matters to the host's outline pass. */
        public CompositeState m_110691_(boolean affectsOutline) {
            return new CompositeState(ImmutableList.of(texture, shader, transparency, LEQUAL_DEPTH_TEST, cull,
                    lightmap, overlay));
        }
    }
}

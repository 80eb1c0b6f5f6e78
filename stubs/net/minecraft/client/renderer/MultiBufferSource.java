// Stand-in for the host (Minecraft 1.20.1): hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Vector3f;

public interface MultiBufferSource {
    /** The consumer that collects vertices for a render type. */
    VertexConsumer m_6299_(RenderType type);

    /**
     * Records the vertices emitted per render type until a batch ends. Ending a batch sets each
     * pending type up, draws its vertices with the shader its setup made current (through a real
     * vertex array and buffer, the format's attributes in order; a type whose shader is absent is
     * not drawn) and clears it. What a batch drew stays readable (vertices, vertexCount, drawn)
     * until the next endBatch; emitting to such a type starts it afresh.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Batch> batches = new LinkedHashMap<>();

        /** Stand-in: an empty buffer source. */
        public BufferSource() {
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            Batch batch = batches.get(type);
            if (batch == null || batch.ended) {
                batch = new Batch();
                batches.put(type, batch);
            }
            return batch;
        }

        /** Draws every pending type, in the order each was first asked for. */
        public void m_109911_() {
            forgetEnded();
            for (Map.Entry<RenderType, Batch> entry : batches.entrySet()) {
                draw(entry.getKey(), entry.getValue());
            }
        }

        /** Draws the pending vertices of one type. */
        public void endBatch(RenderType type) {
            forgetEnded();
            Batch batch = batches.get(type);
            if (batch != null) {
                draw(type, batch);
            }
        }

        /** Stand-in: the types with recorded vertices (pending or drawn by the latest endBatch), in order. */
        public Set<RenderType> types() {
            return Collections.unmodifiableSet(new LinkedHashSet<>(batches.keySet()));
        }

        /** Stand-in: the vertices recorded for a type, empty if none. */
        public List<Vertex> vertices(RenderType type) {
            Batch batch = batches.get(type);
            return batch == null ? List.of() : List.copyOf(batch.vertices);
        }

        /** Stand-in: how many vertices are recorded for a type. */
        public int vertexCount(RenderType type) {
            Batch batch = batches.get(type);
            return batch == null ? 0 : batch.vertices.size();
        }

        /** Stand-in: true when the latest endBatch drew the type's vertices with a shader. */
        public boolean drawn(RenderType type) {
            Batch batch = batches.get(type);
            return batch != null && batch.drawn;
        }

        private void forgetEnded() {
            batches.values().removeIf(batch -> batch.ended);
        }

        private static void draw(RenderType type, Batch batch) {
            batch.ended = true;
            if (batch.vertices.isEmpty()) {
                return;
            }
            RenderSystem.assertOnRenderThread();
            type.setupRenderState();
            try {
                ShaderInstance shader = RenderSystem.getShader();
                if (shader != null) {
                    BufferUploader.drawWithShader(type.format(), type.mode(), encode(type.format(), batch.vertices),
                            batch.vertices.size(), shader);
                    batch.drawn = true;
                }
            } finally {
                type.clearRenderState();
            }
        }

        /** Lays the vertices out as the format says, element by element, by attribute name. */
        private static ByteBuffer encode(VertexFormat format, List<Vertex> vertices) {
            ByteBuffer data = ByteBuffer.allocateDirect(format.getVertexSize() * vertices.size())
                    .order(ByteOrder.nativeOrder());
            List<String> names = format.getElementAttributeNames();
            List<VertexFormatElement> elements = format.getElements();
            for (Vertex vertex : vertices) {
                for (int i = 0; i < names.size(); i++) {
                    switch (names.get(i)) {
                        case "Position" -> data.putFloat(vertex.position.x).putFloat(vertex.position.y)
                                .putFloat(vertex.position.z);
                        case "Color" -> data.put((byte) (vertex.color >> 16)).put((byte) (vertex.color >> 8))
                                .put((byte) vertex.color).put((byte) (vertex.color >>> 24));
                        case "UV0" -> data.putFloat(vertex.u).putFloat(vertex.v);
                        case "UV1" -> data.putShort((short) vertex.overlay).putShort((short) (vertex.overlay >> 16));
                        case "UV2" -> data.putShort((short) vertex.light).putShort((short) (vertex.light >> 16));
                        case "Normal" -> data.put(normalByte(vertex.normal.x)).put(normalByte(vertex.normal.y))
                                .put(normalByte(vertex.normal.z));
                        case "Padding" -> data.put(new byte[elements.get(i).getByteSize()]);
                        default -> throw new IllegalStateException("The stand-in cannot fill attribute "
                                + names.get(i) + " of " + format);
                    }
                }
            }
            return data.flip();
        }

        private static byte normalByte(float value) {
            return (byte) ((int) (Math.max(-1.0F, Math.min(1.0F, value)) * 127.0F) & 0xFF);
        }

        /**
         * One recorded vertex: position (already transformed), colour as ARGB, texture coordinates,
         * overlay and light packed as u | v << 16, and the normal (already transformed).
         */
        public record Vertex(Vector3f position, int color, float u, float v, int overlay, int light, Vector3f normal) {
        }

        /** Collects the vertices of one type. */
        private static final class Batch implements VertexConsumer {
            final List<Vertex> vertices = new ArrayList<>();
            boolean ended;
            boolean drawn;
            private Vector3f position;
            private int color = 0xFFFFFFFF;
            private float u;
            private float v;
            private int overlay;
            private int light;
            private Vector3f normal = new Vector3f(0.0F, 1.0F, 0.0F);

            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                position = new Vector3f((float) x, (float) y, (float) z);
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                this.u = u;
                this.v = v;
                return this;
            }

            @Override
            public VertexConsumer m_7122_(int u, int v) {
                overlay = (u & 0xFFFF) | (v & 0xFFFF) << 16;
                return this;
            }

            @Override
            public VertexConsumer m_7120_(int u, int v) {
                light = (u & 0xFFFF) | (v & 0xFFFF) << 16;
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                normal = new Vector3f(x, y, z);
                return this;
            }

            @Override
            public void m_5752_() {
                if (position == null) {
                    throw new IllegalStateException("Vertex ended without a position");
                }
                vertices.add(new Vertex(position, color, u, v, overlay, light, normal));
                position = null;
            }
        }
    }
}

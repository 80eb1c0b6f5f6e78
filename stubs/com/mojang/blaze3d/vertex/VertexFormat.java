// Stand-in for the host (Minecraft 1.20.1): an ordered set of named vertex attributes.
package com.mojang.blaze3d.vertex;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import org.lwjgl.opengl.GL11;

/** Attribute locations follow the element order: the n-th element is location n. */
public class VertexFormat {
    private final ImmutableMap<String, VertexFormatElement> elements;
    private final int[] offsets;
    private final int vertexSize;

    /** A format of the named elements in the map's order. */
    public VertexFormat(ImmutableMap<String, VertexFormatElement> elements) {
        this.elements = elements;
        this.offsets = new int[elements.size()];
        int offset = 0;
        int i = 0;
        for (VertexFormatElement element : elements.values()) {
            offsets[i++] = offset;
            offset += element.getByteSize();
        }
        this.vertexSize = offset;
    }

    /** Stand-in: the elements in order. */
    public ImmutableList<VertexFormatElement> getElements() {
        return elements.values().asList();
    }

    /** Stand-in: the attribute names in order. */
    public ImmutableList<String> getElementAttributeNames() {
        return elements.keySet().asList();
    }

    /** Stand-in: the byte offset of the n-th element in a vertex. */
    public int getOffset(int element) {
        return offsets[element];
    }

    /** Stand-in: bytes per vertex. */
    public int getVertexSize() {
        return vertexSize;
    }

    /** Stand-in: enables and points every attribute of the bound array buffer, location n for element n. */
    public void setupBufferState() {
        int i = 0;
        for (VertexFormatElement element : elements.values()) {
            element.setupBufferState(i, offsets[i], vertexSize);
            i++;
        }
    }

    @Override
    public String toString() {
        return "VertexFormat" + getElementAttributeNames();
    }

    /** How vertices group into primitives; quads are drawn as two triangles each. */
    public enum Mode {
        TRIANGLES(GL11.GL_TRIANGLES, 3),
        QUADS(GL11.GL_TRIANGLES, 4);

        private final int glMode;
        private final int primitiveLength;

        Mode(int glMode, int primitiveLength) {
            this.glMode = glMode;
            this.primitiveLength = primitiveLength;
        }

        /** Stand-in: the GL primitive drawn. */
        public int glMode() {
            return glMode;
        }

        /** Stand-in: vertices per primitive. */
        public int primitiveLength() {
            return primitiveLength;
        }
    }
}

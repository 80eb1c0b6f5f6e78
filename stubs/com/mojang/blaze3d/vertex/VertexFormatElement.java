// Stand-in for the host (Minecraft 1.20.1): one attribute of a vertex format (type, usage, component count).
package com.mojang.blaze3d.vertex;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class VertexFormatElement {
    private final int index;
    private final Type type;
    private final Usage usage;
    private final int count;

    /** An element of count components of the type; index tells apart several UV sets. */
    public VertexFormatElement(int index, Type type, Usage usage, int count) {
        this.index = index;
        this.type = type;
        this.usage = usage;
        this.count = count;
    }

    /** Stand-in: the UV set index. */
    public int getIndex() {
        return index;
    }

    /** Stand-in: the component type. */
    public Type getType() {
        return type;
    }

    /** Stand-in: what the element is for. */
    public Usage getUsage() {
        return usage;
    }

    /** Stand-in: the number of components. */
    public int getCount() {
        return count;
    }

    /** Stand-in: bytes taken in a vertex. */
    public int getByteSize() {
        return type.getSize() * count;
    }

    /** Stand-in: points attribute location at this element of the bound array buffer. */
    public void setupBufferState(int location, long offset, int stride) {
        usage.setupBufferState(count, type.getGlType(), stride, offset, location);
    }

    public enum Type {
        FLOAT(4, GL11.GL_FLOAT),
        UBYTE(1, GL11.GL_UNSIGNED_BYTE),
        BYTE(1, GL11.GL_BYTE),
        USHORT(2, GL11.GL_UNSIGNED_SHORT),
        SHORT(2, GL11.GL_SHORT),
        UINT(4, GL11.GL_UNSIGNED_INT),
        INT(4, GL11.GL_INT);

        private final int size;
        private final int glType;

        Type(int size, int glType) {
            this.size = size;
            this.glType = glType;
        }

        /** Stand-in: bytes per component. */
        public int getSize() {
            return size;
        }

        /** Stand-in: the GL type constant. */
        public int getGlType() {
            return glType;
        }
    }

    /**
     * Position and generic data are read as floats, colour and normals as normalised integers,
     * float UVs as floats and integer UVs (overlay, light) as integers; padding is skipped.
     */
    public enum Usage {
        POSITION,
        NORMAL,
        COLOR,
        UV,
        PADDING,
        GENERIC;

        /** Stand-in: enables and points one attribute location. */
        public void setupBufferState(int count, int glType, int stride, long offset, int location) {
            if (this == PADDING) {
                return;
            }
            GL20.glEnableVertexAttribArray(location);
            if (this == UV && glType != GL11.GL_FLOAT) {
                GL30.glVertexAttribIPointer(location, count, glType, stride, offset);
            } else {
                GL20.glVertexAttribPointer(location, count, glType, this == NORMAL || this == COLOR, stride, offset);
            }
        }
    }
}

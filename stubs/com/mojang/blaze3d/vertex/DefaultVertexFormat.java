// Stand-in for the host (Minecraft 1.20.1): the built-in vertex formats the mod uses.
package com.mojang.blaze3d.vertex;

import com.google.common.collect.ImmutableMap;

public final class DefaultVertexFormat {
    /**
     * These elements are private in this stub, whereas the host exposes them as public constants
     * alongside many more built-in formats; only the one format below is defined here.
     */
    private static final VertexFormatElement POSITION =
            new VertexFormatElement(0, VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.POSITION, 3);
    private static final VertexFormatElement COLOR =
            new VertexFormatElement(0, VertexFormatElement.Type.UBYTE, VertexFormatElement.Usage.COLOR, 4);
    private static final VertexFormatElement UV0 =
            new VertexFormatElement(0, VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.UV, 2);
    private static final VertexFormatElement UV1 =
            new VertexFormatElement(1, VertexFormatElement.Type.SHORT, VertexFormatElement.Usage.UV, 2);
    private static final VertexFormatElement UV2 =
            new VertexFormatElement(2, VertexFormatElement.Type.SHORT, VertexFormatElement.Usage.UV, 2);
    private static final VertexFormatElement NORMAL =
            new VertexFormatElement(0, VertexFormatElement.Type.BYTE, VertexFormatElement.Usage.NORMAL, 3);
    private static final VertexFormatElement PADDING =
            new VertexFormatElement(0, VertexFormatElement.Type.BYTE, VertexFormatElement.Usage.PADDING, 1);

    /**
     * NEW_ENTITY: Position 3 floats, Color 4 unsigned bytes, UV0 2 floats, UV1 (overlay) 2 shorts,
     * UV2 (light) 2 shorts, Normal 3 bytes and one padding byte: 36 bytes.
     */
    public static final VertexFormat f_85812_ = new VertexFormat(ImmutableMap.<String, VertexFormatElement>builder()
            .put("Position", POSITION)
            .put("Color", COLOR)
            .put("UV0", UV0)
            .put("UV1", UV1)
            .put("UV2", UV2)
            .put("Normal", NORMAL)
            .put("Padding", PADDING)
            .build());

    private DefaultVertexFormat() {
    }
}

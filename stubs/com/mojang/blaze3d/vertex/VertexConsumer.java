// Stand-in for the host (Minecraft 1.20.1): receives vertices one attribute at a time.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Each vertex is a chain of attribute calls closed by m_5752_ (endVertex). */
public interface VertexConsumer {
    /** Position. */
    VertexConsumer m_5483_(double x, double y, double z);

    /** Colour, 0-255 per channel. */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** Texture coordinates. */
    VertexConsumer m_7421_(float u, float v);

    /** Overlay coordinates. */
    VertexConsumer m_7122_(int u, int v);

    /** Light coordinates (block, sky). */
    VertexConsumer m_7120_(int u, int v);

    /** Normal. */
    VertexConsumer m_5601_(float x, float y, float z);

    /** Ends the vertex. */
    void m_5752_();

    /** Position transformed by a pose matrix. */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f position = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(position.x(), position.y(), position.z());
    }

    /** Normal transformed by a normal matrix. */
    default VertexConsumer m_252939_(Matrix3f normalMatrix, float x, float y, float z) {
        Vector3f normal = normalMatrix.transform(new Vector3f(x, y, z));
        return m_5601_(normal.x(), normal.y(), normal.z());
    }

    /** Packed overlay: u in the low 16 bits, v in the high 16. */
    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** Packed light: block light in the low 16 bits, sky light in the high 16. */
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }
}

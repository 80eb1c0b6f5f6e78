// Stand-in for the host (Minecraft 1.20.1): the game's shared buffer sources.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final MultiBufferSource.BufferSource crumblingBufferSource = new MultiBufferSource.BufferSource();

    /** Stand-in: two empty buffer sources. */
    public RenderBuffers() {
    }

    /** The main batching buffer source. */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }

    /** The separate buffer source for block-breaking (crumbling) overlays. */
    public MultiBufferSource.BufferSource m_110108_() {
        return crumblingBufferSource;
    }
}

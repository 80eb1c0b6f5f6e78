// Stand-in for the host (Minecraft 1.20.1): the game renderer, here only the owner of the lightmap and overlay textures.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.OverlayTexture;

public class GameRenderer implements AutoCloseable {
    private final LightTexture lightTexture = new LightTexture();
    private final OverlayTexture overlayTexture = new OverlayTexture();

    /** Stand-in: creates both textures; needs a current GL context. */
    public GameRenderer() {
    }

    /** The lightmap. */
    public LightTexture m_109154_() {
        return lightTexture;
    }

    /** The overlay texture. */
    public OverlayTexture m_109155_() {
        return overlayTexture;
    }

    /** Stand-in: deletes both textures. */
    @Override
    public void close() {
        lightTexture.close();
        overlayTexture.close();
    }
}

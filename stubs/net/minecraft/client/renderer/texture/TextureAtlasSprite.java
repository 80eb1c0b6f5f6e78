// Stand-in for the host (Minecraft 1.20.1): a sprite on a texture atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final SpriteContents contents;

    public TextureAtlasSprite(ResourceLocation atlas, SpriteContents contents) {
        this.atlas = atlas;
        this.contents = contents;
    }

    public ResourceLocation m_247685_() {
        return atlas;
    }

    public SpriteContents m_245424_() {
        return contents;
    }
}

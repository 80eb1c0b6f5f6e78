// Stand-in for the host (Minecraft 1.20.1): a model ready to draw.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    /** The quads facing the side, or the unculled ones for null. */
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    boolean m_7539_();

    /** True for builtin/entity models, drawn by the item's own renderer. */
    boolean m_7521_();

    TextureAtlasSprite m_6160_();

    ItemTransforms m_7442_();
}

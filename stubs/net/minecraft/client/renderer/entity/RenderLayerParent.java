// Stand-in for the host (Minecraft 1.20.1): a renderer whose model its layers draw on.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M> {
    M m_7200_();
}

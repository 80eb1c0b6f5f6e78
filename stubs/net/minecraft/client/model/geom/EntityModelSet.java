// Stand-in for the host (Minecraft 1.20.1): the baked entity model layers; nothing the mod reads.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}

// Stand-in for the host (Minecraft 1.20.1): a player as the client sees it, with its skin.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    /** The blank skin every player wears here. */
    public static final ResourceLocation SKIN = new ResourceLocation("textures/entity/player/wide/steve.png");

    private String modelName = "default";

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** "default" for the wide arms, "slim" for the narrow ones. */
    public String m_108564_() {
        return modelName;
    }

    public void setModelName(String value) {
        modelName = value;
    }

    public ResourceLocation m_108560_() {
        return SKIN;
    }
}

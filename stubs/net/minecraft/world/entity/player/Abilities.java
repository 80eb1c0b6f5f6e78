// Stand-in for the host (Minecraft 1.20.1): what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: placing and using do not use items up. */
    public boolean f_35937_;
    public boolean f_35934_;
}

// Stand-in for the host (Minecraft 1.20.1): the sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType(SoundEvents.STONE_PLACE);
    public static final SoundType f_56736_ = new SoundType(SoundEvents.WOOD_PLACE);

    /**
     * Only the place sound is kept; the game's sound type also holds volume, pitch and its break,
     * step, hit and fall sounds.
     */
    private final SoundEvent placeSound;

    public SoundType(SoundEvent placeSound) {
        this.placeSound = placeSound;
    }

    public SoundEvent m_56777_() {
        return placeSound;
    }
}

// Stand-in for the host (Minecraft 1.20.1): one side's world. It holds block states, block
// entities, entities and the game time, keeps the sounds and particles it was asked to play as
// records, and updates neighbours when a block changes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements LevelAccessor {
    /** Lowest and one past the highest block y. */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    /** Half the side of the world border, in blocks. */
    public static final int BORDER = 29_999_984;

    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    /** Every sound played, in order. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Every particle burst sent, in order. */
    public final List<SentParticles> particles = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide) {
        f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** True when the position lies inside the built height. */
    public boolean m_46805_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    /** True when the player may change the block: it lies inside the world border. */
    public boolean m_7966_(Player player, BlockPos pos) {
        return Math.abs(pos.m_123341_()) < BORDER && Math.abs(pos.m_123343_()) < BORDER;
    }

    /**
     * Sets a block: the old block's onRemove runs when the block changes, the new block's entity
     * is made, and neighbours update their shapes.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old.equals(state) || !m_46805_(pos)) {
            return false;
        }
        if (state.m_60795_()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        old.m_60753_(this, pos, state, false);
        BlockEntity entity = blockEntities.get(pos);
        if (state.m_60734_() instanceof EntityBlock block) {
            if (entity == null || !old.m_60713_(state.m_60734_())) {
                entity = block.m_142194_(pos, state);
                entity.m_142339_(this);
                blockEntities.put(pos, entity);
            } else {
                entity.m_155250_(state);
            }
        } else {
            blockEntities.remove(pos);
        }
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);
            BlockState neighbor = m_8055_(neighborPos);
            BlockState updated = neighbor.m_60728_(direction.m_122424_(), state, this, neighborPos, pos);
            if (!updated.equals(neighbor)) {
                m_7731_(neighborPos, updated, flags);
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** Replaces the block with air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Every block entity, by position. */
    public Map<BlockPos, BlockEntity> blockEntities() {
        return Map.copyOf(blockEntities);
    }

    public void m_46747_(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Advances the game time by one tick and ticks every entity. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            entity.m_8119_();
        }
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public boolean m_7967_(Entity entity) {
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_());
    }

    public List<Entity> entities() {
        return List.copyOf(entities.values());
    }

    /** Plays a sound at a point; the excepted player does not hear it. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    /** Plays a sound at the centre of a block. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public record SentParticles(ParticleOptions options, double x, double y, double z, int count, double dx,
            double dy, double dz, double speed) {
    }
}

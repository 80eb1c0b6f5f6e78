// Stand-in for the host (Minecraft 1.20.1): anything that moves in a level.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps only position, rotation, a few flags and a tick counter; Minecraft's entity also has a
 * type, a bounding box and motion.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id = NEXT_ID.getAndIncrement();
    private final RandomSource random = RandomSource.m_216327_();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private boolean invisible;
    public int f_19797_;

    protected Entity(Level level) {
        this.level = level;
    }

    public int m_19879_() {
        return id;
    }

    /** Takes the id the server gave the entity, so both sides name it alike. */
    public void m_20234_(int value) {
        id = value;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Height of the eyes above the feet. */
    public float m_20192_() {
        // Always 0 here, so the eye position given by m_146892_ is the feet position; in Minecraft
        // the eye height comes from the entity's type and pose and is above zero for most
        // entities.
        return 0.0F;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    /** Yaw: 0 looks south (+z), 90 west (-x). */
    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float value) {
        yRot = value;
    }

    /** Pitch: positive looks down. */
    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float value) {
        xRot = value;
    }

    /** Unit vector the entity looks along. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The horizontal direction the entity faces. */
    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean value) {
        shiftKeyDown = value;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean value) {
        invisible = value;
    }

    public boolean m_5833_() {
        return false;
    }

    public RandomSource m_217043_() {
        return random;
    }

    /** One game tick. */
    public void m_8119_() {
        // Only counts the tick here; Minecraft's tick also runs the base tick with its fire, fluid
        // and portal handling.
        f_19797_++;
    }
}

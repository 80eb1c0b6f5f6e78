// Stand-in for the host (Minecraft 1.20.1): one uniform of a shader program, uploaded when changed.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL20;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds its values on the CPU and writes them to its program on the next upload after a change.
 * Types follow the shader JSON: int 1-4, float 1-4, matrix2x2, matrix3x3, matrix4x4. A uniform
 * the program does not have (location -1) takes writes and never uploads them.
 */
public class Uniform implements AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(Uniform.class);
    public static final int UT_INT1 = 0;
    public static final int UT_INT4 = 3;
    public static final int UT_FLOAT1 = 4;
    public static final int UT_FLOAT4 = 7;
    public static final int UT_MAT2 = 8;
    public static final int UT_MAT3 = 9;
    public static final int UT_MAT4 = 10;

    private final String name;
    private final int type;
    private final int count;
    private final int[] ints;
    private final float[] floats;
    private final boolean absent;
    private int location = -1;
    private boolean dirty = true;

    /** Stand-in: a uniform of a JSON type constant (UT_*) holding count values. */
    public Uniform(String name, int type, int count) {
        this(name, type, count, false);
    }

    private Uniform(String name, int type, int count, boolean absent) {
        this.absent = absent;
        this.name = name;
        this.type = type;
        this.count = count;
        this.ints = type <= UT_INT4 ? new int[count] : null;
        this.floats = type <= UT_INT4 ? null : new float[count];
    }

    /** Stand-in: a placeholder for a uniform the shader does not have; every write is ignored. */
    public static Uniform absent(String name) {
        return new Uniform(name, UT_MAT4, 16, true);
    }

    /** Stand-in: true for a placeholder from absent(name). */
    public boolean isAbsent() {
        return absent;
    }

    /** Stand-in: the UT_* base constant for a JSON type name ("int", "float", "matrix4x4"...). */
    public static int getTypeFromString(String type) {
        return switch (type) {
            case "int" -> UT_INT1;
            case "float" -> UT_FLOAT1;
            case "matrix2x2" -> UT_MAT2;
            case "matrix3x3" -> UT_MAT3;
            case "matrix4x4" -> UT_MAT4;
            default -> -1;
        };
    }

    /** Stand-in: the uniform's name. */
    public String getName() {
        return name;
    }

    /** Stand-in: the program's location for it, or -1 when the program lacks it. */
    public int getLocation() {
        return location;
    }

    /** Stand-in: records the location found in the linked program. */
    public void setLocation(int location) {
        this.location = location;
    }

    /** Sets a 4x4 matrix. */
    public void m_5679_(Matrix4f matrix) {
        if (absent) {
            return;
        }
        require(type == UT_MAT4, "matrix4x4");
        matrix.get(floats);
        dirty = true;
    }

    /** Sets a 3x3 matrix. */
    public void m_200759_(Matrix3f matrix) {
        if (absent) {
            return;
        }
        require(type == UT_MAT3, "matrix3x3");
        matrix.get(floats);
        dirty = true;
    }

    /** Sets the float values; an array shorter than the count is refused with a warning, as in the host. */
    public void m_5941_(float[] values) {
        if (absent) {
            return;
        }
        require(floats != null, "float or matrix");
        if (values.length < count) {
            LOGGER.warn("Uniform.set called with a too-small value array (expected {}, got {}). Ignoring.", count, values.length);
            return;
        }
        System.arraycopy(values, 0, floats, 0, count);
        dirty = true;
    }

    /** Sets the first float. */
    public void m_5985_(float value) {
        if (absent) {
            return;
        }
        require(floats != null, "float");
        floats[0] = value;
        dirty = true;
    }

    /** Sets the first int. */
    public void m_142617_(int value) {
        if (absent) {
            return;
        }
        require(ints != null, "int");
        ints[0] = value;
        dirty = true;
    }

    /** Stand-in: sets every value from the shader JSON's list (floats, truncated for int uniforms). */
    public void setInitial(float[] values) {
        if (absent) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (ints != null) {
                ints[i] = (int) values[i];
            } else {
                floats[i] = values[i];
            }
        }
        dirty = true;
    }

    /** Stand-in: the current float values (a copy), or null for an int uniform. */
    public float[] floats() {
        return floats == null ? null : floats.clone();
    }

    /** Stand-in: the current int values (a copy), or null for a float uniform. */
    public int[] ints() {
        return ints == null ? null : ints.clone();
    }

    /** Stand-in: writes changed values to the program, which must be current. */
    public void upload() {
        if (!dirty || location == -1) {
            return;
        }
        dirty = false;
        switch (type) {
            case 0 -> GL20.glUniform1iv(location, ints);
            case 1 -> GL20.glUniform2iv(location, ints);
            case 2 -> GL20.glUniform3iv(location, ints);
            case 3 -> GL20.glUniform4iv(location, ints);
            case 4 -> GL20.glUniform1fv(location, floats);
            case 5 -> GL20.glUniform2fv(location, floats);
            case 6 -> GL20.glUniform3fv(location, floats);
            case 7 -> GL20.glUniform4fv(location, floats);
            case UT_MAT2 -> GL20.glUniformMatrix2fv(location, false, floats);
            case UT_MAT3 -> GL20.glUniformMatrix3fv(location, false, floats);
            case UT_MAT4 -> GL20.glUniformMatrix4fv(location, false, floats);
            default -> LOGGER.warn("Uniform {} has unknown type {}", name, type);
        }
    }

    private void require(boolean ok, String expected) {
        if (!ok) {
            throw new IllegalStateException("Uniform " + name + " is not a " + expected + " uniform (type " + type + ")");
        }
    }

    @Override
    public void close() {
    }
}

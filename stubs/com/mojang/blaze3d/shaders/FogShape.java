// Stand-in for the host (Minecraft 1.20.1): how fog distance is measured.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE(0),
    CYLINDER(1);

    private final int index;

    FogShape(int index) {
        this.index = index;
    }

    /** The value the FogShape uniform takes. */
    public int m_202324_() {
        return index;
    }
}

// Stand-in for the Iris shader mod's API: whether a shader pack is in use.
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    private boolean packInUse;

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return packInUse;
    }

    /** Stand-in: the host switches a shader pack on or off. */
    public void setShaderPackInUse(boolean inUse) {
        packInUse = inUse;
    }
}

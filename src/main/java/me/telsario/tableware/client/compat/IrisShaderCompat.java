/*
 * Detects through reflection whether an Iris-compatible shader mod is loaded and whether it is
 * using a shader pack right now, with no compile-time dependency. The API methods are looked up
 * once and cached in static fields for later calls.
 */
package me.telsario.tableware.client.compat;

import java.lang.reflect.Method;

import net.minecraftforge.fml.ModList;

public final class IrisShaderCompat {
    private static final String[] SHADER_STACK_MODS = {"oculus", "iris"};
    private static boolean resolved;
    private static boolean apiAvailable;
    private static Method getInstance;
    private static Method isShaderPackInUse;

    private IrisShaderCompat() {
    }

    /**
     * This is true only when a shader-stack mod is loaded, the API resolved, getInstance returns
     * non-null, and isShaderPackInUse returns Boolean.TRUE. Any reflective or runtime failure
     * yields false.
     */
    public static boolean isShaderPackActive() {
        if (!isShaderStackPresent()) {
            return false;
        }

        resolve();
        if (!apiAvailable) {
            return false;
        }

        try {
            Object api = getInstance.invoke(null);
            return api != null && Boolean.TRUE.equals(isShaderPackInUse.invoke(api));
        } catch (ReflectiveOperationException | RuntimeException failure) {
            return false;
        }
    }

    /**
     * Checks "oculus" and then "iris"; a null ModList or any runtime or linkage error counts as
     * absent.
     */
    public static boolean isShaderStackPresent() {
        try {
            ModList modList = ModList.get();
            if (modList == null) {
                return false;
            }
            for (String modId : SHADER_STACK_MODS) {
                if (modList.isLoaded(modId)) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException | LinkageError failure) {
            return false;
        }
    }

    private static void resolve() {
        if (resolved) {
            return;
        }
        // resolved is set before the lookup, so a failed lookup is never repeated and apiAvailable
        // stays false.
        resolved = true;
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            getInstance = api.getMethod("getInstance");
            isShaderPackInUse = api.getMethod("isShaderPackInUse");
            apiAvailable = true;
        } catch (ReflectiveOperationException | LinkageError failure) {
            apiAvailable = false;
        }
    }
}

// Stand-in for the host (Forge 47): the mods the host has loaded; null before loading.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static ModList instance;
    private final Set<String> loaded = new LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return instance;
    }

    /** Stand-in: the host starts the list with the mods it loads. */
    public static ModList create(Set<String> modIds) {
        instance = new ModList();
        instance.loaded.addAll(modIds);
        return instance;
    }

    /** Stand-in: the host adds or removes another mod. */
    public void setLoaded(String modId, boolean value) {
        if (value) {
            loaded.add(modId);
        } else {
            loaded.remove(modId);
        }
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}

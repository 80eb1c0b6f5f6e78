// Stand-in for the Iris shader mod's API: the PBR texture loaders, by texture class.
package net.irisshaders.iris.texture.pbr.loader;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.server.packs.resources.ResourceManager;

public final class PBRTextureLoaderRegistry {
    public static final PBRTextureLoaderRegistry INSTANCE = new PBRTextureLoaderRegistry();
    private final Map<Class<?>, PBRTextureLoader<?>> loaders = new HashMap<>();

    public <T extends AbstractTexture> void register(Class<? extends T> clazz, PBRTextureLoader<T> loader) {
        loaders.put(clazz, loader);
    }

    /** Stand-in: the loader registered for the class, or null. */
    public PBRTextureLoader<?> getLoader(Class<?> clazz) {
        return loaders.get(clazz);
    }

    /**
     * Stand-in: hands the texture and the consumer to the loader of the texture's class, as the
     * mod does when it loads PBR maps; false when no loader is registered for that class.
     */
    @SuppressWarnings("unchecked")
    public boolean loadFor(AbstractTexture texture, ResourceManager resources, PBRTextureLoader.PBRTextureConsumer consumer) {
        PBRTextureLoader<AbstractTexture> loader = (PBRTextureLoader<AbstractTexture>) loaders.get(texture.getClass());
        if (loader == null) {
            return false;
        }
        loader.load(texture, resources, consumer);
        return true;
    }
}

/*
 * Registers, at most once, a reflective implementation of Iris' PBRTextureLoader so that
 * GltfPbrTexture instances supply normal and specular maps to the shader mod. register() caches
 * its outcome in attempted and available. When no shader-stack mod is loaded, it returns false
 * without marking an attempt, so a later call can still try. Any lookup or link failure is logged
 * as a warning and leaves available false.
 */
package me.telsario.tableware.client.compat;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import me.telsario.tableware.client.gltf.GltfPbrTexture;

import net.minecraft.client.renderer.texture.AbstractTexture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IrisPbrCompat {
    private static final Logger LOGGER = LoggerFactory.getLogger(IrisPbrCompat.class);
    private static boolean attempted;
    private static boolean available;

    private IrisPbrCompat() {
    }

    public static boolean register() {
        if (attempted) {
            return available;
        }

        if (!IrisShaderCompat.isShaderStackPresent()) {
            return false;
        }
        // The attempt is marked before the reflective work, so a failed lookup is never retried;
        // later calls return the cached false.
        attempted = true;

        try {
            Class<?> registry = Class.forName("net.irisshaders.iris.texture.pbr.loader.PBRTextureLoaderRegistry");
            Class<?> loader = Class.forName("net.irisshaders.iris.texture.pbr.loader.PBRTextureLoader");
            Class<?> consumer = Class.forName(
                    "net.irisshaders.iris.texture.pbr.loader.PBRTextureLoader$PBRTextureConsumer");
            Method normal = consumer.getMethod("acceptNormalTexture", AbstractTexture.class);
            Method specular = consumer.getMethod("acceptSpecularTexture", AbstractTexture.class);

            // Implements Iris' PBRTextureLoader reflectively so no compile-time dependency is needed
            Object implementation = Proxy.newProxyInstance(
                    loader.getClassLoader(),
                    new Class<?>[] {loader},
                    (proxy, method, args) -> {
                        // The loader is registered for GltfPbrTexture.class below, so args[0] is
                        // cast to that type. args[2] is the consumer that receives a new normal
                        // texture and then a new specular texture.
                        if (method.getName().equals("load")) {
                            GltfPbrTexture texture = (GltfPbrTexture) args[0];
                            normal.invoke(args[2], texture.newNormalTexture());
                            specular.invoke(args[2], texture.newSpecularTexture());
                            return null;
                        }

                        // Object methods get identity semantics based on the proxy itself; any
                        // other interface method returns null.
                        return switch (method.getName()) {
                            case "toString" -> "Tableware glTF LabPBR loader";
                            case "hashCode" -> System.identityHashCode(proxy);
                            case "equals" -> proxy == args[0];
                            default -> null;
                        };
                    });
            // The registry singleton is read from its static INSTANCE field with get(null), and
            // the proxy is registered against GltfPbrTexture.class.
            registry.getMethod("register", Class.class, loader)
                    .invoke(registry.getField("INSTANCE").get(null), GltfPbrTexture.class, implementation);
            available = true;
            LOGGER.info("Registered Tableware LabPBR material loader with Iris/Oculus");
        } catch (ReflectiveOperationException | LinkageError failure) {
            LOGGER.warn("This Iris version does not expose the PBR loader API; using base textures", failure);
        }
        return available;
    }
}

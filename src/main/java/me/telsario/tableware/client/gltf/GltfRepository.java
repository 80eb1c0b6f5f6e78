/*
 * Loads glTF models from client resources, caches them by location and registers their materials'
 * textures with the texture manager. get() loads and prepares a model on its first request.
 * replace() discards everything and then installs a given set of already-parsed models. Preparing
 * a model registers each texture location once, including the derived PBR parameter and normal
 * maps, and passes the model to GltfGpuRenderer. Every registered location is recorded, so clear()
 * can release them, reset the GPU and PBR caches and drop all models.
 */
package me.telsario.tableware.client.gltf;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.telsario.tableware.Tableware;
import me.telsario.tableware.client.compat.IrisPbrCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GltfRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(GltfRepository.class);
    private static final ResourceLocation WHITE_TEXTURE =
        new ResourceLocation(Tableware.MOD_ID, "gltf/white");
    private static final Map<ResourceLocation, GltfModel> MODELS = new ConcurrentHashMap<>();
    /**
     * Holds every location registered with the texture manager, including the white fallback and
     * the derived PBR maps. It prevents registering a texture twice and tells clear() what to
     * release.
     */
    private static final List<ResourceLocation> REGISTERED_TEXTURES = new ArrayList<>();
    /**
     * clear() resets this flag, so the white texture is registered again after it has been
     * released.
     */
    private static boolean whiteTextureRegistered;

    private GltfRepository() {
    }

    /**
     * Parses every .glb or .gltf resource under gltf/ without registering textures or touching the
     * cache. A model that fails to parse is logged and left out instead of stopping the scan.
     */
    public static Map<ResourceLocation, GltfModel> scan(ResourceManager resources) {
        Map<ResourceLocation, GltfModel> parsed = new HashMap<>();
        for (ResourceLocation id : resources.m_214159_(
                "gltf",
                location -> location.m_135815_().endsWith(".glb") || location.m_135815_().endsWith(".gltf")
        ).keySet()) {
            try {
                parsed.put(id, GltfLoader.load(id, resources));
                LOGGER.info("Loaded glTF model {}", id);
            } catch (IOException exception) {
                LOGGER.error("Failed to parse glTF model {}", id, exception);
            }
        }
        return parsed;
    }

    public static GltfModel get(ResourceLocation location) {
        // If loading throws, computeIfAbsent stores nothing, so a later call tries the load again.
        return MODELS.computeIfAbsent(location, GltfRepository::loadAndPrepare);
    }

    public static void replace(Collection<GltfModel> models) {
        // Clearing first releases the old models' textures and GPU state before new ones are
        // registered, possibly under the same locations.
        clear();
        for (GltfModel model : models) {
            MODELS.put(model.id(), model);
            prepareTextures(model, Minecraft.m_91087_());
            GltfGpuRenderer.prepare(model);
        }
    }

    private static GltfModel loadAndPrepare(ResourceLocation location) {
        try {
            Minecraft minecraft = Minecraft.m_91087_();
            GltfModel model = GltfLoader.load(location, minecraft.m_91098_());
            prepareTextures(model, minecraft);
            GltfGpuRenderer.prepare(model);
            return model;
        } catch (IOException exception) {
            LOGGER.error("Failed to load glTF model {}", location, exception);
            // Rethrown as an unchecked exception because computeIfAbsent's mapping function cannot
            // throw IOException.
            throw new IllegalArgumentException("Unable to load glTF model " + location, exception);
        }
    }

    private static void prepareTextures(GltfModel model, Minecraft minecraft) {
        // Called for every model so that the fallback texture returns after a clear().
        registerWhiteTextureIfNeeded(minecraft);
        IrisPbrCompat.register();
        for (GltfMaterial material : model.materials()) {
            ResourceLocation id = material.textureId();
            // Materials that share a texture location, even across models, are decoded and
            // registered only once.
            if (REGISTERED_TEXTURES.contains(id)) {
                continue;
            }
            NativeImage image;
            try {
                if (material.textureBytes() == null) {
                    // A material without texture bytes gets a 1x1 opaque white image, so its base
                    // color alone decides how it looks.
                    image = new NativeImage(1, 1, false);
                    image.m_84988_(0, 0, 0xFFFFFFFF);
                } else {
                    image = NativeImage.m_85058_(new ByteArrayInputStream(material.textureBytes()));
                }
            } catch (IOException exception) {
                throw new IllegalArgumentException("Unable to decode glTF texture " + id, exception);
            }
            try {
                if (material.pbr() == null) {
                    minecraft.m_91097_().m_118495_(id, new DynamicTexture(image));
                } else {
                    // The maps are closed when this block ends. The parameter and normal images
                    // are therefore copied so the registered textures own images of their own.
                    try (GltfPbrImages maps = new GltfPbrImages(material.pbr())) {
                        minecraft.m_91097_().m_118495_(id, new GltfPbrTexture(image, maps));
                        ResourceLocation parameters = GltfPbrBindings.mapId(id, "parameters");
                        ResourceLocation normals = GltfPbrBindings.mapId(id, "normal");
                        DynamicTexture parameterTexture = new DynamicTexture(GltfPbrImages.copy(maps.material));
                        DynamicTexture normalTexture = new DynamicTexture(GltfPbrImages.copy(maps.normal));
                        parameterTexture.m_117960_(true, false);
                        normalTexture.m_117960_(true, false);
                        minecraft.m_91097_().m_118495_(parameters, parameterTexture);
                        minecraft.m_91097_().m_118495_(normals, normalTexture);
                        REGISTERED_TEXTURES.add(parameters);
                        REGISTERED_TEXTURES.add(normals);
                    }
                }
                REGISTERED_TEXTURES.add(id);
            } catch (IOException | RuntimeException exception) {
                // On failure the decoded image is freed before the error is wrapped. The exception
                // also stops preparation of any remaining materials.
                image.close();
                throw new IllegalArgumentException("Unable to prepare glTF material " + id, exception);
            }
        }
    }

    private static void registerWhiteTextureIfNeeded(Minecraft minecraft) {
        if (whiteTextureRegistered) {
            return;
        }
        NativeImage image = new NativeImage(1, 1, true);
        image.m_84988_(0, 0, 0xFFFFFFFF);
        minecraft.m_91097_().m_118495_(WHITE_TEXTURE, new DynamicTexture(image));
        REGISTERED_TEXTURES.add(WHITE_TEXTURE);
        whiteTextureRegistered = true;
    }

    public static void clear() {
        // GPU state and cached PBR render types are cleared first, then each recorded texture is
        // released. Finally the records and models are dropped, so the next get() reloads from
        // resources.
        GltfGpuRenderer.clear();
        GltfPbrRenderTypes.clear();
        Minecraft minecraft = Minecraft.m_91087_();
        for (ResourceLocation texture : REGISTERED_TEXTURES) {
            minecraft.m_91097_().m_118513_(texture);
        }
        REGISTERED_TEXTURES.clear();
        whiteTextureRegistered = false;
        MODELS.clear();
    }
}

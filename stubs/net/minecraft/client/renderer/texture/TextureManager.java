// Stand-in for the host (Minecraft 1.20.1): textures registered by id.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An id asked for before it is registered is read as an image from the resources (the id's path
 * is the file, e.g. textures/block/stone.png); when no such file exists it is registered as the
 * shared magenta and black missing texture, as in the host.
 */
public class TextureManager implements AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(TextureManager.class);
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final ResourceManager resources;
    private DynamicTexture missing;

    /** A manager reading unregistered textures from these resources. */
    public TextureManager(ResourceManager resources) {
        this.resources = resources;
    }

    /** Registers a texture under an id; one already there is closed and its GL texture deleted. */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture && old != missing) {
            old.close();
            old.releaseId();
        }
    }

    /** The texture under an id, loading or falling back to the missing texture; never null. */
    public AbstractTexture m_118506_(ResourceLocation id) {
        AbstractTexture texture = byPath.get(id);
        if (texture == null) {
            texture = load(id);
            byPath.put(id, texture);
        }
        return texture;
    }

    /** Deletes the texture's GL texture and forgets the id (the missing texture itself is kept). */
    public void m_118513_(ResourceLocation id) {
        AbstractTexture texture = byPath.remove(id);
        if (texture != null && texture != missing) {
            texture.close();
            texture.releaseId();
        }
    }

    /** Stand-in: true when a texture of its own (not the missing texture) is registered under the id. */
    public boolean isRegistered(ResourceLocation id) {
        AbstractTexture texture = byPath.get(id);
        return texture != null && texture != missing;
    }

    /** Stand-in: the shared missing texture. */
    public AbstractTexture missingTexture() {
        if (missing == null) {
            NativeImage image = new NativeImage(16, 16, false);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.m_84988_(x, y, (x < 8) ^ (y < 8) ? 0xFFF800F8 : 0xFF000000);
                }
            }
            missing = new DynamicTexture(image);
        }
        return missing;
    }

    private AbstractTexture load(ResourceLocation id) {
        Optional<Resource> resource = resources == null ? Optional.empty() : resources.m_213713_(id);
        if (resource.isPresent()) {
            try (InputStream stream = resource.get().m_215507_()) {
                return new DynamicTexture(NativeImage.m_85058_(stream));
            } catch (IOException failure) {
                LOGGER.warn("Failed to load texture: {}", id, failure);
            }
        } else {
            LOGGER.warn("Missing texture: {}", id);
        }
        return missingTexture();
    }

    /** Stand-in: closes every texture. */
    @Override
    public void close() {
        for (AbstractTexture texture : byPath.values()) {
            if (texture != missing) {
                texture.close();
                texture.releaseId();
            }
        }
        byPath.clear();
        if (missing != null) {
            missing.close();
            missing = null;
        }
    }
}

// Stand-in for the host (Minecraft 1.20.1): looks resources up by id.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    /** The resource, or empty when no pack has it. */
    Optional<Resource> m_213713_(ResourceLocation id);

    /** The resource, or FileNotFoundException when no pack has it. */
    default Resource m_215593_(ResourceLocation id) throws FileNotFoundException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}

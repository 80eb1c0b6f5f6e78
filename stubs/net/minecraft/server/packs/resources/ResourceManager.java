// Stand-in for the host (Minecraft 1.20.1): the client's resources, read from assets/<namespace>/
// on the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads assets from every classpath root instead of from resource packs, so there is no pack
 * selection or pack order; the game's manager lists and opens resources from the enabled packs.
 */
public interface ResourceManager extends ResourceProvider {
    /** Every resource whose path lies under the folder and passes the filter, by id. */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);

    /** Reads assets/ through a class loader, as the packs on the host's classpath would be read. */
    static ResourceManager classpath(ClassLoader loader) {
        return new ResourceManager() {
            @Override
            public Optional<Resource> m_213713_(ResourceLocation id) {
                URL url = loader.getResource("assets/" + id.m_135827_() + "/" + id.m_135815_());
                return url == null ? Optional.empty() : Optional.of(url::openStream);
            }

            @Override
            public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
                Map<ResourceLocation, Resource> found = new TreeMap<>();
                try {
                    for (URL root : Collections.list(loader.getResources("assets"))) {
                        list(root.toURI(), folder, filter, found);
                    }
                } catch (IOException | URISyntaxException failure) {
                    throw new IllegalStateException(failure);
                }
                return found;
            }

            private void list(URI root, String folder, Predicate<ResourceLocation> filter,
                    Map<ResourceLocation, Resource> found) throws IOException {
                FileSystem jar = null;
                if (root.getScheme().equals("jar")) {
                    try {
                        jar = FileSystems.newFileSystem(root, Map.of());
                    } catch (FileSystemAlreadyExistsException exists) {
                        jar = null;
                    }
                }
                Path assets = Path.of(root);
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path namespace : namespaces.toList()) {
                        Path base = namespace.resolve(folder);
                        if (!Files.isDirectory(base)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(base)) {
                            files.filter(Files::isRegularFile).forEach(file -> {
                                ResourceLocation id = new ResourceLocation(namespace.getFileName().toString().replace("/", ""),
                                        namespace.relativize(file).toString().replace('\\', '/'));
                                if (filter.test(id)) {
                                    // Reads each matching file when it is listed and serves it
                                    // from memory; in the game a listed resource is opened from
                                    // its pack each time it is read.
                                    byte[] bytes = read(file);
                                    found.put(id, () -> new java.io.ByteArrayInputStream(bytes));
                                }
                            });
                        }
                    }
                } finally {
                    if (jar != null) {
                        jar.close();
                    }
                }
            }

            private byte[] read(Path file) {
                try {
                    return Files.readAllBytes(file);
                } catch (IOException failure) {
                    throw new UncheckedIOException(failure);
                }
            }
        };
    }
}

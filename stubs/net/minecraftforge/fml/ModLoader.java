// Stand-in for the host (Forge 47): loads the mods found on the classpath as Forge would. Each
// root holding a META-INF/mods.toml is a mod's jar: its @Mod class is constructed, its
// @Mod.EventBusSubscriber classes are registered on their bus for this side, then the registry
// event builds every deferred entry (blocks, items, block entity types) and each creative tab is
// filled. The host's own stand-in packages in the same root are skipped.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final String[] HOST_PACKAGES = {"net/minecraft/", "net/minecraftforge/", "com/mojang/",
            "net/irisshaders/"};
    private static ModLoader current;

    private final Dist dist;
    private final List<IEventBus> modBuses = new ArrayList<>();
    private final List<Object> mods = new ArrayList<>();

    private ModLoader(Dist dist) {
        this.dist = dist;
    }

    /** The loader of the running host, or null before loading. */
    public static ModLoader get() {
        return current;
    }

    /** Finds, constructs and registers every mod for the side. */
    public static ModLoader load(Dist dist) {
        ModLoader loader = new ModLoader(dist);
        current = loader;
        try {
            // Vanilla content is registered before any mod's.
            Class.forName("net.minecraft.world.level.block.Blocks");
            Class.forName("net.minecraft.world.item.Items");
            Set<String> modIds = new LinkedHashSet<>(List.of("minecraft", "forge"));
            List<Path> roots = new ArrayList<>();
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                String toml;
                try (InputStream in = url.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher matcher = MOD_ID.matcher(toml);
                while (matcher.find()) {
                    modIds.add(matcher.group(1));
                }
                roots.add(root(url.toURI()));
            }
            ModList.create(modIds);
            for (Path root : roots) {
                loader.construct(root);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException failure) {
            // Any failure stops loading at once with one exception here, whereas Forge gathers mod
            // loading errors and reports them together.
            throw new IllegalStateException("Mod loading failed", failure);
        }
        // Only these three registries get a RegisterEvent here, while Forge fires one for each of
        // its registries.
        for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.BLOCK_ENTITY_TYPES)) {
            loader.postMod(new RegisterEvent(registry));
        }
        for (Map.Entry<ResourceLocation, CreativeModeTab> tab : CreativeModeTabs.TABS.entrySet()) {
            loader.postMod(new BuildCreativeModeTabContentsEvent(tab.getKey(), tab.getValue()));
        }
        return loader;
    }

    private static Path root(URI modsToml) throws IOException {
        if (modsToml.getScheme().equals("jar")) {
            String jar = modsToml.toString();
            URI jarUri = URI.create(jar.substring(0, jar.indexOf("!/")));
            FileSystem fileSystem;
            try {
                fileSystem = FileSystems.getFileSystem(URI.create(jarUri + "!/"));
            } catch (RuntimeException absent) {
                fileSystem = FileSystems.newFileSystem(URI.create(jarUri + "!/"), Map.of());
            }
            return fileSystem.getPath("/");
        }
        return Path.of(modsToml).getParent().getParent();
    }

    private void construct(Path root) throws IOException, ReflectiveOperationException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (Arrays.stream(HOST_PACKAGES).noneMatch(name::startsWith)) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                            ModLoader.class.getClassLoader()));
                }
            }
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                IEventBus modBus = FMLJavaModLoadingContext.begin().getModEventBus();
                modBuses.add(modBus);
                mods.add(type.getConstructor().newInstance());
                String modId = type.getAnnotation(Mod.class).value();
                for (Class<?> subscriber : classes) {
                    Mod.EventBusSubscriber marker = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                    // A subscriber that leaves modid empty matches no mod in this stub, whereas
                    // Forge falls back to the id of the mod being loaded.
                    if (marker != null && marker.modid().equals(modId) && Arrays.asList(marker.value()).contains(dist)) {
                        (marker.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS)
                                .register(subscriber);
                    }
                }
            }
        }
    }

    public Dist dist() {
        return dist;
    }

    /** The constructed mod instances. */
    public List<Object> mods() {
        return mods;
    }

    /** Posts an event on every mod's bus. */
    public void postMod(Event event) {
        for (IEventBus bus : modBuses) {
            bus.post(event);
        }
    }
}

// Stand-in for the host (Minecraft 1.20.1): English translations, read from every
// assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads the English files from the classpath once, on the first lookup, and keeps that table; the
 * game's table follows the chosen language, is rebuilt on each resource reload, and logs and skips
 * a file that fails to load instead of throwing.
 */
public final class Language {
    private static Map<String, String> translations;

    private Language() {
    }

    /** The English text of the key, or the key itself when no file has it. */
    public static synchronized String translate(String key) {
        if (translations == null) {
            translations = new HashMap<>();
            ResourceManager resources = ResourceManager.classpath(Language.class.getClassLoader());
            for (Map.Entry<ResourceLocation, Resource> file
                    : resources.m_214159_("lang", id -> id.m_135815_().equals("lang/en_us.json")).entrySet()) {
                try (Reader reader = new InputStreamReader(file.getValue().m_215507_(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        translations.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (IOException failure) {
                    throw new UncheckedIOException(failure);
                }
            }
        }
        return translations.getOrDefault(key, key);
    }
}

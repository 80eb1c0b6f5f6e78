// Stand-in for the host (Minecraft 1.20.1): a text that can be styled.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final String literal;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    /** Applies a colour. */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        // Replaces any earlier formatting; the game's withStyle merges into the style, so bold
        // then a colour keeps both.
        style = formatting;
        return this;
    }

    public ChatFormatting getStyle() {
        return style;
    }

    /** The translation key, or null for plain text. */
    public String getKey() {
        return key;
    }

    @Override
    public String getString() {
        if (key == null) {
            return literal;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        String pattern = Language.translate(key);
        try {
            return String.format(Locale.ROOT, pattern, resolved);
        } catch (IllegalFormatException failure) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        // The game's toString prints a debug form, not the readable text.
        return getString();
    }
}

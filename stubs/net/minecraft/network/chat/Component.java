// Stand-in for the host (Minecraft 1.20.1): a piece of text, plain or translated.
package net.minecraft.network.chat;

public interface Component {
    /** The text as a player reads it. */
    String getString();

    /** A translated text. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null, new Object[0]);
    }

    /** A translated text with arguments for its placeholders. */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    /** A plain text. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }
}

// Stand-in for the host (Minecraft 1.20.1): the client's options.
package net.minecraft.client;

public class Options {
    /** The F3 debug screen is shown. */
    public boolean f_92063_;
    private final OptionInstance<Boolean> bobView = new OptionInstance<>(true);

    /** View bobbing. */
    public OptionInstance<Boolean> m_231830_() {
        return bobView;
    }
}

// Stand-in for the host (Minecraft 1.20.1): screens; here only the modifier key state.
package net.minecraft.client.gui.screens;

public class Screen {
    private static boolean controlDown;

    /** True while a control key is held. */
    public static boolean m_96637_() {
        return controlDown;
    }

    /** Stand-in: the host presses or lets go of the control key. */
    public static void setControlDown(boolean down) {
        controlDown = down;
    }
}

// Stand-in for the host (Forge 47): lets mods add lines to the on-screen overlays.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class CustomizeGuiOverlayEvent extends Event {
    /** The F3 debug screen's text columns. */
    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final List<String> left = new ArrayList<>();
        private final List<String> right = new ArrayList<>();

        public List<String> getLeft() {
            return left;
        }

        public List<String> getRight() {
            return right;
        }
    }
}

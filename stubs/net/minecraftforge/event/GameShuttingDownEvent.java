// Stand-in for the host (Forge 47): fired on the game bus as the game shuts down.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class GameShuttingDownEvent extends Event {
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the client tick event.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}

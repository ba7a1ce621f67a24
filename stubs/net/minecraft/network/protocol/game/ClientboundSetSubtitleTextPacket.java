// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): shows a subtitle on a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<Object> {
}

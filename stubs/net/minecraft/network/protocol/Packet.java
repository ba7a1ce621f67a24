// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a packet sent over a connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

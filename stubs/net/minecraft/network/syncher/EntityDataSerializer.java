// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a synced data kind.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}

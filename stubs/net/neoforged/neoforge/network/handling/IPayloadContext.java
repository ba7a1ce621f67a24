// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the context a payload handler runs in.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
    void enqueueWork(Runnable task);
}

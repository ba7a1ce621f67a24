// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the baked model store.
package net.minecraft.client.resources.model;

public class ModelManager {
}

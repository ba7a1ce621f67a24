// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the held item renderer.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}

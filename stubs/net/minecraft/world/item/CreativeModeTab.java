// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a creative inventory tab.
package net.minecraft.world.item;

public class CreativeModeTab {
}

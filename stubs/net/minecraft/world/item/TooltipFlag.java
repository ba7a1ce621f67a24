// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): tooltip detail flag.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}

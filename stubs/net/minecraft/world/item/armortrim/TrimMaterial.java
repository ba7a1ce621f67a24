// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a trim material.
package net.minecraft.world.item.armortrim;

public record TrimMaterial(String assetName) {
}

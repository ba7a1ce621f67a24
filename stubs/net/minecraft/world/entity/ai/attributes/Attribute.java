// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an attribute.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name) {
}

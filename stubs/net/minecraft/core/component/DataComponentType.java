// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an item data component type.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}

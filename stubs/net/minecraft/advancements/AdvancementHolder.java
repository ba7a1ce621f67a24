// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a loaded advancement (id, parent, criteria).
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, ResourceLocation parent, List<String> criteria) {
}

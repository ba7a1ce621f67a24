// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an armor trim.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Holder;

public record ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
}

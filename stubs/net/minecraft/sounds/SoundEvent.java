// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a sound by id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): local difficulty.
package net.minecraft.world;

public record DifficultyInstance(float getEffectiveDifficulty) {
}

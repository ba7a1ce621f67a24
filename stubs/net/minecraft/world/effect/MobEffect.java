// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a status effect.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}

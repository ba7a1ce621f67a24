// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a damage type.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}

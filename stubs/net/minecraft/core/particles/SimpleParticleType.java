// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a particle type without options.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}

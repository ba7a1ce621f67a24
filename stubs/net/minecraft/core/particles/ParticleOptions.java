// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): particle options.
package net.minecraft.core.particles;

public interface ParticleOptions {
}

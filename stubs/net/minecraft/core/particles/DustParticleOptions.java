// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): coloured dust.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
}

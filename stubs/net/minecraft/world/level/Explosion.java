// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an explosion.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;

public record Explosion(Vec3 center) {
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): what a ray hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    public abstract Type getType();
}

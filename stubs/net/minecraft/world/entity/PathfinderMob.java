// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a mob kind.
package net.minecraft.world.entity;


import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}

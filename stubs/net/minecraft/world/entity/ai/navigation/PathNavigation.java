// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): navigation; it only records what it was asked.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    public Entity target;
    public double speed;

    public boolean moveTo(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
        return true;
    }

    public void stop() {
        target = null;
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): look control; it only records what it was asked.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    public Entity lookAt;

    public void setLookAt(Entity entity, float yMax, float xMax) {
        lookAt = entity;
    }
}

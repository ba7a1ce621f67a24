// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the client's level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(Level.OVERWORLD, true, 0L);
    }

    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }
}

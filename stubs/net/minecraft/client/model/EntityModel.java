// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an entity model.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): tells a client an entity's new position.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundTeleportEntityPacket(UUID entity, Vec3 position) implements Packet<Object> {
    public ClientboundTeleportEntityPacket(Entity entity) {
        this(entity.getUUID(), entity.position());
    }
}

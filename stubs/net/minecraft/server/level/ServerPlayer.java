// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player on the server: connection, advancements, chat received, teleport.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/**
 * Server player that keeps received system messages and shown boss bars in collections.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    /** Every system message this player was sent. */
    public final List<Component> chat = new ArrayList<>();
    /** The boss bars this player is shown. */
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    private final PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(this);
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /**
     * Minecraft sends the message to the client; this stub only adds it to chat.
     */
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) {
            discard();
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }
}

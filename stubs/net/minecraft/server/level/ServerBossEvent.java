// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a boss bar shown to players.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        player.bossBars.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        player.bossBars.remove(this);
    }

    public void removeAllPlayers() {
        players.forEach(player -> player.bossBars.remove(this));
        players.clear();
    }

    public Collection<ServerPlayer> getPlayers() {
        return players;
    }

    public void setVisible(boolean visible) {
        // Only stores the flag; the game also shows or hides the bar for each player.
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}

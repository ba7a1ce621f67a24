// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player's advancement progress.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    public final List<ResourceLocation> earned = new ArrayList<>();
    private final Map<ResourceLocation, Set<String>> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.criteria().contains(criterion)
                || !progress.computeIfAbsent(advancement.id(), k -> new HashSet<>()).add(criterion)) {
            return false;
        }
        if (isDone(advancement)) {
            // Only records the id; the game also grants the advancement's rewards and may announce
            // it in chat.
            earned.add(advancement.id());
        }
        return true;
    }

    public boolean isDone(AdvancementHolder advancement) {
        Set<String> done = progress.get(advancement.id());
        return done != null && done.containsAll(advancement.criteria());
    }
}

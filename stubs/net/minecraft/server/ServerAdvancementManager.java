// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): advancements read from data JSON.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> loaded = new HashMap<>();

    /**
     * Loads each id lazily from the classpath on first request; the game builds all advancements
     * up front when data packs load.
     */
    public AdvancementHolder get(ResourceLocation id) {
        if (!loaded.containsKey(id)) {
            loaded.put(id, load(id));
        }
        return loaded.get(id);
    }

    private AdvancementHolder load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            ResourceLocation parent = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
            List<String> criteria = List.copyOf(json.getAsJsonObject("criteria").keySet());
            if (criteria.isEmpty() || parent != null && get(parent) == null) {
                LogUtils.getLogger().warn("Skipping advancement {}: no criteria or missing parent {}", id, parent);
                return null;
            }
            return new AdvancementHolder(id, parent, criteria);
        } catch (IOException | RuntimeException e) {
            LogUtils.getLogger().error("Couldn't load advancement {}", id, e);
            return null;
        }
    }
}

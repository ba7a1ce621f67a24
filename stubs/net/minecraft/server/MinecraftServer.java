// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a server with an Overworld and a Nether, its players, templates, advancements and world data.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    /**
     * A fixed seed here; the game takes the seed from the world's settings.
     */
    private static final long SEED = 20_240_613L;
    private final ServerLevel overworld;
    private final ServerLevel nether;
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    /** The world folder's file that keeps the game time across restarts. */
    private final Path timeFile;

    /** A server over the world folder; its world data and game time are read back from there. */
    public MinecraftServer(Path worldDir) {
        timeFile = worldDir.resolve("time.txt");
        long time;
        try {
            time = Files.exists(timeFile) ? Long.parseLong(Files.readString(timeFile)) : 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        overworld = new ServerLevel(this, Level.OVERWORLD, SEED, time,
                new DimensionDataStorage(worldDir.resolve("data"), Level.registries()));
        nether = new ServerLevel(this, Level.NETHER, SEED, time,
                new DimensionDataStorage(worldDir.resolve("DIM-1").resolve("data"), Level.registries()));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Only the Overworld and Nether exist here, so the End key gives null; a standard server
        // also runs an End level.
        return dimension == Level.NETHER ? nether : dimension == Level.OVERWORLD ? overworld : null;
    }

    public List<ServerLevel> getAllLevels() {
        return List.of(overworld, nether);
    }

    public RegistryAccess registryAccess() {
        return Level.registries();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** One server tick: every level ticks its entities, then ServerTickEvent.Post is posted. */
    public void tickServer() {
        for (ServerLevel level : getAllLevels()) level.tickEntities();
        // Only Post is posted here; NeoForge also posts ServerTickEvent.Pre before the levels
        // tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
        try {
            Files.writeString(timeFile, Long.toString(overworld.getGameTime()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

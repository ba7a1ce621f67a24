package com.garrebex.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Мировое состояние мода в SavedData:
 *  - кулдаун выпадения клинка на конкретного игрока (сохраняется между рестартами);
 *  - счётчик убийств за текущую жизнь игрока (только в памяти, не сохраняется).
 *
 * Кулдаун считается по gameTime в тиках.
 */
public class OblivionSavedData extends SavedData {

    public static final String ID = "garrebex_oblivion";

    /** Кулдаун в тиках (10 часов при 20 тиках/сек). */
    public static final long COOLDOWN_TICKS = 720000L;

    /** UUID игрока → gameTime последней выдачи клинка. */
    private final Map<UUID, Long> lastDropTime = new HashMap<>();
    /** UUID игрока → убийств с последнего сброса. */
    private final Map<UUID, Integer> killsThisLife = new HashMap<>();

    /**
     * Kept in overworld storage, so one instance serves all dimensions. Cooldowns are therefore
     * compared against overworld gameTime.
     */
    public static OblivionSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(OblivionSavedData::new, OblivionSavedData::load, DataFixTypes.LEVEL), ID);
    }

    public static OblivionSavedData load(CompoundTag tag, HolderLookup.Provider lookup) {
        OblivionSavedData d = new OblivionSavedData();
        // A missing "Drops" key, or one of another type, yields an empty list and a fresh state.
        ListTag list = tag.getList("Drops", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            d.lastDropTime.put(e.getUUID("Id"), e.getLong("Time"));
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Long> e : lastDropTime.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.putUUID("Id", e.getKey());
            c.putLong("Time", e.getValue());
            list.add(c);
        }
        // Only cooldowns are written. Kill counts are lost on restart.
        tag.put("Drops", list);
        return tag;
    }

    // ===== Убийства за текущую жизнь =====

    public void addKill(UUID killer) {
        // A first kill starts the count at 1.
        killsThisLife.merge(killer, 1, Integer::sum);
    }

    /**
     * Players without an entry count as 0.
     */
    public int getKills(UUID killer) {
        return killsThisLife.getOrDefault(killer, 0);
    }

    /** Обнуляет счётчик убийств игрока. */
    public void resetKills(UUID killer) {
        // After removal getKills returns 0, the same as for a player never seen.
        killsThisLife.remove(killer);
    }

    // ===== Кулдаун =====

    public boolean canDrop(UUID playerId, long nowGameTime) {
        Long last = lastDropTime.get(playerId);
        // Inclusive boundary. With last = 1000, a drop is allowed again at now = 721000. A player
        // with no record can always drop.
        return last == null || (nowGameTime - last) >= COOLDOWN_TICKS;
    }

    public void markDropped(UUID playerId, long nowGameTime) {
        lastDropTime.put(playerId, nowGameTime);
        // Without setDirty the new time would not be saved. addKill skips it because kills are
        // never persisted.
        setDirty();
    }
}

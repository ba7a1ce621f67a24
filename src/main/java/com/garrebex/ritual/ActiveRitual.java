/*
 * Runs one ritual arena over a structure template's footprint and moves it forward one step per
 * tick() call. The constructor snapshots every block and block entity in the footprint, plus the
 * rows just below and above it. It also saves and removes the non-player entities there and
 * precomputes shuffled tile lists for raising and lowering. Phases run FADE, then RAISE (the
 * template is placed tile by tile, the party is teleported in and a combat snapshot is taken),
 * then COMBAT (five waves of ritual wither skeletons rising from soul soil or sand), then REWARD
 * (fires go out and vaults appear), then LOWER (the saved world is put back), after which
 * isFinished() is true. failAndLower jumps straight to LOWER. snapshot undoes everything at the
 * end, combatSnapshot is what blocks are repaired to during COMBAT and REWARD, and liveOverrides
 * marks positions the ritual itself changed so that repair leaves them alone.
 */
package com.garrebex.ritual;

import com.mojang.authlib.GameProfile;
import com.garrebex.ModEntities;
import com.garrebex.GarrebexMod;
import com.garrebex.entity.RitualMinionSkeleton;
import com.garrebex.entity.RitualWitherSkeleton;
import com.garrebex.network.LightningPayload;
import com.garrebex.network.ScreenFadePayload;
import com.garrebex.network.ZoneDarkPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Clearable;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.VaultBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class ActiveRitual {
    /**
     * Mobs per party member for each wave, indexed by wave number 1 to 5; index 0 is never read
     * because wave starts at 1. waveCount multiplies the entry by partySize and clamps the result,
     * so a party of 3 on wave 4 gets 6 * 3 = 18 withers.
     */
    private static final int[] BASE_COUNTS = {0, 3, 4, 5, 6, 7};
    /**
     * Consecutive ticks a participant may stay outside the zone before handleParticipants kills
     * them and drops them from the party; at 20 ticks per second this is three seconds.
     */
    private static final int FLEE_TICKS = 60;
    /**
     * Countdown, in ticks, that starts only after a wave is fully cleared and must reach zero
     * before the next wave is queued.
     */
    private static final int WAVE_GAP = 40;
    /**
     * strikeLightning runs on combat ticks that are multiples of this value, so the first strike
     * lands on the 100th tick of COMBAT.
     */
    private static final int LIGHTNING_PERIOD = 100;
    /**
     * Ticks that REWARD lasts after the last vault is placed; the boss bar drains over the same
     * span before lowering starts.
     */
    private static final int REWARD_AFTER_VAULTS = 1100;
    /**
     * Limit for tryDropKey over the whole ritual; keysDropped is only ever incremented, so the
     * limit is never refreshed.
     */
    private static final int MAX_KEYS = 4;
    /**
     * Edge length, in blocks, of the square tiles each layer is cut into; tiles on the far edges
     * are clipped to the template size.
     */
    private static final int TILE = 6;
    /**
     * Cooldown after a successful spawn before another wither may appear.
     */
    private static final int SPAWN_GAP = 10;
    /**
     * A new wither spawns only while fewer than this many tracked withers are alive, so a large
     * wave enters two at a time.
     */
    private static final int ALIVE_CAP = 2;
    /**
     * Minimum ticks between two vault placements during REWARD.
     */
    private static final int VAULT_GAP = 36;
    /**
     * Block-update flags used for most block writes the ritual makes, including template placement
     * and restoring.
     */
    private static final int PLACE_FLAGS = 50;
    /** Screen fade sent at begin(): darkest around the party's teleport, after FADE and RAISE. */
    private static final int FADE_TICKS = 24;

    /**
     * Phases normally run in declaration order; failAndLower can also move any other phase
     * straight to LOWER.
     */
    public enum Phase { FADE, RAISE, COMBAT, REWARD, LOWER }

    /**
     * Every block read, write, entity search and sound of this ritual goes through this level.
     */
    private final ServerLevel level;
    /**
     * World position of the template's minimum corner; campfireRel, tile offsets and snapshot
     * coordinates are all taken relative to it.
     */
    private final BlockPos origin;
    private final Vec3i size;
    /**
     * Campfire position relative to origin; origin.offset(campfireRel) gives its world position.
     */
    private final BlockPos campfireRel;
    private final StructureTemplate template;
    /**
     * Mutable copy of the party. handleParticipants removes players who stay outside too long, and
     * every per-player loop here walks this set.
     */
    private final Set<UUID> participants;
    private final UUID starter;
    /**
     * Fixed at construction and never below 1, so wave sizes and the bar label stay the same when
     * members leave or are removed.
     */
    private final int partySize;
    /**
     * Covers x and z of the footprint and y from one block below origin up to two blocks above the
     * top row. As AABB.contains is exclusive at the maximum, it holds the same block rows as
     * contains(BlockPos).
     */
    private final AABB zone;

    /**
     * World state before the ritual, keyed by position. The constructor fills the footprint plus
     * one row below and one above; rememberIfAbsent may add more. restorePiece and
     * restoreLeftovers read it during lowering.
     */
    private final Map<BlockPos, BlockSnap> snapshot = new HashMap<>();
    /**
     * Arena state at the moment RAISE finishes. repairBrokenBlocks and repairAt revert blocks to
     * it, and evaporateFluids uses it to refill spots a fluid took over. It is empty before
     * COMBAT, so no repair happens earlier.
     */
    private final Map<BlockPos, BlockSnap> combatSnapshot = new HashMap<>();
    /**
     * Saved data of the entities removed from the zone at construction; restoreEntities spawns
     * them again at the end.
     */
    private final List<CompoundTag> capturedEntities = new ArrayList<>();
    /**
     * Consecutive ticks each participant has spent outside the zone; the entry is removed as soon
     * as they are seen inside again.
     */
    private final Map<UUID, Integer> outsideTicks = new HashMap<>();
    /**
     * Last dark-zone value sent to each player, so syncZoneDark only sends a packet when the value
     * changes.
     */
    private final Map<UUID, Boolean> lastZoneDark = new HashMap<>();
    /**
     * UUIDs of the withers spawned by spawnOne that are still counted for the current wave.
     * Minions are not tracked here; they are found by searching the zone.
     */
    private final List<UUID> livingMobs = new ArrayList<>();
    /**
     * Candidate spawn tiles, each a soul soil or soul sand block with two free blocks above it.
     * Lightning and ambient bursts reuse them.
     */
    private final List<BlockPos> soulSpawns = new ArrayList<>();
    /**
     * Tiles in placement order for RAISE; built once by buildPieces.
     */
    private final List<Piece> raisePieces = new ArrayList<>();
    private final List<Piece> lowerPieces = new ArrayList<>();
    /**
     * Vault spots queued by queueVaults and placed one at a time by placeNextVault.
     */
    private final List<PendingVault> pendingVaults = new ArrayList<>();
    /**
     * Fires and lit campfires still to be put out during REWARD, consumed from the end of the
     * list.
     */
    private final List<BlockPos> dyingFires = new ArrayList<>();
    /**
     * Filled by douseCampfire, collectDyingFires, strikeLightning, placeNextVault and repairEntry;
     * repairEntry explains how these positions are treated.
     */
    private final Set<BlockPos> liveOverrides = new HashSet<>();
    /**
     * Shown to participants. Progress rises to at most 0.15 during RAISE, follows the waves in
     * COMBAT, drains through REWARD and empties again as LOWER restores tiles.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.literal("Забвение").withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.NOTCHED_10);

    private Phase phase = Phase.FADE;
    /**
     * Reset to 0 whenever the phase changes and incremented at the top of tick(), so the first
     * tick of a phase sees 1.
     */
    private int ticks;
    /**
     * Lowest and highest world rows of the template itself; buildPieces raises exactly these rows.
     */
    private int minY;
    private int maxY;
    /**
     * Current wave, 1 to 5; it indexes BASE_COUNTS and appears in the bar name.
     */
    private int wave = 1;
    private int waveDelay;
    /**
     * Withers of the current wave that are still to be spawned.
     */
    private int spawnQueue;
    private int spawnCooldown;
    /**
     * Next index into raisePieces and lowerPieces; a piece counts as done once its index is
     * passed.
     */
    private int raiseIndex;
    private int lowerIndex;
    /**
     * Tick of the last vault placement. complete() sets it to -24, so the first vault needs ticks
     * - (-24) >= 36 and appears on reward tick 12 rather than 36.
     */
    private int lastVaultAt;
    /**
     * Makes sure complete() runs only once after wave 5 is cleared.
     */
    private boolean awardedComplete;
    private boolean teleported;
    private boolean finished;
    private int keysDropped;
    /**
     * Index of the next wither within the current wave; equip and configureRole use it to give the
     * first spawns their special roles.
     */
    private int waveSpawned;
    /**
     * Extra ticks during which fall damage is cancelled after FADE and RAISE are over; set by
     * begin() and teleportParty() and counted down in tick().
     */
    private int fallGuardTicks;

    /**
     * Takes the world as it stands before anything changes: block snapshot first, then entity
     * capture, which removes the captured entities from the world, then the tile lists. Nothing is
     * announced or placed until begin() and tick() are called. An empty participant set still
     * gives partySize 1.
     */
    public ActiveRitual(ServerLevel level, BlockPos origin, StructureTemplate template, BlockPos campfireRel,
                        Set<UUID> participants, UUID starter) {
        this.level = level;
        this.origin = origin.immutable();
        this.template = template;
        this.size = template.getSize();
        this.campfireRel = campfireRel.immutable();
        this.participants = new HashSet<>(participants);
        this.starter = starter;
        this.partySize = Math.max(1, this.participants.size());
        this.zone = new AABB(origin.getX(), origin.getY() - 1, origin.getZ(),
                origin.getX() + size.getX(), origin.getY() + size.getY() + 2, origin.getZ() + size.getZ());
        this.minY = origin.getY();
        this.maxY = origin.getY() + size.getY() - 1;
        // Must run before any block is placed, since lowering restores exactly what this records.
        captureSnapshot();
        captureEntities();
        buildPieces();
        bossBar.setVisible(true);
        bossBar.setProgress(0);
    }

    public ServerLevel level() {
        return level;
    }

    public AABB zone() {
        return zone;
    }

    /**
     * Block version of the zone test: x and z inside the footprint, y from origin.y - 1 to
     * origin.y + size.y + 1 inclusive. For a template 10 high at y 64, rows 63 to 75 count as
     * inside and row 76 does not.
     */
    public boolean contains(BlockPos pos) {
        return pos.getX() >= origin.getX() && pos.getX() < origin.getX() + size.getX()
                && pos.getY() >= origin.getY() - 1 && pos.getY() <= origin.getY() + size.getY() + 1
                && pos.getZ() >= origin.getZ() && pos.getZ() < origin.getZ() + size.getZ();
    }

    /**
     * Entity positions use the AABB, whose maximum is exclusive, so a player at exactly the far x
     * edge is outside.
     */
    public boolean contains(Vec3 pos) {
        return zone.contains(pos);
    }

    public boolean isParticipant(UUID id) {
        return participants.contains(id);
    }

    public boolean isStarting() {
        return phase == Phase.FADE || phase == Phase.RAISE;
    }

    /**
     * Lets outside handlers cancel fall damage for participants. It holds during FADE and RAISE
     * and while fallGuardTicks is above zero, which begin() sets to 220 and teleportParty() raises
     * to at least 80.
     */
    public boolean protectsFall(UUID id) {
        return participants.contains(id) && (isStarting() || fallGuardTicks > 0);
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Read-only check; tryDropKey is the call that actually counts a key.
     */
    public boolean canDropKey() {
        return keysDropped < MAX_KEYS;
    }

    /**
     * Checks and counts in one call; after four successful calls it returns false for the rest of
     * this ritual.
     */
    public boolean tryDropKey() {
        if (keysDropped >= MAX_KEYS) return false;
        keysDropped++;
        return true;
    }

    /**
     * Runs the checks every phase shares, then the phase's own step. Fluid removal already runs in
     * RAISE, but block repair waits for COMBAT and REWARD because combatSnapshot is only filled
     * when RAISE ends. Foreign mobs are evicted and drops protected in every phase, LOWER
     * included.
     */
    public void tick() {
        ticks++;
        if (fallGuardTicks > 0) fallGuardTicks--;
        syncZoneDark();
        protectDrops();
        evictForeignMobs();
        protectFalling();
        if (phase == Phase.COMBAT || phase == Phase.REWARD || phase == Phase.RAISE) {
            evaporateFluids();
        }
        if (phase == Phase.COMBAT || phase == Phase.REWARD) {
            repairBrokenBlocks();
            // Withers and minions are pointed back at the participants every 8 ticks, on ticks 8,
            // 16, 24 and so on.
            if (ticks % 8 == 0) retargetRitualMobs();
        }
        // handleParticipants does not run in FADE, so nobody can be counted as fleeing or dead
        // while begin()'s launch is still in the air.
        switch (phase) {
            case FADE -> {
                tickFade();
                handleIntruders();
            }
            case RAISE -> {
                tickRaise();
                handleParticipants();
                handleIntruders();
                handleFireTouch();
            }
            case COMBAT -> tickCombat();
            case REWARD -> tickReward();
            case LOWER -> {
                tickLower();
                handleFireTouch();
            }
        }
    }

    /**
     * Expected once, right after construction. Every online participant gets the chat line, the
     * boss bar, a client fade, an advancement and an upward launch. fallGuardTicks of 220 keeps
     * fall damage cancelled beyond FADE and RAISE, until after the teleport.
     */
    public void begin() {
        Component chat = Component.literal(playerName(starter) + " зажёг Забвение. В круге: " + partyNames()).withStyle(ChatFormatting.RED);
        fallGuardTicks = 220;
        for (ServerPlayer player : participants()) {
            player.sendSystemMessage(chat);
            bossBar.addPlayer(player);
            PacketDistributor.sendToPlayer(player, new ScreenFadePayload(FADE_TICKS));
            GarrebexMod.award(player, "ritual_ignite");
            launchUp(player);
        }
        play(SoundEvents.WITHER_SPAWN, 0.85F, 0.7F);
        play(SoundEvents.SCULK_SHRIEKER_SHRIEK, 0.9F, 0.6F);
        play(SoundEvents.BEACON_ACTIVATE, 0.8F, 0.5F);
        burst();
    }

    /**
     * Holds FADE for 8 ticks: ticks reaches 8 on the eighth call and RAISE starts from zero on the
     * next.
     */
    private void tickFade() {
        if (ticks >= 8) {
            phase = Phase.RAISE;
            ticks = 0;
        }
    }

    /**
     * Places up to 8 tiles per tick in list order, which is bottom row first with the tiles
     * shuffled inside each row. A 30 by 30 template gives 25 tiles per row, so a template 10 high
     * has 250 tiles and takes 32 ticks. After the last tile, spawn tiles are read from the
     * finished arena, the party is teleported and the combat snapshot is taken, so the repair
     * baseline is the complete arena.
     */
    private void tickRaise() {
        for (int placed = 0; placed < 8 && raiseIndex < raisePieces.size(); placed++) {
            Piece piece = raisePieces.get(raiseIndex++);
            placePiece(piece);
            soulPieceParticles(piece);
        }
        // Raising fills only the first 15 percent of the bar; the waves use the rest.
        bossBar.setProgress(Mth.clamp((float) raiseIndex / Math.max(1, raisePieces.size()), 0, 0.15F));
        if (raiseIndex >= raisePieces.size()) {
            collectSoulSpawns();
            teleportParty();
            captureCombatSnapshot();
            phase = Phase.COMBAT;
            ticks = 0;
            wave = 1;
            // Armed now but counted down only after wave 1 is cleared, so it sets the gap before
            // wave 2.
            waveDelay = WAVE_GAP;
            play(SoundEvents.ENDER_DRAGON_GROWL, 0.7F, 0.55F);
            queueWave();
            updateBar();
        }
    }

    /**
     * Allows at most one spawn per tick. A wave is over once nothing is queued and pruneMobs finds
     * no tracked wither alive.
     */
    private void tickCombat() {
        pruneMobs();
        handleParticipants();
        // A failed ritual has already switched to LOWER, so this combat tick does nothing more.
        if (phase != Phase.COMBAT) return;
        handleIntruders();
        handleFireTouch();
        ambientEffects();
        if (ticks % LIGHTNING_PERIOD == 0) strikeLightning();
        if (spawnCooldown > 0) spawnCooldown--;
        // A spawn needs a queued wither, fewer than ALIVE_CAP alive and an expired cooldown. A
        // failed spawn leaves the queue unchanged, rebuilds the tile list and tries again 5 ticks
        // later.
        if (spawnQueue > 0 && livingMobs.size() < ALIVE_CAP && spawnCooldown <= 0) {
            if (spawnOne()) {
                spawnQueue--;
                spawnCooldown = SPAWN_GAP;
            } else {
                collectSoulSpawns();
                spawnCooldown = 5;
            }
        }
        // After a cleared wave, waveDelay counts down first: with a 40-tick gap, wave 2 is queued
        // on the 41st tick after the last wither of wave 1 was pruned. After wave 5 the same path
        // calls complete() once.
        if (spawnQueue <= 0 && livingMobs.isEmpty()) {
            if (waveDelay > 0) {
                waveDelay--;
                return;
            }
            if (wave < 5) {
                wave++;
                // Pitch rises with each wave, from 0.58 for wave 2 to 0.70 for wave 5.
                play(SoundEvents.ENDER_DRAGON_GROWL, 0.75F, 0.5F + wave * 0.04F);
                waveDelay = WAVE_GAP;
                queueWave();
                updateBar();
            } else if (!awardedComplete) {
                awardedComplete = true;
                complete();
            }
            return;
        }
        updateBar();
    }

    /**
     * Places a vault whenever VAULT_GAP ticks have passed since the last one. Once all are placed,
     * the bar drains over REWARD_AFTER_VAULTS ticks and lowering starts at lastVaultAt + 1100.
     * With four vaults placed on ticks 12, 48, 84 and 120, LOWER begins on tick 1220; with no
     * vault spots it begins on tick 1076.
     */
    private void tickReward() {
        handleParticipants();
        handleIntruders();
        handleFireTouch();
        ambientEffects();
        // Puts out up to three queued fires each tick before the vault check.
        tickDyingFires();
        if (!pendingVaults.isEmpty() && ticks - lastVaultAt >= VAULT_GAP) {
            placeNextVault();
            lastVaultAt = ticks;
        }
        boolean vaultsDone = pendingVaults.isEmpty();
        int wait = vaultsDone ? lastVaultAt + REWARD_AFTER_VAULTS : lastVaultAt + VAULT_GAP * pendingVaults.size() + REWARD_AFTER_VAULTS;
        float left = vaultsDone ? 1F - (float) (ticks - lastVaultAt) / REWARD_AFTER_VAULTS : 1F;
        bossBar.setProgress(Mth.clamp(left, 0, 1));
        if (vaultsDone && ticks >= wait) {
            startLower();
        }
    }

    /**
     * Restores 5 tiles per tick, from the top row down to the row below origin. When the list is
     * done, restoreLeftovers puts back every remaining snapshot position, including the row above
     * the template and spots added by rememberIfAbsent, and respawns saved entities. Then loot,
     * effects, the dark zone and the bar are cleared and the ritual reports finished.
     */
    private void tickLower() {
        for (int restored = 0; restored < 5 && lowerIndex < lowerPieces.size(); restored++) {
            restorePiece(lowerPieces.get(lowerIndex++));
        }
        bossBar.setProgress(Mth.clamp(1F - (float) lowerIndex / Math.max(1, lowerPieces.size()), 0, 1));
        if (lowerIndex >= lowerPieces.size()) {
            restoreLeftovers();
            clearZoneLoot();
            stripEffects();
            clearZoneDark();
            bossBar.removeAllPlayers();
            bossBar.setVisible(false);
            finished = true;
        }
    }

    /**
     * Does nothing once LOWER has begun. From any other phase it ends the ritual through
     * startLower. Lowering reads the pre-ritual snapshot of the whole footprint, so it also works
     * when RAISE placed only part of the template.
     */
    public void failAndLower() {
        if (phase == Phase.LOWER) return;
        startLower();
        play(SoundEvents.ELDER_GUARDIAN_CURSE, 1.0F, 0.6F);
        play(SoundEvents.WITHER_DEATH, 0.6F, 0.5F);
    }

    /**
     * Shared by failure and by the normal end of REWARD. Mobs, loose items, orbs, queued vaults
     * and player effects are cleared at once; blocks are put back over the following LOWER ticks.
     * lowerIndex goes back to 0 so the full lowerPieces list is replayed.
     */
    private void startLower() {
        phase = Phase.LOWER;
        ticks = 0;
        lowerIndex = 0;
        despawnMobs();
        clearZoneLoot();
        pendingVaults.clear();
        stripEffects();
    }

    /**
     * Finishers are the online participants who are alive and inside the zone at this moment; only
     * they get the advancement, the title and the chat line. When nobody qualifies, names falls
     * back to the whole online party. Afterwards the arena is prepared for REWARD: withers and
     * minions removed, the central campfire doused, other fires listed to die out, vault spots
     * queued.
     */
    private void complete() {
        List<ServerPlayer> finishers = participants().stream()
                .filter(p -> !p.isDeadOrDying() && contains(p.position()))
                .toList();
        String names = finishers.isEmpty() ? partyNames() : finishers.stream().map(p -> p.getGameProfile().getName()).collect(Collectors.joining(", "));
        Component title = Component.literal("КРУГ ЗАКРЫТ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component subtitle = Component.literal("Прошли: " + names).withStyle(ChatFormatting.YELLOW);
        Component chat = Component.literal("Забвение пройдено: " + names).withStyle(ChatFormatting.GOLD);
        for (ServerPlayer player : finishers) {
            GarrebexMod.award(player, "ritual_conquer");
            // Title timings in ticks: 8 to fade in, 50 to stay, 16 to fade out.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(8, 50, 16));
            player.connection.send(new ClientboundSetTitleTextPacket(title));
            player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            player.sendSystemMessage(chat);
        }
        play(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F, 1.0F);
        play(SoundEvents.BEACON_DEACTIVATE, 1.0F, 0.8F);
        play(SoundEvents.END_PORTAL_SPAWN, 0.45F, 1.4F);
        despawnMobs();
        douseCampfire();
        collectDyingFires();
        queueVaults();
        phase = Phase.REWARD;
        ticks = 0;
        // Puts the first vault 12 ticks into REWARD instead of a full VAULT_GAP; see the field.
        lastVaultAt = -24;
        bossBar.setName(Component.literal("Забвение  •  Награда").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        bossBar.setProgress(1F);
    }

    /**
     * Starts a wave by setting the queue to waveCount and discarding any minions still in or next
     * to the zone. The first spawn may happen on the same tick, since the cooldown is reset to 0.
     */
    private void queueWave() {
        spawnQueue = waveCount(wave);
        spawnCooldown = 0;
        waveSpawned = 0;
        livingMobs.clear();
        for (RitualMinionSkeleton minion : level.getEntitiesOfClass(RitualMinionSkeleton.class, zone.inflate(1.0))) {
            minion.discard();
        }
        updateBar();
    }

    /**
     * waveIndex must be 1 to 5. A solo player gets 3 withers in wave 1 and 7 in wave 5; a party of
     * 8 on wave 5 would get 56, which is clamped to 40.
     */
    private int waveCount(int waveIndex) {
        return Mth.clamp(BASE_COUNTS[waveIndex] * partySize, 2, 40);
    }

    /**
     * Spawns one wither on a random spawn tile and returns false, without using up a queue entry,
     * when there is no tile or the entity cannot be created or added. The spawn index is taken
     * before addFreshEntity and handed back on rejection, so indices stay consecutive. equip runs
     * after finalizeSpawn, so its gear replaces whatever finalizeSpawn put in the same slots.
     */
    private boolean spawnOne() {
        BlockPos soul = randomSoulSurface();
        if (soul == null) {
            GarrebexMod.LOGGER.warn("Garrebex: no spawn tiles for wave {}", wave);
            return false;
        }
        clearSpawnColumn(soul);
        RitualWitherSkeleton mob = ModEntities.RITUAL_WITHER.get().create(level);
        if (mob == null) {
            GarrebexMod.LOGGER.error("Garrebex: failed to create ritual_wither");
            return false;
        }
        int spawnIndex = waveSpawned++;
        double x = soul.getX() + 0.5;
        double y = soul.getY() + 1.0;
        double z = soul.getZ() + 0.5;
        mob.moveTo(x, y, z, level.random.nextFloat() * 360F, 0);
        mob.setPersistenceRequired();
        mob.setCanPickUpLoot(false);
        mob.setInvisible(false);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(soul), MobSpawnType.EVENT, null);
        equip(mob, wave, spawnIndex);
        mob.configureRole(spawnIndex, wave);
        mob.setLeash(zone);
        // Zero drop chance in every slot, so killing a wither never drops its gear.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            mob.setDropChance(slot, 0);
        }
        if (!level.addFreshEntity(mob)) {
            GarrebexMod.LOGGER.error("Garrebex: addFreshEntity rejected ritual_wither at {}", soul);
            waveSpawned = Math.max(0, waveSpawned - 1);
            return false;
        }
        mob.setLeash(zone);
        mob.setInvisible(false);
        // Leash and visibility are applied again once the entity is in the level, then the rise
        // from the tile begins and targeting is set to the party.
        mob.beginRise(soul, wave, zone);
        mob.focusRitualParticipants(participants);
        livingMobs.add(mob.getUUID());
        GarrebexMod.LOGGER.info("Garrebex: spawned ritual_wither #{} at {} (wave {})", spawnIndex, soul, wave);
        level.sendParticles(ParticleTypes.SOUL, x, y + 0.4, z, 16, 0.3, 0.5, 0.3, 0.03);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y + 0.2, z, 10, 0.2, 0.35, 0.2, 0.02);
        level.playSound(null, soul, SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 0.7F, 0.6F);
        level.playSound(null, soul, SoundEvents.SAND_BREAK, SoundSource.HOSTILE, 0.5F, 0.5F);
        return true;
    }

    /**
     * Clears up to three blocks above the tile that isSpawnFree would accept (cobweb, fire,
     * replaceable or collision-free blocks), but only inside the zone. Solid blocks stay, and air
     * is not rewritten.
     */
    private void clearSpawnColumn(BlockPos soul) {
        for (int dy = 1; dy <= 3; dy++) {
            BlockPos pos = soul.above(dy);
            if (!contains(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.COBWEB) || state.is(Blocks.SOUL_FIRE) || state.is(Blocks.FIRE)
                    || state.canBeReplaced() || state.getCollisionShape(level, pos).isEmpty()) {
                if (!state.isAir()) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), PLACE_FLAGS);
                }
            }
        }
    }

    /**
     * Spawn indices 0 and 1 get shields and, from wave 4 on, full netherite instead of the wave's
     * set; even indices are enchanted. Every filled slot then goes through
     * RitualLoot.applyUpgradeTrim. On wave 4, index 1 gets netherite and a shield without
     * enchantments, and index 2 gets enchanted diamond and no shield.
     */
    private void equip(RitualWitherSkeleton mob, int waveIndex, int spawnIndex) {
        boolean netherite = waveIndex >= 4 && spawnIndex < 2;
        boolean enchanted = spawnIndex % 2 == 0;
        boolean shield = spawnIndex < 2;
        if (netherite) {
            setArmor(mob, Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS);
            mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.NETHERITE_SWORD));
        } else {
            switch (waveIndex) {
                case 1 -> {
                    setArmor(mob, Items.GOLDEN_HELMET, Items.LEATHER_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.LEATHER_BOOTS);
                    mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_SWORD));
                }
                case 2 -> {
                    setArmor(mob, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
                    mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
                }
                case 3 -> {
                    setArmor(mob, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
                    mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
                }
                case 4 -> {
                    setArmor(mob, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS);
                    mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
                }
                // Reached for wave 5 and any higher index.
                default -> {
                    setArmor(mob, Items.DIAMOND_HELMET, Items.NETHERITE_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.NETHERITE_BOOTS);
                    mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.NETHERITE_SWORD));
                }
            }
        }
        if (shield) {
            mob.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        }
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack stack = mob.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                if (enchanted) {
                    stack = RitualLoot.enchantGear(level, level.random, waveIndex, stack);
                }
                stack = RitualLoot.applyUpgradeTrim(level, stack);
                mob.setItemSlot(slot, stack);
            }
        }
    }

    private static void setArmor(RitualWitherSkeleton mob, Item helmet, Item chest, Item legs, Item boots) {
        mob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(helmet));
        mob.setItemSlot(EquipmentSlot.CHEST, new ItemStack(chest));
        mob.setItemSlot(EquipmentSlot.LEGS, new ItemStack(legs));
        mob.setItemSlot(EquipmentSlot.FEET, new ItemStack(boots));
    }

    /**
     * Scans each column from the top down and stops at the first soul soil or soul sand, so only
     * the highest such block in a column can qualify. It needs two free blocks above it inside the
     * zone and a 3D Manhattan distance above 2 from the campfire in template coordinates: with the
     * campfire at (5,1,5), (7,1,5) at distance 2 is rejected and (7,1,6) at distance 3 is kept. If
     * nothing qualifies, the fallback search runs.
     */
    private void collectSoulSpawns() {
        soulSpawns.clear();
        for (int x = 0; x < size.getX(); x++) {
            for (int z = 0; z < size.getZ(); z++) {
                for (int y = size.getY() - 1; y >= 0; y--) {
                    BlockPos pos = origin.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.is(Blocks.SOUL_SOIL) || state.is(Blocks.SOUL_SAND)) {
                        if (isSpawnSurface(pos) && campfireRel.distManhattan(new BlockPos(x, y, z)) > 2) {
                            soulSpawns.add(pos.immutable());
                        }
                        break;
                    }
                }
            }
        }
        if (soulSpawns.isEmpty()) {
            collectFallbackSpawns();
        }
        GarrebexMod.LOGGER.info("Garrebex: collected {} spawn tiles", soulSpawns.size());
    }

    /**
     * Looks at a 13 by 13 area centred on the campfire and skips the inner disc where dx² + dz² <
     * 9: (2,2) gives 8 and is skipped, (3,0) gives 9 and is checked. In each column it takes the
     * lowest row from dy = -2 up to +2 that is a soul block or any solid block and passes
     * isSpawnSurface.
     */
    private void collectFallbackSpawns() {
        BlockPos camp = origin.offset(campfireRel);
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                if (dx * dx + dz * dz < 9) continue;
                for (int dy = -2; dy <= 2; dy++) {
                    BlockPos pos = camp.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    if ((state.is(Blocks.SOUL_SOIL) || state.is(Blocks.SOUL_SAND) || state.isSolid()) && isSpawnSurface(pos)) {
                        soulSpawns.add(pos.immutable());
                        break;
                    }
                }
            }
        }
    }

    /**
     * The tile and the two blocks above it must all be inside the zone, so a tile on the
     * template's top row can still qualify because the zone reaches two rows higher.
     */
    private boolean isSpawnSurface(BlockPos pos) {
        BlockPos above = pos.above();
        BlockPos head = pos.above(2);
        if (!contains(pos) || !contains(above) || !contains(head)) return false;
        return isSpawnFree(above) && isSpawnFree(head);
    }

    /**
     * Treats cobweb, fire, replaceable blocks and blocks without collision as free space;
     * clearSpawnColumn later removes the ones that are not air.
     */
    private boolean isSpawnFree(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.isAir() || state.is(Blocks.COBWEB) || state.is(Blocks.SOUL_FIRE) || state.is(Blocks.FIRE)
                || state.canBeReplaced() || state.getCollisionShape(level, pos).isEmpty();
    }

    /**
     * Rebuilds the list if it is empty and returns null only when the rebuild also finds nothing.
     */
    private BlockPos randomSoulSurface() {
        if (soulSpawns.isEmpty()) collectSoulSpawns();
        if (soulSpawns.isEmpty()) return null;
        return soulSpawns.get(level.random.nextInt(soulSpawns.size()));
    }

    /**
     * A wither is dropped from the count when it is dead or the level no longer returns it by
     * UUID.
     */
    private void pruneMobs() {
        livingMobs.removeIf(id -> {
            Entity entity = level.getEntity(id);
            return entity == null || !entity.isAlive();
        });
    }

    /**
     * Discards tracked withers and also every minion in or next to the zone, since minions are not
     * tracked by UUID.
     */
    private void despawnMobs() {
        for (UUID id : livingMobs) {
            Entity entity = level.getEntity(id);
            if (entity != null) entity.discard();
        }
        livingMobs.clear();
        for (RitualMinionSkeleton minion : level.getEntitiesOfClass(RitualMinionSkeleton.class, zone.inflate(1.0))) {
            minion.discard();
        }
    }

    /**
     * Acts only when the block at the campfire position has LIT true. The position goes into
     * liveOverrides first so repairEntry does not relight it from the combat snapshot. dowse runs
     * the standard put-out behaviour, and the setBlock stores LIT false.
     */
    private void douseCampfire() {
        BlockPos camp = origin.offset(campfireRel);
        BlockState state = level.getBlockState(camp);
        if (state.hasProperty(CampfireBlock.LIT) && Boolean.TRUE.equals(state.getValue(CampfireBlock.LIT))) {
            liveOverrides.add(camp.immutable());
            CampfireBlock.dowse(null, level, camp, state);
            level.setBlock(camp, state.setValue(CampfireBlock.LIT, false), Block.UPDATE_ALL);
            level.playSound(null, camp, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1.0F, 0.75F);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, camp.getX() + 0.5, camp.getY() + 0.45, camp.getZ() + 0.5, 22, 0.28, 0.22, 0.28, 0.02);
            level.sendParticles(ParticleTypes.SOUL, camp.getX() + 0.5, camp.getY() + 0.55, camp.getZ() + 0.5, 18, 0.32, 0.28, 0.32, 0.02);
        }
    }

    /**
     * Lists every fire and lit campfire in the zone's block range except the central campfire,
     * marks each as a live override so repair keeps their changing state, and shuffles them with a
     * seed taken from the level's random source.
     */
    private void collectDyingFires() {
        dyingFires.clear();
        BlockPos camp = origin.offset(campfireRel);
        BlockPos.betweenClosedStream(origin.getX(), origin.getY() - 1, origin.getZ(),
                        origin.getX() + size.getX() - 1, origin.getY() + size.getY() + 1, origin.getZ() + size.getZ() - 1)
                .map(BlockPos::immutable)
                .forEach(pos -> {
                    if (pos.equals(camp)) return;
                    BlockState state = level.getBlockState(pos);
                    if (state.is(Blocks.SOUL_FIRE) || state.is(Blocks.FIRE)) {
                        dyingFires.add(pos);
                        liveOverrides.add(pos);
                    } else if ((state.is(Blocks.SOUL_CAMPFIRE) || state.is(Blocks.CAMPFIRE))
                            && state.hasProperty(CampfireBlock.LIT)
                            && Boolean.TRUE.equals(state.getValue(CampfireBlock.LIT))) {
                        dyingFires.add(pos);
                        liveOverrides.add(pos);
                    }
                });
        Collections.shuffle(dyingFires, new Random(level.random.nextLong()));
    }

    /**
     * Takes up to three positions from the end of the list each tick. A position that no longer
     * burns is skipped without effects but still uses up one of the three, so 20 listed fires are
     * gone after 7 reward ticks.
     */
    private void tickDyingFires() {
        int n = Math.min(3, dyingFires.size());
        for (int i = 0; i < n; i++) {
            BlockPos pos = dyingFires.remove(dyingFires.size() - 1);
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.SOUL_FIRE) || state.is(Blocks.FIRE)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            } else if (state.hasProperty(CampfireBlock.LIT) && Boolean.TRUE.equals(state.getValue(CampfireBlock.LIT))) {
                CampfireBlock.dowse(null, level, pos, state);
                level.setBlock(pos, state.setValue(CampfireBlock.LIT, false), Block.UPDATE_CLIENTS);
            } else {
                continue;
            }
            level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5, 6, 0.14, 0.12, 0.14, 0.01);
            level.sendParticles(ParticleTypes.SOUL, pos.getX() + 0.5, pos.getY() + 0.12, pos.getZ() + 0.5, 3, 0.1, 0.08, 0.1, 0.01);
            if (level.random.nextFloat() < 0.35F) {
                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.4F, 0.7F + level.random.nextFloat() * 0.35F);
            }
        }
    }

    /**
     * Walks a copy of the party, as a flee can remove a member during the loop. Offline or dying
     * players are skipped and do not count as alive. A player outside gets wither, blindness,
     * darkness and slowness renewed every tick, a warning on the first outside tick, and death
     * with removal from the party on the 60th.
     */
    private void handleParticipants() {
        int alive = 0;
        for (UUID id : List.copyOf(participants)) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player == null || player.isDeadOrDying()) continue;
            alive++;
            bossBar.addPlayer(player);
            if (!contains(player.position())) {
                // Counts consecutive outside ticks; the entry is removed below as soon as the
                // player is inside again.
                int out = outsideTicks.merge(id, 1, Integer::sum);
                player.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 3, false, true, true));
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 220, 1, false, false, true));
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 220, 0, false, false, true));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 2, false, true, true));
                if (out == 1) {
                    player.sendSystemMessage(Component.literal("Вернись в круг. Забвение не прощает бегства.").withStyle(ChatFormatting.DARK_RED));
                    level.playSound(null, player.blockPosition(), SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.PLAYERS, 0.8F, 0.7F);
                }
                if (out >= FLEE_TICKS) {
                    GarrebexMod.award(player, "ritual_coward");
                    participants.remove(id);
                    bossBar.removePlayer(player);
                    PacketDistributor.sendToPlayer(player, new ZoneDarkPayload(false));
                    lastZoneDark.put(id, false);
                    player.hurt(player.damageSources().wither(), 1000F);
                    // Returns at once, so the remaining participants are not processed this tick
                    // and the alive check below is skipped. If that was the last online
                    // participant, the ritual has already failed here.
                    if (participants().isEmpty()) failAndLower();
                    return;
                }
                continue;
            }
            outsideTicks.remove(id);
            if (player.onGround()) {
                BlockState below = level.getBlockState(player.getOnPos());
                if (below.is(Blocks.SOUL_SOIL) || below.is(Blocks.SOUL_SAND)) {
                    level.sendParticles(ParticleTypes.SOUL, player.getX(), player.getY() + 0.04, player.getZ(), 1, 0.05, 0.01, 0.05, 0.001);
                }
            }
        }
        // alive counts only online participants who are not dying; with none left in RAISE, COMBAT
        // or REWARD the ritual fails.
        if (alive == 0 && (phase == Phase.COMBAT || phase == Phase.REWARD || phase == Phase.RAISE)) {
            failAndLower();
        }
    }

    /**
     * Punishes any non-participant in the zone who is not in creative or spectator mode.
     * Blindness, darkness and slowness are renewed every tick, 3 magic damage and weakness come
     * every 10 ticks, and the warning message comes every 30 ticks, which are also multiples of
     * 10.
     */
    private void handleIntruders() {
        List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, zone,
                p -> !participants.contains(p.getUUID()) && !p.isCreative() && !p.isSpectator());
        for (ServerPlayer player : players) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 300, 1, false, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 300, 0, false, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 3, false, true, true));
            if (ticks % 10 == 0) {
                player.hurt(player.damageSources().source(DamageTypes.MAGIC), 3.0F);
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 2, false, false, true));
                if (ticks % 30 == 0) {
                    player.sendSystemMessage(Component.literal("Этот круг тебе не принадлежит.").withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
                }
            }
        }
    }

    /**
     * Every 11 ticks, 1 to 3 particle bursts rise from random spawn tiles, skipping a tile a
     * participant stands on or occupies the block above. Every 40 ticks the ambient mood sound
     * plays at the spawn point.
     */
    private void ambientEffects() {
        RandomSource random = level.random;
        if (ticks % 11 == 0 && !soulSpawns.isEmpty()) {
            int bursts = 1 + random.nextInt(3);
            for (int i = 0; i < bursts; i++) {
                BlockPos soul = soulSpawns.get(random.nextInt(soulSpawns.size()));
                boolean occupied = false;
                for (ServerPlayer player : participants()) {
                    if (player.blockPosition().below().equals(soul) || player.blockPosition().equals(soul.above())) {
                        occupied = true;
                        break;
                    }
                }
                if (occupied) continue;
                double x = soul.getX() + 0.5;
                double y = soul.getY() + 1.05;
                double z = soul.getZ() + 0.5;
                level.sendParticles(ParticleTypes.SOUL, x, y, z, 6 + random.nextInt(6), 0.18, 0.35, 0.18, 0.03);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 3 + random.nextInt(4), 0.12, 0.2, 0.12, 0.01);
                if (random.nextFloat() < 0.35F) {
                    level.playSound(null, soul, SoundEvents.SOUL_ESCAPE.value(), SoundSource.AMBIENT, 0.35F, 0.55F + random.nextFloat() * 0.30F);
                }
            }
        }
        if (ticks % 40 == 0) {
            play(SoundEvents.AMBIENT_SOUL_SAND_VALLEY_MOOD.value(), 0.25F, 0.7F);
        }
    }

    /**
     * Hits a random spawn tile. The client payload goes to every player within 96 blocks and to
     * every participant wherever they are, and the server bolt is visual only. Soul fire is then
     * placed in the air block above the tile, and participants within a squared distance of 7,
     * about 2.6 blocks, are thrown up with a vertical speed of 1.15.
     */
    private void strikeLightning() {
        BlockPos pos = randomSoulSurface();
        if (pos == null || !contains(pos)) return;
        double x = pos.getX() + 0.5;
        double y = pos.getY() + 1.1;
        double z = pos.getZ() + 0.5;
        LightningPayload payload = new LightningPayload(x, y, z);
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(x, y, z) < 96 * 96 || participants.contains(player.getUUID())) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(x, y, z);
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        BlockPos firePos = pos.above();
        if (contains(firePos) && level.getBlockState(firePos).isAir()) {
            // Records the previous state, as that row may be the zone's top row, which the
            // constructor's snapshot does not cover; the override keeps repair from removing the
            // new fire.
            rememberIfAbsent(firePos);
            liveOverrides.add(firePos.immutable());
            level.setBlock(firePos, Blocks.SOUL_FIRE.defaultBlockState(), PLACE_FLAGS);
        }
        for (ServerPlayer player : participants()) {
            if (player.distanceToSqr(x, y, z) < 7) {
                player.setDeltaMovement(player.getDeltaMovement().x, 1.15, player.getDeltaMovement().z);
                player.hurtMarked = true;
                player.fallDistance = 0;
                player.resetFallDistance();
                level.sendParticles(ParticleTypes.GUST, player.getX(), player.getY(), player.getZ(), 8, 0.3, 0.2, 0.3, 0.02);
            }
        }
    }

    /**
     * Tries one spot in each of the four directions around the campfire, in the order north,
     * south, east, west. Each vault faces the opposite direction, which points it back at the
     * campfire.
     */
    private void queueVaults() {
        pendingVaults.clear();
        BlockPos camp = origin.offset(campfireRel);
        Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        for (Direction dir : dirs) {
            BlockPos vaultPos = findVaultAroundCampfire(camp, dir);
            if (vaultPos != null && contains(vaultPos)) {
                pendingVaults.add(new PendingVault(vaultPos.immutable(), dir.getOpposite()));
            }
        }
    }

    /**
     * Places the next queued vault. The entry is used up even when the spot is now outside the
     * zone or holds a non-replaceable block; in that case nothing is placed. The old state is
     * recorded first so lowering can undo the vault.
     */
    private void placeNextVault() {
        if (pendingVaults.isEmpty()) return;
        PendingVault vault = pendingVaults.removeFirst();
        BlockPos pos = vault.pos();
        if (!contains(pos)) return;
        rememberIfAbsent(pos);
        if (!level.getBlockState(pos).canBeReplaced() && !level.getBlockState(pos).isAir()) return;
        clearInventories(pos);
        liveOverrides.add(pos.immutable());
        level.setBlock(pos, Blocks.VAULT.defaultBlockState().setValue(VaultBlock.FACING, vault.facing()), PLACE_FLAGS);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5, 18, 0.25, 0.35, 0.25, 0.02);
        level.sendParticles(ParticleTypes.SOUL, pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5, 8, 0.2, 0.2, 0.2, 0.01);
        level.playSound(null, pos, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.9F, 0.7F);
    }

    /**
     * Tries distances 2, 3, 4 and then 1 from the campfire. At each distance it checks rows from 2
     * above to 2 below and returns the block above the first soul block whose upper neighbour is
     * inside the zone and replaceable. Returns null when no distance matches.
     */
    private BlockPos findVaultAroundCampfire(BlockPos camp, Direction dir) {
        for (int dist : new int[]{2, 3, 4, 1}) {
            BlockPos column = camp.relative(dir, dist);
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos soul = column.offset(0, dy, 0);
                BlockPos above = soul.above();
                BlockState state = level.getBlockState(soul);
                if ((state.is(Blocks.SOUL_SOIL) || state.is(Blocks.SOUL_SAND))
                        && contains(above) && level.getBlockState(above).canBeReplaced()) {
                    return above.immutable();
                }
            }
        }
        return null;
    }

    /**
     * The dark effect is on only during COMBAT and REWARD and only while the player is inside. A
     * packet is sent the first time a player is seen and on every change after that.
     */
    private void syncZoneDark() {
        boolean running = phase == Phase.COMBAT || phase == Phase.REWARD;
        for (ServerPlayer player : participants()) {
            boolean in = running && contains(player.position());
            Boolean prev = lastZoneDark.put(player.getUUID(), in);
            if (prev != null && prev == in) continue;
            PacketDistributor.sendToPlayer(player, new ZoneDarkPayload(in));
        }
    }

    /**
     * Sent to online participants at the end; the map is cleared so no stale state remains.
     */
    private void clearZoneDark() {
        for (ServerPlayer player : participants()) {
            PacketDistributor.sendToPlayer(player, new ZoneDarkPayload(false));
        }
        lastZoneDark.clear();
    }

    /**
     * Records rows from origin.y - 1 to origin.y + size.y, one more row at each end than the
     * template: a template 10 high gives 12 rows.
     */
    private void captureSnapshot() {
        for (int x = 0; x < size.getX(); x++) {
            for (int y = -1; y <= size.getY(); y++) {
                for (int z = 0; z < size.getZ(); z++) {
                    BlockPos pos = origin.offset(x, y, z).immutable();
                    snapshot.put(pos, captureOne(pos));
                }
            }
        }
    }

    /**
     * Same range as captureSnapshot, but taken after RAISE, so it holds the finished arena.
     */
    private void captureCombatSnapshot() {
        combatSnapshot.clear();
        for (int x = 0; x < size.getX(); x++) {
            for (int y = -1; y <= size.getY(); y++) {
                for (int z = 0; z < size.getZ(); z++) {
                    BlockPos pos = origin.offset(x, y, z).immutable();
                    combatSnapshot.put(pos, captureOne(pos));
                }
            }
        }
    }

    /**
     * Saves and then discards every entity in the slightly inflated zone except players,
     * experience orbs, item entities and anything carrying a player. Entities whose save call
     * returns false are left in the world and not restored later.
     */
    private void captureEntities() {
        capturedEntities.clear();
        for (Entity entity : new ArrayList<>(level.getEntitiesOfClass(Entity.class, zone.inflate(0.2)))) {
            if (entity instanceof Player || entity instanceof ExperienceOrb || entity instanceof ItemEntity) continue;
            if (entity.getPassengers().stream().anyMatch(Player.class::isInstance)) continue;
            CompoundTag tag = new CompoundTag();
            if (entity.save(tag)) {
                capturedEntities.add(tag);
                entity.discard();
            }
        }
    }

    /**
     * The block entity is saved with full metadata, so loadStatic can later rebuild it even when
     * no block entity exists at the position.
     */
    private BlockSnap captureOne(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        CompoundTag tag = null;
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) {
            tag = be.saveWithFullMetadata(level.registryAccess());
        }
        return new BlockSnap(state, tag);
    }

    /**
     * The first recorded state wins, so a position changed several times is still restored to its
     * pre-ritual state.
     */
    private void rememberIfAbsent(BlockPos pos) {
        snapshot.putIfAbsent(pos.immutable(), captureOne(pos));
    }

    /**
     * Empties a container before its block is replaced, so the old contents are discarded with it.
     */
    private void clearInventories(BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof Clearable clearable) {
            clearable.clearContent();
        }
    }

    /**
     * The shuffle is seeded from the origin and the world seed, so the same spot in the same world
     * always raises in the same tile order. The same generator continues into the lowering order.
     * Raising covers only the template rows; lowering runs from the top row down to the row below
     * origin.
     */
    private void buildPieces() {
        raisePieces.clear();
        lowerPieces.clear();
        Random rng = new Random(origin.asLong() ^ level.getSeed());
        for (int y = minY; y <= maxY; y++) {
            raisePieces.addAll(layerPieces(y, rng));
        }
        for (int y = maxY; y >= origin.getY() - 1; y--) {
            lowerPieces.addAll(layerPieces(y, rng));
        }
    }

    /**
     * Cuts one row into TILE-sized squares and shuffles them. A side of 14 splits into 0-6, 6-12
     * and 12-14, so a 14 by 14 row gives 9 tiles.
     */
    private List<Piece> layerPieces(int worldY, Random rng) {
        List<Piece> layer = new ArrayList<>();
        for (int x = 0; x < size.getX(); x += TILE) {
            for (int z = 0; z < size.getZ(); z += TILE) {
                layer.add(new Piece(worldY, x, z, Math.min(x + TILE, size.getX()), Math.min(z + TILE, size.getZ())));
            }
        }
        Collections.shuffle(layer, rng);
        return layer;
    }

    /**
     * Places the whole template clipped by a one-row bounding box to this tile, so each call
     * writes only the tile's blocks; template entities are ignored. Containers in the tile are
     * emptied first.
     */
    private void placePiece(Piece piece) {
        for (int x = piece.x0; x < piece.x1; x++) {
            for (int z = piece.z0; z < piece.z1; z++) {
                clearInventories(new BlockPos(origin.getX() + x, piece.worldY, origin.getZ() + z));
            }
        }
        BoundingBox box = new BoundingBox(
                origin.getX() + piece.x0, piece.worldY, origin.getZ() + piece.z0,
                origin.getX() + piece.x1 - 1, piece.worldY, origin.getZ() + piece.z1 - 1);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setIgnoreEntities(true)
                .setKnownShape(true)
                .setBoundingBox(box);
        template.placeInWorld(level, origin, origin, settings, level.random, PLACE_FLAGS);
    }

    /**
     * Puts every position in the tile back from the pre-ritual snapshot; positions without an
     * entry are left as they are.
     */
    private void restorePiece(Piece piece) {
        for (int x = piece.x0; x < piece.x1; x++) {
            for (int z = piece.z0; z < piece.z1; z++) {
                restoreBlock(new BlockPos(origin.getX() + x, piece.worldY, origin.getZ() + z));
            }
        }
        level.sendParticles(ParticleTypes.SMOKE, origin.getX() + (piece.x0 + piece.x1) * 0.5, piece.worldY + 0.4,
                origin.getZ() + (piece.z0 + piece.z1) * 0.5, 6, 1.2, 0.2, 1.2, 0.01);
    }

    private void soulPieceParticles(Piece piece) {
        level.sendParticles(ParticleTypes.SOUL, origin.getX() + (piece.x0 + piece.x1) * 0.5, piece.worldY + 0.5,
                origin.getZ() + (piece.z0 + piece.z1) * 0.5, 8, 1.1, 0.15, 1.1, 0.01);
    }

    /**
     * Sends every snapshot position through restoreBlock again, which also covers rows and
     * positions not in lowerPieces, then respawns saved entities. Neighbours are notified at
     * positions that had block entities, and all ritual bookkeeping is cleared.
     */
    private void restoreLeftovers() {
        for (BlockPos pos : List.copyOf(snapshot.keySet())) {
            restoreBlock(pos);
        }
        restoreEntities();
        for (Map.Entry<BlockPos, BlockSnap> entry : snapshot.entrySet()) {
            if (entry.getValue().entity() != null) {
                BlockState state = level.getBlockState(entry.getKey());
                level.updateNeighborsAt(entry.getKey(), state.getBlock());
            }
        }
        snapshot.clear();
        combatSnapshot.clear();
        capturedEntities.clear();
        liveOverrides.clear();
    }

    /**
     * Restores one position from the pre-ritual snapshot. If the current block is of a different
     * type, it is set to air first and the saved state is written afterwards; the same block type
     * gets the saved state written directly. The block entity is reloaded last.
     */
    private void restoreBlock(BlockPos pos) {
        BlockSnap snap = snapshot.get(pos);
        if (snap == null) return;
        clearInventories(pos);
        BlockState current = level.getBlockState(pos);
        if (snap.state().isAir()) {
            if (!current.isAir()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), PLACE_FLAGS);
            }
            return;
        }
        if (current.getBlock() != snap.state().getBlock()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), PLACE_FLAGS);
        }
        level.setBlock(pos, snap.state(), PLACE_FLAGS);
        restoreBlockEntity(pos, snap);
    }

    /**
     * Works on a copy so the snapshot stays reusable, and rewrites x, y and z to the target
     * position. When no block entity exists, one is built with loadStatic; otherwise the existing
     * one loads the saved data. Clients then get a block update.
     */
    private void restoreBlockEntity(BlockPos pos, BlockSnap snap) {
        if (snap.entity() == null) return;
        CompoundTag tag = snap.entity().copy();
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) {
            be = BlockEntity.loadStatic(pos, snap.state(), tag, level.registryAccess());
            if (be != null) {
                level.setBlockEntity(be);
            }
        } else {
            be.loadWithComponents(tag, level.registryAccess());
        }
        if (be != null) {
            be.setChanged();
            level.sendBlockUpdated(pos, snap.state(), snap.state(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * loadEntityRecursive rebuilds each saved entity from a copy of its tag, and every one built
     * is added to the level.
     */
    private void restoreEntities() {
        for (CompoundTag tag : capturedEntities) {
            Entity entity = EntityType.loadEntityRecursive(tag.copy(), level, spawned -> spawned);
            if (entity != null) {
                level.addFreshEntity(entity);
            }
        }
        capturedEntities.clear();
    }

    /**
     * Applies to online participants who are alive, inside the zone and not in creative or
     * spectator mode. Touching any fire or campfire sets them burning for 5 seconds and gives
     * slowness level 5 for 20 ticks.
     */
    private void handleFireTouch() {
        for (ServerPlayer player : participants()) {
            if (player.isDeadOrDying() || player.isCreative() || player.isSpectator() || !contains(player.position())) continue;
            if (!isTouchingFire(player)) continue;
            player.igniteForSeconds(5.0F);
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 4, false, true, true));
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, player.getX(), player.getY() + 0.9, player.getZ(), 10, 0.25, 0.45, 0.25, 0.02);
            level.sendParticles(ParticleTypes.SOUL, player.getX(), player.getY() + 0.4, player.getZ(), 4, 0.2, 0.25, 0.2, 0.01);
        }
    }

    /**
     * Checks every block the slightly inflated bounding box overlaps and then the block the player
     * stands on. A campfire under the feet counts even when the box itself does not reach into it.
     */
    private boolean isTouchingFire(ServerPlayer player) {
        AABB box = player.getBoundingBox().inflate(0.08, 0.12, 0.08);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int minX = Mth.floor(box.minX);
        int minY = Mth.floor(box.minY);
        int minZ = Mth.floor(box.minZ);
        int maxX = Mth.floor(box.maxX);
        int maxY = Mth.floor(box.maxY);
        int maxZ = Mth.floor(box.maxZ);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockState state = level.getBlockState(cursor.set(x, y, z));
                    if (isRitualFire(state)) return true;
                }
            }
        }
        return isRitualFire(level.getBlockState(player.getOnPos()));
    }

    /**
     * Campfires count whether lit or not.
     */
    private static boolean isRitualFire(BlockState state) {
        return state.is(Blocks.SOUL_FIRE) || state.is(Blocks.FIRE) || state.is(Blocks.SOUL_CAMPFIRE) || state.is(Blocks.CAMPFIRE);
    }

    /**
     * Every item in the zone is made invulnerable each tick. An item inside or resting on a fire
     * or campfire is lifted by 0.35 blocks per tick until it is clear.
     */
    private void protectDrops() {
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, zone)) {
            protectLoot(item);
            BlockState in = level.getBlockState(item.blockPosition());
            if (!isRitualFire(in) && !isRitualFire(level.getBlockState(item.blockPosition().below()))) continue;
            item.setPos(item.getX(), item.getY() + 0.35, item.getZ());
        }
    }

    /**
     * Also used from outside this class. Sets the item's lifespan to 30000 ticks and puts out any
     * fire on it.
     */
    public static void protectLoot(ItemEntity item) {
        item.setInvulnerable(true);
        item.lifespan = 30000;
        item.clearFire();
        item.setRemainingFireTicks(0);
    }

    /**
     * Sound and particles only; callers make the block change themselves.
     */
    public static void evaporateEffect(ServerLevel level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.55F, 2.0F + level.random.nextFloat() * 0.4F);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 8, 0.2, 0.2, 0.2, 0.0);
        level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 0.4, pos.getZ() + 0.5, 6, 0.18, 0.12, 0.18, 0.01);
    }

    /**
     * Scans every fifth x column, starting at ticks % 5, so the whole footprint is covered once
     * every 5 ticks; on tick 7 the columns are 2, 7, 12 and so on. At most 8 fluid positions are
     * handled per tick. A fluid becomes its combat-snapshot state when that was not a fluid,
     * otherwise air; during RAISE there is no combat snapshot yet, so every fluid becomes air.
     */
    private void evaporateFluids() {
        int checked = 0;
        int step = ticks % 5;
        for (int x = step; x < size.getX(); x += 5) {
            for (int z = 0; z < size.getZ(); z++) {
                for (int y = -1; y <= size.getY(); y++) {
                    BlockPos pos = origin.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (!isUnwantedFluid(state)) continue;
                    checked++;
                    BlockSnap combat = combatSnapshot.get(pos);
                    if (combat != null && !isUnwantedFluid(combat.state())) {
                        restoreCombatBlock(pos, combat);
                    } else {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), PLACE_FLAGS);
                    }
                    // Clears the position if the restored state still contains fluid.
                    if (level.getBlockState(pos).liquid() || isUnwantedFluid(level.getBlockState(pos))) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), PLACE_FLAGS);
                    }
                    evaporateEffect(level, pos);
                    if (checked >= 8) return;
                }
            }
        }
    }

    private static boolean isUnwantedFluid(BlockState state) {
        return state.liquid() || state.is(Blocks.WATER) || state.is(Blocks.LAVA)
                || state.is(Blocks.BUBBLE_COLUMN) || state.getBlock() instanceof LiquidBlock;
    }

    /**
     * Goes through the whole combat snapshot every tick but stops after 64 repairs; differences
     * left over are handled on later ticks.
     */
    private void repairBrokenBlocks() {
        if (combatSnapshot.isEmpty()) return;
        int fixed = 0;
        for (Map.Entry<BlockPos, BlockSnap> entry : combatSnapshot.entrySet()) {
            if (repairEntry(entry.getKey(), entry.getValue())) fixed++;
            if (fixed >= 64) return;
        }
    }

    /**
     * Repairs a single position on request from outside. It does nothing before COMBAT or for
     * positions outside the combat snapshot.
     */
    public void repairAt(BlockPos pos) {
        if (combatSnapshot.isEmpty()) return;
        BlockPos key = pos.immutable();
        BlockSnap snap = combatSnapshot.get(key);
        if (snap == null) return;
        repairEntry(key, snap);
    }

    /**
     * Returns true only when it rewrote the block. Fluids are always replaced by the snapshot
     * state. Any other difference is reverted, with one exception: a vault that appears during
     * REWARD is taken on as an override instead.
     */
    private boolean repairEntry(BlockPos pos, BlockSnap snap) {
        BlockState current = level.getBlockState(pos);
        // Positions the ritual itself changed (vaults, placed soul fire, campfires doused or still
        // dying) are left alone while they still hold one of those states. If anything else shows
        // up there, the override is dropped and the normal repair applies.
        if (liveOverrides.contains(pos)) {
            if (current.is(Blocks.VAULT) || current.is(Blocks.SOUL_FIRE) || current.is(Blocks.FIRE)
                    || current.isAir() || current.hasProperty(CampfireBlock.LIT)) {
                return false;
            }
            liveOverrides.remove(pos);
        }
        if (isUnwantedFluid(current)) {
            restoreCombatBlock(pos, snap);
            evaporateEffect(level, pos);
            return true;
        }
        if (!statesMatch(current, snap.state())) {
            if (current.is(Blocks.VAULT) && phase == Phase.REWARD) {
                liveOverrides.add(pos.immutable());
                return false;
            }
            restoreCombatBlock(pos, snap);
            return true;
        }
        return false;
    }

    /**
     * Compares full states, so a changed property such as facing or LIT counts as broken.
     */
    private static boolean statesMatch(BlockState current, BlockState expected) {
        return current.equals(expected);
    }

    /**
     * Same steps as restoreBlock, but applied from the given combat snapshot entry.
     */
    private void restoreCombatBlock(BlockPos pos, BlockSnap snap) {
        clearInventories(pos);
        BlockState current = level.getBlockState(pos);
        if (snap.state().isAir()) {
            if (!current.isAir()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), PLACE_FLAGS);
            }
            return;
        }
        if (current.getBlock() != snap.state().getBlock()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), PLACE_FLAGS);
        }
        level.setBlock(pos, snap.state(), PLACE_FLAGS);
        restoreBlockEntity(pos, snap);
    }

    /**
     * Both tracked withers and all minions in or next to the zone are pointed at the current
     * party, which may have shrunk.
     */
    private void retargetRitualMobs() {
        for (UUID mobId : livingMobs) {
            Entity entity = level.getEntity(mobId);
            if (entity instanceof RitualWitherSkeleton wither) {
                wither.focusRitualParticipants(participants);
            }
        }
        for (RitualMinionSkeleton minion : level.getEntitiesOfClass(RitualMinionSkeleton.class, zone.inflate(1.0))) {
            minion.focusRitualParticipants(participants);
        }
    }

    /**
     * Discards items and orbs in and next to the zone; runs when lowering starts and again when it
     * ends.
     */
    private void clearZoneLoot() {
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, zone.inflate(1.0))) {
            item.discard();
        }
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, zone.inflate(1.0))) {
            orb.discard();
        }
    }

    /**
     * Removes the five effects this ritual applies and puts out fire on online participants,
     * whatever gave them those effects.
     */
    private void stripEffects() {
        for (ServerPlayer player : participants()) {
            player.removeEffect(MobEffects.BLINDNESS);
            player.removeEffect(MobEffects.DARKNESS);
            player.removeEffect(MobEffects.WITHER);
            player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            player.removeEffect(MobEffects.WEAKNESS);
            player.clearFire();
        }
    }

    /**
     * Runs every tick in every phase. Any mob in the slightly inflated zone that is neither a
     * ritual skeleton nor of an entity type in the mod's own namespace is discarded.
     */
    private void evictForeignMobs() {
        for (Mob mob : level.getEntitiesOfClass(Mob.class, zone.inflate(0.4))) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
            if (mob instanceof RitualWitherSkeleton || mob instanceof RitualMinionSkeleton) continue;
            if (id != null && GarrebexMod.MOD_ID.equals(id.getNamespace())) continue;
            mob.discard();
        }
    }

    /**
     * Sets vertical speed to 1.35 and sends the motion packet so the client applies it at once.
     */
    private void launchUp(ServerPlayer player) {
        player.setDeltaMovement(player.getDeltaMovement().x, 1.35, player.getDeltaMovement().z);
        player.hurtMarked = true;
        player.fallDistance = 0;
        player.resetFallDistance();
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
        level.sendParticles(ParticleTypes.GUST, player.getX(), player.getY() + 0.1, player.getZ(), 10, 0.35, 0.1, 0.35, 0.02);
        level.sendParticles(ParticleTypes.SOUL, player.getX(), player.getY() + 0.2, player.getZ(), 12, 0.3, 0.4, 0.3, 0.03);
        level.playSound(null, player.blockPosition(), SoundEvents.WIND_CHARGE_THROW, SoundSource.PLAYERS, 0.9F, 0.6F);
    }

    /**
     * Resets fall distance for online participants each tick during FADE and RAISE and while
     * fallGuardTicks is positive.
     */
    private void protectFalling() {
        if (!isStarting() && fallGuardTicks <= 0) return;
        for (ServerPlayer player : participants()) {
            player.fallDistance = 0;
            player.resetFallDistance();
        }
    }

    private void burst() {
        Vec3 spawn = RitualStructure.spawnBesideCampfire(origin, campfireRel);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, spawn.x, spawn.y, spawn.z, 40, 0.8, 0.6, 0.8, 0.02);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, spawn.x, spawn.y, spawn.z, 20, 0.6, 0.4, 0.6, 0.01);
    }

    /**
     * Progress is (wave - 1) / 5 plus this wave's cleared share divided by 5. On wave 3 with 12
     * withers and 3 still queued or alive, that gives 0.4 + 0.75 / 5 = 0.55. The name shows the
     * wave and the fixed party size.
     */
    private void updateBar() {
        int total = waveCount(wave);
        int remaining = spawnQueue + livingMobs.size();
        float wavePart = (wave - 1) / 5F;
        float inside = total == 0 ? 1F : 1F - (float) remaining / total;
        bossBar.setProgress(Mth.clamp(wavePart + inside / 5F, 0, 1));
        bossBar.setName(Component.literal("Забвение  •  Волна " + wave + "/5  •  " + playerLabel(partySize))
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
    }

    /**
     * Chooses one of three noun forms from the last digit and the last two digits: 1 and 21 take
     * the first, 2 to 4 and 22 take the second, 5 to 20 (11 to 14 included) take the third.
     */
    private static String playerLabel(int count) {
        int n10 = count % 10;
        int n100 = count % 100;
        if (n10 == 1 && n100 != 11) return count + " игрок";
        if (n10 >= 2 && n10 <= 4 && (n100 < 12 || n100 > 14)) return count + " игрока";
        return count + " игроков";
    }

    /**
     * Runs once. Online participants are spread evenly on a circle of radius 1.4 around the spawn
     * point beside the campfire, so four players stand at 0, 90, 180 and 270 degrees. Their speed
     * is zeroed and sent, and fallGuardTicks is raised to at least 80.
     */
    private void teleportParty() {
        if (teleported) return;
        teleported = true;
        fallGuardTicks = Math.max(fallGuardTicks, 80);
        Vec3 base = RitualStructure.spawnBesideCampfire(origin, campfireRel);
        List<ServerPlayer> players = participants();
        int n = Math.max(1, players.size());
        for (int i = 0; i < players.size(); i++) {
            double angle = Math.PI * 2 * i / n;
            ServerPlayer player = players.get(i);
            player.teleportTo(level, base.x + Math.cos(angle) * 1.4, base.y, base.z + Math.sin(angle) * 1.4,
                    player.getYRot(), player.getXRot());
            player.fallDistance = 0;
            player.resetFallDistance();
            player.setDeltaMovement(Vec3.ZERO);
            player.hurtMarked = true;
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }
    }

    /**
     * Every ritual-wide sound plays from the spawn point beside the campfire in the hostile
     * category.
     */
    private void play(SoundEvent sound, float volume, float pitch) {
        Vec3 spawn = RitualStructure.spawnBesideCampfire(origin, campfireRel);
        level.playSound(null, BlockPos.containing(spawn), sound, SoundSource.HOSTILE, volume, pitch);
    }

    private String partyNames() {
        return participants().stream().map(p -> p.getGameProfile().getName()).collect(Collectors.joining(", "));
    }

    /**
     * Uses the online name, then the server's profile cache, and a fixed fallback word when
     * neither knows the UUID.
     */
    private String playerName(UUID id) {
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
        if (player != null) return player.getGameProfile().getName();
        return level.getServer().getProfileCache().get(id).map(GameProfile::getName).orElse("Игрок");
    }

    /**
     * Online participants only, in the set's iteration order; offline members are left out of
     * every loop that uses this list.
     */
    public List<ServerPlayer> participants() {
        List<ServerPlayer> list = new ArrayList<>();
        for (UUID id : participants) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player != null) list.add(player);
        }
        return list;
    }

    /**
     * One-row tile: worldY is absolute, while x0 and z0 (inclusive) and x1 and z1 (exclusive) are
     * offsets from origin.
     */
    private record Piece(int worldY, int x0, int z0, int x1, int z1) {}

    private record PendingVault(BlockPos pos, Direction facing) {}

    /**
     * entity is null when the position had no block entity when it was captured.
     */
    private record BlockSnap(BlockState state, CompoundTag entity) {}

    /**
     * Immediate full restore for callers outside the tick loop. It skips tile-by-tile lowering and
     * puts every recorded position back in one call before clearing mobs, loot, effects and the
     * bar.
     */
    public void forceRestore() {
        restoreLeftovers();
        despawnMobs();
        clearZoneLoot();
        stripEffects();
        clearZoneDark();
        bossBar.removeAllPlayers();
        bossBar.setVisible(false);
        finished = true;
    }
}

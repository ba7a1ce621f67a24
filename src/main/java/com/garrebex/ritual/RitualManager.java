/*
 * Keeps the server-wide list of running rituals and is the gate every start passes through.
 * tryStart checks the player, dimension, template, placement and terrain, gathers nearby players,
 * then creates and begins an ActiveRitual. tick advances every ritual each server tick and drops
 * the finished ones and the ones that throw, restoring the plot of any that throw. The static
 * queries (findAt, isProtected, isBusy and the blocks* checks) read the same list, so other
 * handlers can ask whether a position or player is covered by a ritual. stopAll restores and
 * forgets every ritual at once.
 */
package com.garrebex.ritual;

import com.garrebex.GarrebexMod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

public final class RitualManager {
    /**
     * Holds rituals from every level, and findAt filters them by level. Entries leave only through
     * tick, stopAll or a failed start.
     */
    private static final List<ActiveRitual> RITUALS = new ArrayList<>();
    /**
     * Radius in blocks, measured from the clicked block's center, within which players join the
     * party; it is compared squared, as 100.
     */
    private static final int JOIN_RADIUS = 10;

    private RitualManager() {
    }

    /**
     * Returns SUCCESS without acting off the server, FAIL with a chat message for each rejected
     * check, and CONSUME once a ritual has begun. The checks run in a fixed order, so the player
     * sees only the first reason that fails.
     */
    public static InteractionResult tryStart(UseOnContext context) {
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        if (level.dimension() != Level.OVERWORLD) {
            return fail(player, "Забвение можно зажечь только в Верхнем мире.");
        }

        Optional<StructureTemplate> loaded = RitualStructure.load(level);
        if (loaded.isEmpty()) {
            return fail(player, "Ритуальный чертёж не найден. Переустанови мод.");
        }
        StructureTemplate template = loaded.get();

        // Align the template so its campfire sits on the clicked block, with the soil layer at ground level
        BlockPos clicked = context.getClickedPos();
        BlockPos campfireRel = RitualStructure.campfireOffset(template);
        int groundY = RitualStructure.groundY(template);
        // Example: with the campfire at template (5,1,5), groundY 0 and a click at (100,64,200),
        // the origin is (95,65,195). The campfire lands at x 100, z 200, and the soil row at y 65,
        // directly above the clicked block.
        BlockPos origin = new BlockPos(clicked.getX() - campfireRel.getX(),
                clicked.getY() - groundY + 1,
                clicked.getZ() - campfireRel.getZ());
        Vec3i size = template.getSize();

        // The participant check runs by UUID across every ritual in the list, so a player in any
        // party cannot start a second ritual.
        if (isBusy(player)) {
            return fail(player, "Ты уже в активном круге Забвения.");
        }
        // This uses the player's own position, not the clicked block, so standing inside another
        // ritual's area blocks a start even when the target is outside it.
        if (findAt(level, player.position()) != null) {
            return fail(player, "Ты уже внутри чужого круга.");
        }
        for (ActiveRitual ritual : RITUALS) {
            // Only the five sample points from overlaps are tested against each existing ritual.
            if (overlaps(origin, size, ritual)) {
                return fail(player, "Здесь уже горит другой ритуал.");
            }
        }

        // Returns the first reason found, or null when the ground and the space above pass.
        String terrain = checkTerrain(level, origin, size, clicked.getY());
        if (terrain != null) {
            return fail(player, terrain);
        }

        Set<UUID> party = nearbyPlayers(level, clicked);
        // The initiator is added even when standing beyond JOIN_RADIUS; if they are already in
        // range, the set absorbs the duplicate.
        party.add(player.getUUID());

        ActiveRitual ritual = null;
        try {
            ritual = new ActiveRitual(level, origin, template, campfireRel, party, player.getUUID());
            // The ritual is added before begin, so that if begin throws, the catch can remove it
            // from the list and call forceRestore on it.
            RITUALS.add(ritual);
            ritual.begin();
        } catch (Throwable t) {
            GarrebexMod.LOGGER.error("Failed to start Oblivion ritual", t);
            // If the constructor itself throws, ritual is still null and there is nothing to
            // remove or restore.
            if (ritual != null) {
                RITUALS.remove(ritual);
                try {
                    ritual.forceRestore();
                } catch (Throwable restore) {
                    GarrebexMod.LOGGER.error("Oblivion ritual rollback failed", restore);
                }
            }
            return fail(player, "Ритуал не удалось зажечь. Смотри лог сервера.");
        }

        ItemStack stack = context.getItemInHand();
        // Creative players keep the item; anyone else loses one, which empties this one-per-stack
        // item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Ticks every ritual in list order. Removal goes through the iterator because rituals are
     * dropped in the middle of the loop.
     */
    public static void tick(MinecraftServer server) {
        if (RITUALS.isEmpty()) {
            return;
        }
        Iterator<ActiveRitual> iterator = RITUALS.iterator();
        while (iterator.hasNext()) {
            ActiveRitual ritual = iterator.next();
            // A ritual that throws is restored and dropped, and the loop moves on, so one broken
            // ritual does not stop the rest from ticking.
            try {
                ritual.tick();
            } catch (Throwable t) {
                GarrebexMod.LOGGER.error("Oblivion ritual tick failed, restoring plot", t);
                try {
                    ritual.forceRestore();
                } catch (Throwable restore) {
                    GarrebexMod.LOGGER.error("Oblivion ritual restore failed", restore);
                }
                iterator.remove();
                continue;
            }
            if (ritual.isFinished()) {
                iterator.remove();
            }
        }
    }

    /**
     * Iterates a copy, logs each failed restore without stopping, and clears the list afterwards
     * whatever happened.
     */
    public static void stopAll() {
        for (ActiveRitual ritual : List.copyOf(RITUALS)) {
            try {
                ritual.forceRestore();
            } catch (Throwable t) {
                GarrebexMod.LOGGER.error("Oblivion ritual stop failed", t);
            }
        }
        RITUALS.clear();
    }

    /**
     * Returns the first ritual in list order whose level is this one and whose area contains the
     * point. Client-side levels always get null.
     */
    public static ActiveRitual findAt(Level level, Vec3 pos) {
        if (!(level instanceof ServerLevel)) {
            return null;
        }
        for (ActiveRitual ritual : RITUALS) {
            if (ritual.level() == level && ritual.contains(pos)) {
                return ritual;
            }
        }
        return null;
    }

    /**
     * Block-position counterpart of the overload above, with the same client-level guard and the
     * same first-match order.
     */
    public static ActiveRitual findAt(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel)) {
            return null;
        }
        for (ActiveRitual ritual : RITUALS) {
            if (ritual.level() == level && ritual.contains(pos)) {
                return ritual;
            }
        }
        return null;
    }

    /**
     * Accessors that are not a full Level, such as world-generation regions, are treated as
     * unprotected.
     */
    public static boolean isProtected(LevelAccessor level, BlockPos pos) {
        if (!(level instanceof Level world)) {
            return false;
        }
        return findAt(world, pos) != null;
    }

    /**
     * Does nothing when pos lies outside every ritual; otherwise the ritual that covers it repairs
     * the block.
     */
    public static void restoreProtectedBlock(ServerLevel level, BlockPos pos) {
        ActiveRitual ritual = findAt(level, pos);
        if (ritual != null) {
            ritual.repairAt(pos);
        }
    }

    public static boolean isBusy(ServerPlayer player) {
        for (ActiveRitual ritual : RITUALS) {
            if (ritual.isParticipant(player.getUUID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only location matters here: anyone standing inside any ritual's area is blocked, whether a
     * participant or not.
     */
    public static boolean blocksTeleport(ServerPlayer player) {
        return findAt(player.level(), player.position()) != null;
    }

    /**
     * Stricter than blocksTeleport: a participant is blocked anywhere while their ritual is
     * starting, and anyone inside an area is blocked at any time.
     */
    public static boolean blocksWindCharge(ServerPlayer player) {
        for (ActiveRitual ritual : RITUALS) {
            if (ritual.isParticipant(player.getUUID()) && ritual.isStarting()) {
                return true;
            }
        }
        return findAt(player.level(), player.position()) != null;
    }

    /**
     * Only the player's UUID is consulted, never their position; each ritual's protectsFall
     * decides.
     */
    public static boolean blocksFallDamage(ServerPlayer player) {
        for (ActiveRitual ritual : RITUALS) {
            if (ritual.protectsFall(player.getUUID())) {
                return true;
            }
        }
        return false;
    }

    // Samples the four corners and the center of the new footprint against an existing ritual
    private static boolean overlaps(BlockPos origin, Vec3i size, ActiveRitual other) {
        // For size 11x11 the samples are offsets (0,0,0), (10,0,0), (0,0,10), (10,0,10) and
        // (5,0,5). Footprints of one size overlap only if a corner of one lies in the other.
        return other.contains(origin)
                || other.contains(origin.offset(size.getX() - 1, 0, 0))
                || other.contains(origin.offset(0, 0, size.getZ() - 1))
                || other.contains(origin.offset(size.getX() - 1, 0, size.getZ() - 1))
                || other.contains(origin.offset(size.getX() / 2, 0, size.getZ() / 2));
    }

    /**
     * Collects every non-spectator player of this level within JOIN_RADIUS of the clicked block's
     * center, and returns a mutable set so the caller can add the initiator.
     */
    private static Set<UUID> nearbyPlayers(ServerLevel level, BlockPos center) {
        Set<UUID> ids = new HashSet<>();
        double r = JOIN_RADIUS * JOIN_RADIUS;
        Vec3 at = Vec3.atCenterOf(center);
        for (ServerPlayer other : level.players()) {
            if (!other.isSpectator() && other.distanceToSqr(at) <= r) {
                ids.add(other.getUUID());
            }
        }
        return ids;
    }

    /**
     * Samples every second column of the footprint at the clicked height. For an 11x11 footprint,
     * x and z take 0, 2, ... 10, giving 36 samples. At least 24 must be solid (36 x 0.65 = 23.4)
     * and at most 9 may be uneven (36 x 0.25). Liquid on or just above any sample rejects the site
     * at once.
     */
    private static String checkTerrain(ServerLevel level, BlockPos origin, Vec3i size, int clickedY) {
        int solids = 0;
        int uneven = 0;
        int samples = 0;
        int step = 2;
        for (int x = 0; x < size.getX(); x += step) {
            for (int z = 0; z < size.getZ(); z += step) {
                samples++;
                // The Y offset cancels the origin's Y, so every sample sits at clickedY wherever
                // groundY moved the origin.
                BlockPos ground = origin.offset(x, clickedY - origin.getY(), z);
                BlockState state = level.getBlockState(ground);
                if (state.liquid()) {
                    return "Нельзя зажечь ритуал на воде или лаве.";
                }
                if (state.isSolid()) {
                    solids++;
                }
                BlockPos above = ground.above();
                if (level.getBlockState(above).liquid()) {
                    return "Над местом ритуала не должно быть жидкости.";
                }
                // A column counts as uneven when its surface is more than one block from clickedY;
                // a column with no surface in range reads as level.
                int surface = findSurfaceY(level, ground.getX(), ground.getZ(), clickedY);
                if (Math.abs(surface - clickedY) > 1) {
                    uneven++;
                }
            }
        }
        // samples is zero only for a footprint with no width or depth, and that case is rejected
        // as unfit ground.
        if (samples == 0 || solids < samples * 0.65) {
            return "Нужна ровная твёрдая земля, чтобы встал круг.";
        }
        if (uneven > samples * 0.25) {
            return "Поверхность слишком неровная для ритуала.";
        }
        return checkFreeSpace(level, origin, size);
    }

    /**
     * For each sampled column, checks cells from origin.y+1 to origin.y+height-1, skipping the
     * template's bottom row. With height 8 that is 7 cells, and the column is bad unless 6 are
     * free (8 x 0.7 = 5.6). The site fails when more than 18% of columns are bad (7 of 36), or
     * more than 15% of all cells are blocked. It then needs headroom above the top.
     */
    private static String checkFreeSpace(ServerLevel level, BlockPos origin, Vec3i size) {
        int cells = 0;
        int blocked = 0;
        int badColumns = 0;
        int columns = 0;
        int step = 2;
        for (int x = 0; x < size.getX(); x += step) {
            for (int z = 0; z < size.getZ(); z += step) {
                columns++;
                int clear = 0;
                int height = Math.max(1, size.getY());
                for (int y = 1; y < height; y++) {
                    BlockPos pos = origin.offset(x, y, z);
                    cells++;
                    BlockState state = level.getBlockState(pos);
                    // Air, replaceable blocks and anything with an empty collision shape all count
                    // as free.
                    boolean free = state.isAir()
                            || state.canBeReplaced()
                            || state.getCollisionShape(level, pos).isEmpty();
                    if (free) {
                        clear++;
                    } else {
                        blocked++;
                    }
                }
                if (clear < height * 0.7) {
                    badColumns++;
                }
            }
        }
        if (columns > 0 && badColumns > columns * 0.18) {
            return "Здесь нет свободного места для круга — уберите блоки сверху.";
        }
        if (cells > 0 && blocked > cells * 0.15) {
            return "Здесь нет свободного места для круга — уберите блоки сверху.";
        }
        // Require headroom above the structure's top center
        int roofAir = 0;
        // Starts at the first row above the template (origin.y + size.y) and looks at that block
        // and the two above it; at least two of the three must be air.
        BlockPos topCenter = origin.offset(size.getX() / 2, size.getY(), size.getZ() / 2);
        for (int y = 0; y < 3; y++) {
            if (level.getBlockState(topCenter.above(y)).isAir()) {
                roofAir++;
            }
        }
        if (roofAir < 2) {
            return "Над кругом слишком низко — столбам некуда расти.";
        }
        return null;
    }

    /**
     * Scans from aroundY+2 down to aroundY-2 for the highest solid block with air above it. When
     * none qualifies it returns aroundY, so that column reads as level.
     */
    private static int findSurfaceY(ServerLevel level, int x, int z, int aroundY) {
        for (int y = aroundY + 2; y >= aroundY - 2; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (level.getBlockState(pos).isSolid() && level.getBlockState(pos.above()).isAir()) {
                return y;
            }
        }
        return aroundY;
    }

    /**
     * Shows the reason in red to this player only and returns FAIL.
     */
    private static InteractionResult fail(ServerPlayer player, String reason) {
        player.sendSystemMessage(Component.literal(reason).withStyle(ChatFormatting.RED));
        return InteractionResult.FAIL;
    }
}

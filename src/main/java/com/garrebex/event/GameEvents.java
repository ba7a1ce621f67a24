/*
 * Server-side event listeners that connect the ritual system to world, player and entity events.
 * The post-tick hook drives RitualManager.tick, and server shutdown calls stopAll. Most block and
 * interaction handlers ask RitualManager.isProtected about a position and cancel the event when it
 * is protected; for breaks, drops and placements they also ask the manager to restore the block,
 * sometimes with an evaporate puff. Player-specific checks (blocksWindCharge, blocksTeleport,
 * blocksFallDamage) gate wind charges, pearls, chorus fruit, teleports and fall damage. Outsider
 * damage to ritual participants and mobs is cancelled, ritual wither loot is rebuilt from
 * RitualLoot, and player kills are counted in OblivionSavedData to decide Oblivion item drops. The
 * class has no fields, so all shared state lives in RitualManager, ActiveRitual and
 * OblivionSavedData.
 */
package com.garrebex.event;

import com.garrebex.GarrebexMod;
import com.garrebex.ModItems;
import com.garrebex.data.OblivionSavedData;
import com.garrebex.entity.RitualMinionSkeleton;
import com.garrebex.entity.RitualWitherSkeleton;
import com.garrebex.ritual.ActiveRitual;
import com.garrebex.ritual.RitualLoot;
import com.garrebex.ritual.RitualManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.windcharge.AbstractWindCharge;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = GarrebexMod.MOD_ID)
public final class GameEvents {

    /**
     * Only static handlers live here, so the class is never instantiated.
     */
    private GameEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The Post phase fires once per server tick after the server's own tick work, so ritual
        // state advances exactly once per tick.
        RitualManager.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onStop(ServerStoppingEvent event) {
        // Every active ritual is ended while the server shuts down.
        RitualManager.stopAll();
    }

    @SubscribeEvent
    public static void onNaturalSpawn(MobSpawnEvent.PositionCheck event) {
        // Ritual mobs are never blocked from spawning.
        if (isRitualMob(event.getEntity())) {
            return;
        }
        // Spawning fails only at positions where the mob's block position is protected; ritual
        // mobs already returned above, so their spawns inside the zone go ahead.
        if (RitualManager.isProtected(event.getLevel(), event.getEntity().blockPosition())) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    // Highest priority so the protection runs before other listeners.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        if (!RitualManager.isProtected(event.getLevel(), event.getPos())) {
            return;
        }
        // Cancelling alone is not enough: denying both block use and item use keeps neither the
        // clicked block nor the held item from reacting.
        event.setCanceled(true);
        event.setUseBlock(TriState.FALSE);
        event.setUseItem(TriState.FALSE);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!RitualManager.isProtected(event.getLevel(), event.getPos())) {
            return;
        }
        // BreakEvent exposes a general level accessor, so the restore call happens only when it is
        // a ServerLevel, which restoreProtectedBlock requires.
        event.setCanceled(true);
        if (event.getLevel() instanceof ServerLevel server) {
            RitualManager.restoreProtectedBlock(server, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockDrops(BlockDropsEvent event) {
        if (!(event.getLevel() instanceof ServerLevel server)) {
            return;
        }
        if (!RitualManager.isProtected(server, event.getPos())) {
            return;
        }
        // Besides cancelling, the drop list is emptied, so a protected block yields no items from
        // this event.
        event.setCanceled(true);
        event.getDrops().clear();
        RitualManager.restoreProtectedBlock(server, event.getPos());
    }

    // Farmland inside the zone can't be trampled.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFarmland(BlockEvent.FarmlandTrampleEvent event) {
        if (RitualManager.isProtected(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!RitualManager.isProtected(event.getLevel(), event.getPos())) {
            return;
        }
        // A refused placement gets both the visual puff and a restore request, unlike a
        // multi-place, which gets only the restore.
        event.setCanceled(true);
        if (event.getLevel() instanceof ServerLevel server) {
            // Show a puff where the placement was refused.
            ActiveRitual.evaporateEffect(server, event.getPos());
            RitualManager.restoreProtectedBlock(server, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (!RitualManager.isProtected(event.getLevel(), event.getPos())) {
            return;
        }
        // Multi-block placements are judged only by the event's main position.
        event.setCanceled(true);
        if (event.getLevel() instanceof ServerLevel server) {
            RitualManager.restoreProtectedBlock(server, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFluidPlace(BlockEvent.FluidPlaceBlockEvent event) {
        if (!RitualManager.isProtected(event.getLevel(), event.getPos())) {
            return;
        }
        // Liquid spreading into a protected position is refused, with the same puff and restore as
        // a block placement.
        event.setCanceled(true);
        if (event.getLevel() instanceof ServerLevel server) {
            ActiveRitual.evaporateEffect(server, event.getPos());
            RitualManager.restoreProtectedBlock(server, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Everything below runs only on the server; the client-side copy of the event is never
        // cancelled here.
        if (event.getLevel().isClientSide()) {
            return;
        }
        // Vaults stay usable inside the zone.
        if (event.getLevel().getBlockState(event.getPos()).is(Blocks.VAULT)) {
            // This exemption comes before every other check, so clicking a vault is allowed even
            // with a bucket or wind charge in hand.
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = event.getItemStack();

        // Wind charges are refused while the ritual blocks them for this player.
        if (stack.is(Items.WIND_CHARGE) && RitualManager.blocksWindCharge(player)) {
            event.setCanceled(true);
            event.setUseItem(TriState.FALSE);
            return;
        }

        // A bucket empties into the neighbour on the clicked face; clicking the top face of the
        // block at (0, 64, 0) gives (0, 65, 0).
        BlockPos placePos = event.getPos().relative(event.getFace());
        // This catches a liquid bucket aimed into the zone even when the clicked block itself lies
        // outside it.
        if (isLiquidBucket(stack) && RitualManager.isProtected(event.getLevel(), placePos)) {
            event.setCanceled(true);
            event.setUseItem(TriState.FALSE);
            event.setUseBlock(TriState.FALSE);
            if (event.getLevel() instanceof ServerLevel server) {
                ActiveRitual.evaporateEffect(server, placePos);
            }
            return;
        }

        // Protected blocks can't be right-clicked unless holding the Oblivion item.
        if (RitualManager.isProtected(event.getLevel(), event.getPos())
                && !stack.is(ModItems.OBLIVION.get())) {
            event.setCanceled(true);
            event.setUseBlock(TriState.FALSE);
            if (isLiquidBucket(stack)) {
                // Buckets also have the item use refused.
                event.setUseItem(TriState.FALSE);
                if (event.getLevel() instanceof ServerLevel server) {
                    ActiveRitual.evaporateEffect(server, placePos);
                }
            }
        }
    }

    /**
     * Refuses wind charges, teleport items and liquid buckets aimed into the zone.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        // Both the player and the level must be server-side; otherwise nothing is refused.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getLevel() instanceof ServerLevel server)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        boolean wind = stack.is(Items.WIND_CHARGE);
        // Chorus fruit counts with ender pearls because both move the player when used.
        boolean pearl = stack.is(Items.ENDER_PEARL) || stack.is(Items.CHORUS_FRUIT);
        if (wind && RitualManager.blocksWindCharge(player)) {
            event.setCanceled(true);
            return;
        }
        if (pearl && RitualManager.blocksTeleport(player)) {
            event.setCanceled(true);
            return;
        }
        // Predict where the bucket's liquid would land.
        if (isLiquidBucket(stack)) {
            // Without a clicked block the landing spot must be guessed: the pick traces 5 blocks
            // from the player's eyes at partial tick 0, ignoring fluids, and the liquid's target
            // is the neighbour on the face it hits. If no block is hit within range, the bucket is
            // allowed.
            HitResult hit = player.pick(5.0, 0, false);
            if (hit.getType() == HitResult.Type.BLOCK) {
                BlockPos pos = ((BlockHitResult) hit).getBlockPos()
                        .relative(((BlockHitResult) hit).getDirection());
                if (RitualManager.isProtected(server, pos)) {
                    event.setCanceled(true);
                    ActiveRitual.evaporateEffect(server, pos);
                }
            }
        }
    }

    /**
     * Any bucket item except the empty and milk buckets.
     */
    private static boolean isLiquidBucket(ItemStack stack) {
        // Any BucketItem counts, for example water or lava buckets; the empty bucket is excluded
        // because it only picks liquid up.
        return stack.getItem() instanceof BucketItem
                && !stack.is(Items.BUCKET) && !stack.is(Items.MILK_BUCKET);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // The explosion still happens, but protected positions are dropped from its block list, so
        // only those blocks survive it.
        event.getAffectedBlocks()
                .removeIf(pos -> RitualManager.isProtected(event.getLevel(), pos));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionStart(ExplosionEvent.Start event) {
        // The explosion's centre is floored to a block; a centre at (10.7, 64.2, -3.5) becomes
        // (10, 64, -4), and a blast centred in a protected block is cancelled outright.
        BlockPos center = BlockPos.containing(event.getExplosion().center());
        if (RitualManager.isProtected(event.getLevel(), center)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onTeleport(EntityTeleportEvent event) {
        // Only player teleports are ever refused here.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Teleports are refused for blocked players and into any ritual.
        if (RitualManager.blocksTeleport(player)) {
            event.setCanceled(true);
            return;
        }
        // A non-null ritual at the target coordinates means the destination lies inside a ritual,
        // so the teleport is refused even when the player is not blocked.
        if (RitualManager.findAt(player.level(),
                new Vec3(event.getTargetX(), event.getTargetY(),
                        event.getTargetZ())) != null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onWindCharge(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        // Only charges owned by a server player are checked; charges without a player owner always
        // enter the world.
        if (event.getEntity() instanceof AbstractWindCharge charge
                && charge.getOwner() instanceof ServerPlayer player
                && RitualManager.blocksWindCharge(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * The ritual's own entities: the wither and minion skeletons, or any
     * entity type of this mod.
     */
    private static boolean isRitualMob(Entity entity) {
        // The namespace test covers every entity type registered under this mod's id, even beyond
        // the two skeleton classes, by comparing the registry key's namespace with MOD_ID.
        return entity instanceof RitualWitherSkeleton
                || entity instanceof RitualMinionSkeleton
                || (entity.getType() != null && GarrebexMod.MOD_ID.equals(
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace()));
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // This runs on every tick of every evoker fang, whoever summoned it; fangAura receives
        // each one.
        if (event.getEntity() instanceof EvokerFangs fangs) {
            RitualWitherSkeleton.fangAura(fangs);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // The checks run in order, and each cancel returns at once, so the fang effect below is
        // applied only when the damage is not cancelled.
        var victim = event.getEntity();
        // Fall damage is cancelled while the ritual blocks it for this player.
        if (victim instanceof ServerPlayer player
                && RitualManager.blocksFallDamage(player)
                && event.getSource().is(DamageTypeTags.IS_FALL)) {
            event.setCanceled(true);
            // Both the field reset and resetFallDistance run, so the stored fall distance is
            // cleared along with the cancelled damage.
            player.fallDistance = 0;
            player.resetFallDistance();
            return;
        }
        if (blocksOutsiderDamage(victim, event.getSource().getEntity(),
                event.getSource().getDirectEntity())) {
            event.setCanceled(true);
            return;
        }
        // A player struck directly by the ritual's own fangs gets the fang effect.
        if (victim instanceof ServerPlayer player
                && event.getSource().getDirectEntity() instanceof EvokerFangs fangs
                && RitualWitherSkeleton.ownsFangs(fangs)) {
            RitualWitherSkeleton.hitWithFangs(player);
        }
    }

    /**
     * Players outside a ritual can't damage its participants or its mobs.
     */
    private static boolean blocksOutsiderDamage(LivingEntity victim,
                                                Entity attacker, Entity direct) {
        // The causing entity is preferred over the direct one, and a projectile with an owner
        // resolves to that owner, so an arrow shot by a player counts as that player's attack.
        Entity source = attacker != null ? attacker : direct;
        if (source instanceof Projectile projectile && projectile.getOwner() != null) {
            source = projectile.getOwner();
        }
        // Damage from mobs, ownerless projectiles or client-side sources is never blocked here.
        if (!(source instanceof Player attackerPlayer) || source.level().isClientSide()) {
            return false;
        }
        Level level = victim.level();
        // When the exact position finds no ritual, ritual mobs get a second lookup through the
        // block-position overload of findAt.
        ActiveRitual victimRitual = RitualManager.findAt(level, victim.position());
        if (victimRitual == null && isRitualMob(victim)) {
            victimRitual = RitualManager.findAt(level, victim.blockPosition());
        }
        if (victimRitual == null) {
            return false;
        }
        // Only participants and ritual mobs are shielded; a bystander standing inside the ritual
        // can still be hurt.
        boolean victimProtected = victimRitual.isParticipant(victim.getUUID())
                || isRitualMob(victim);
        if (!victimProtected) {
            return false;
        }
        // Only participants of the same ritual may deal damage.
        return !victimRitual.isParticipant(attackerPlayer.getUUID());
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Only ritual wither skeletons on a server level get custom loot; every other death keeps
        // its normal drops.
        if (!(event.getEntity() instanceof RitualWitherSkeleton wither)
                || !(wither.level() instanceof ServerLevel level)) {
            return;
        }
        // Replace vanilla loot entirely with the ritual table.
        event.getDrops().clear();
        ActiveRitual ritual = RitualManager.findAt(level, wither.position());
        // allowKey tells RitualLoot whether a key may be rolled; with no ritual at the wither's
        // position it is false.
        boolean allowKey = ritual != null && ritual.canDropKey();
        for (ItemStack stack : RitualLoot.rolls(level, wither.getRandom(), wither.getWave(), allowKey)) {
            // Trial keys only drop while the ritual still allows one.
            if (stack.is(Items.TRIAL_KEY) && (ritual == null || !ritual.tryDropKey())) {
                continue;
            }
            // Drops spawn 0.4 above the wither's feet and are passed to protectLoot before joining
            // the drop list.
            ItemEntity drop = new ItemEntity(level, wither.getX(), wither.getY() + 0.4,
                    wither.getZ(), stack);
            ActiveRitual.protectLoot(drop);
            event.getDrops().add(drop);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)
                || !(victim.level() instanceof ServerLevel level)) {
            return;
        }
        // Every server player death reaches this point, including deaths with no player killer.
        OblivionSavedData data = OblivionSavedData.get(level.getServer());
        if (event.getSource().getEntity() instanceof ServerPlayer killer
                && killer != victim) {
            data.addKill(killer.getUUID());
            // A victim who had two or more recorded kills drops one Oblivion item, provided
            // canDrop allows it at the current game time; the drop time is recorded through
            // markDropped.
            if (data.getKills(victim.getUUID()) >= 2
                    && data.canDrop(victim.getUUID(), level.getGameTime())) {
                ItemStack stack = new ItemStack(ModItems.OBLIVION.get());
                ItemEntity dropped = new ItemEntity(level, victim.getX(), victim.getY(),
                        victim.getZ(), stack);
                // The default pickup delay keeps the item from being collected the instant it
                // appears.
                dropped.setDefaultPickUpDelay();
                level.addFreshEntity(dropped);
                data.markDropped(victim.getUUID(), level.getGameTime());
            }
        }
        // The victim's kill count resets on every death, whether or not a drop happened.
        data.resetKills(victim.getUUID());
    }
}

/*
 * Checks the ritual wither skeleton. It rises for 18 ticks from a soul tile while refusing player
 * attacks, then stands at the tile's top, gets AI and hunts only the party. Early-wave casts
 * summon four archers, and a hit breaks a cast while still costing the 800-tick cooldown.
 * Late-wave roles give a speed burst followed by slowness, or cast evoker fangs whose bites add
 * curses and a launch at most once a tick. The wither stays in the ritual zone, ignores cobwebs
 * and fire, and its rising progress, wave and leash survive a save and reload.
 */
package com.garrebex.entity;

import static net.minecraft.world.effect.MobEffects.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garrebex.ModEntities;
import com.garrebex.TestGame;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class RitualWitherSkeletonTest {
    @Test
    void risesFromItsSoulTileUntouchableThenHuntsTheParty() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer p = game.join("P", 100.5, 202.5);
            RitualWitherSkeleton w = first(game, p);
            BlockPos soul = w.blockPosition();
            var tile = game.level.getBlockState(soul);
            assertTrue(tile.is(Blocks.SOUL_SOIL) || tile.is(Blocks.SOUL_SAND));
            // It starts centred on the soul tile, 0.15 above the tile's base.
            assertEquals(new Vec3(soul.getX() + 0.5, soul.getY() + 0.15, soul.getZ() + 0.5), w.position());
            assertTrue(w.isRising() && w.isNoAi());
            assertFalse(w.hurt(p.damageSources().playerAttack(p), 5));
            // After 17 ticks it is still below standing height; the 18th puts it on top of the
            // tile with AI and gravity back on.
            game.tick(17);
            assertTrue(w.isRising() && w.getY() < soul.getY() + 1);
            game.tick(1);
            assertEquals(soul.getY() + 1, w.getY());
            assertFalse(w.isRising() || w.isNoAi() || w.isNoGravity());
            assertSame(p, w.getTarget());
            // Health goes from 20 to 15.
            assertTrue(w.hurt(p.damageSources().playerAttack(p), 5) && w.getHealth() == 15);

            RitualWitherSkeleton next = game.withers().get(1);
            assertTrue(next.isRising() && !next.hurt(p.damageSources().playerAttack(p), 5));
            // The second wither is still rising; it refuses a player attack but takes GENERIC_KILL
            // damage.
            assertTrue(next.hurt(p.damageSources().source(DamageTypes.GENERIC_KILL), 5) && next.getHealth() == 15);
        }
    }

    @Test
    void firstOfAnEarlyWaveSummonsFourArchersAndAHitBreaksItsNextCast() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer p = game.join("P", 100.5, 202.5);
            RitualWitherSkeleton w = first(game, p);
            // 18 ticks of rising, then the 50-tick stagger of spawn index 0
            game.tick(18 + 49);
            assertFalse(w.isNoAi());
            game.tick(1);
            assertTrue(w.isNoAi(), "casting holds it still");
            game.tick(99);
            assertTrue(minions(game).isEmpty());
            game.tick(1);
            List<RitualMinionSkeleton> minions = minions(game);
            assertEquals(Set.of(w.position().add(2, 0, 0), w.position().add(-2, 0, 0), w.position().add(0, 0, 2),
                    w.position().add(0, 0, -2)), minions.stream().map(Entity::position).collect(Collectors.toSet()));
            for (RitualMinionSkeleton m : minions) assertTrue(m.getMainHandItem().is(Items.BOW) && m.getTarget() == p);
            assertFalse(game.withers().get(1).isNoAi(), "spawn index 1 of wave 1 has no ability");

            // The next cast starts 800 ticks after the minions appeared, at tick 968.
            game.tick(799);
            assertFalse(w.isNoAi());
            game.tick(1);
            assertTrue(w.isNoAi());
            // A hit of 1 damage ends the cast at once and gives back AI, and 100 ticks later no
            // new minions have come.
            assertTrue(w.hurt(p.damageSources().playerAttack(p), 1) && !w.isNoAi());
            game.tick(100);
            assertEquals(4, minions(game).size());
            // 700 ticks after the 100 above: the cooldown restarts from the interrupting hit, and
            // the new cast begins 800 ticks after it.
            game.tick(699);
            assertFalse(w.isNoAi());
            game.tick(1);
            assertTrue(w.isNoAi(), "the interrupted cast still cost the 800-tick cooldown");
        }
    }

    @Test
    void lateWaveRolesBurstThenSlowAndBiteTheNearestPlayerOnceATick() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer p = game.join("P", 100.5, 200.5);
            ServerPlayer far = game.join("Far", 90.5, 200.5);
            // Bare withers belong to no ritual; configureRole takes a spawn index and a wave, here
            // index 0 as the speed role and index 1 as the fangs role, both in wave 4.
            RitualWitherSkeleton speed = bare(game, 104.5), fangs = bare(game, 96.5);
            speed.configureRole(0, 4);
            fangs.configureRole(1, 4);
            game.tick(49);
            assertFalse(speed.hasEffect(MOVEMENT_SPEED));
            game.tick(1);
            // After the 50-tick stagger speed has amplifier 3; 60 ticks later it is replaced by
            // slowness with amplifier 2.
            assertEquals(3, speed.getEffect(MOVEMENT_SPEED).getAmplifier());
            game.tick(59);
            assertFalse(speed.hasEffect(MOVEMENT_SLOWDOWN));
            game.tick(1);
            assertFalse(speed.hasEffect(MOVEMENT_SPEED));
            assertEquals(2, speed.getEffect(MOVEMENT_SLOWDOWN).getAmplifier());

            // FANGS: 80-tick stagger, a 100-tick cast, then the first fang bites 8 ticks after it appears
            game.tick(77);
            assertEquals(3, game.level.getEntitiesOfClass(EvokerFangs.class, null, f -> f.position().equals(p.position())).size());
            assertEquals(20, p.getHealth());
            game.tick(1);
            // The first bite at tick 188 deals 6 damage and 80 fire ticks, adds wither 1, slowness
            // 2, weakness 1 and darkness, and launches P up at 1.15.
            assertEquals(14, p.getHealth());
            assertEquals(80, p.getRemainingFireTicks());
            assertTrue(p.getEffect(WITHER).getAmplifier() == 1 && p.getEffect(MOVEMENT_SLOWDOWN).getAmplifier() == 2
                    && p.getEffect(WEAKNESS).getAmplifier() == 1 && p.hasEffect(DARKNESS));
            assertEquals(1.15, p.getDeltaMovement().y);
            assertEquals(1, launches(p));
            game.tick(4);
            // Two more bites over 4 ticks take 12 more health and add two launches; Far, 10 blocks
            // away, is untouched.
            assertEquals(2, p.getHealth());
            assertEquals(3, launches(p));
            assertEquals(20, far.getHealth());

            p.setHealth(20);
            for (var owner : new RitualWitherSkeleton[]{fangs, fangs, null}) {
                // Two fangs owned by the fangs wither bite at once with no warmup; one with no
                // owner has a warmup of 2 and bites two ticks later.
                game.level.addFreshEntity(new EvokerFangs(game.level, p.getX(), p.getY(), p.getZ(), 0, owner == null ? 2 : 0, owner));
            }
            game.tick(8);
            assertEquals(8, p.getHealth(), "both fangs bite");
            // The two owned bites in the same tick take 12 health but add one launch; the
            // ownerless bite takes 6 and adds none.
            assertEquals(4, launches(p), "but launch once in the tick");
            game.tick(2);
            assertEquals(2, p.getHealth());
            assertEquals(4, launches(p), "fangs of no ritual wither have no curse");
        }
    }

    @Test
    void huntsOnlyThePartyStaysLeashedAndShrugsOffWebsAndFire() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer p = game.join("P", 100.5, 202.5);
            ServerPlayer outsider = game.join("O", 120.5, 200.5);
            RitualWitherSkeleton w = first(game, p);
            game.tick(18);
            w.setTarget(outsider);
            // setTarget to the outsider is refused, and P stays the target.
            assertSame(p, w.getTarget());
            assertFalse(w.canAttack(outsider));
            assertTrue(w.canAttack(p));

            AABB zone = game.ritual().zone();
            w.setPos(zone.maxX + 5, zone.maxY + 5, zone.minZ - 5);
            w.setDeltaMovement(1, -1, 1);
            w.igniteForSeconds(5);
            game.tick(1);
            // Moved 5 blocks past the zone's max x, max y and min z corner, one tick pulls it 0.7
            // inside on x and z and 0.2 under the top; horizontal speed drops from 1 to 0.55.
            assertEquals(new Vec3(zone.maxX - 0.7, zone.maxY - 0.2, zone.minZ + 0.7), w.position());
            assertEquals(new Vec3(0.55, -1, 0.55), w.getDeltaMovement());
            assertFalse(w.isOnFire());

            Vec3 slow = new Vec3(0.25, 0.05, 0.25);
            w.makeStuckInBlock(Blocks.COBWEB.defaultBlockState(), slow);
            // A cobweb leaves stuckSpeedMultiplier at zero, while soul sand's slowdown is applied
            // as given.
            assertEquals(Vec3.ZERO, w.stuckSpeedMultiplier);
            w.makeStuckInBlock(Blocks.SOUL_SAND.defaultBlockState(), slow);
            assertEquals(slow, w.stuckSpeedMultiplier);
        }
    }

    @Test
    void aSavedRisingWitherLoadsAndCarriesOn() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer p = game.join("P", 100.5, 202.5);
            RitualWitherSkeleton w = first(game, p);
            double standY = w.blockPosition().getY() + 1;
            // Six of the 18 rising ticks pass before the save.
            game.tick(6);
            w.configureRole(0, 4);
            CompoundTag tag = new CompoundTag();
            assertTrue(w.save(tag));
            w.discard();
            RitualWitherSkeleton back = (RitualWitherSkeleton) EntityType.loadEntityRecursive(tag, game.level, e -> e);
            // Wave, position and the rising state with AI and gravity off are already back before
            // the wither is added to the level.
            assertEquals(4, back.getWave());
            assertEquals(w.position(), back.position());
            assertTrue(back.isRising() && back.isNoAi() && back.isNoGravity());
            game.level.addFreshEntity(back);
            // 6 + 11 = 17 ticks of rising in total; the 18th tick lands it at the same standing
            // height as before.
            game.tick(11);
            assertTrue(back.isRising());
            game.tick(1);
            assertFalse(back.isRising() || back.isNoAi());
            assertEquals(standY, back.getY());
            // The 50-tick speed stagger counts from the landing, not from the save.
            game.tick(49);
            assertFalse(back.hasEffect(MOVEMENT_SPEED));
            game.tick(1);
            assertEquals(3, back.getEffect(MOVEMENT_SPEED).getAmplifier());
            // Moved far off; one tick later it is back in the ritual zone, which shows the leash
            // was restored from the tag.
            back.setPos(0, 65, 0);
            game.tick(1);
            assertTrue(game.ritual().zone().contains(back.position()), "the leash outlives the reload");
        }
    }

    static RitualWitherSkeleton first(TestGame game, ServerPlayer p) {
        game.light(p);
        // Lights the ritual with p and ticks until a wither exists, failing after 100 ticks.
        for (int t = 0; game.withers().isEmpty(); t++) {
            assertTrue(t < 100, "no wither");
            game.tick(1);
        }
        return game.withers().getFirst();
    }

    private static RitualWitherSkeleton bare(TestGame game, double x) {
        RitualWitherSkeleton w = ModEntities.RITUAL_WITHER.get().create(game.level);
        // Placed at y 65 and z 200.5 on the given x, with no ritual behind it.
        w.moveTo(x, 65, 200.5, 0, 0);
        game.level.addFreshEntity(w);
        return w;
    }

    private static List<RitualMinionSkeleton> minions(TestGame game) {
        return game.level.getEntitiesOfClass(RitualMinionSkeleton.class, null);
    }

    private static long launches(ServerPlayer p) {
        // Every launch sends p a motion packet, so counting those packets counts launches.
        return p.connection.sent.stream().filter(s -> s instanceof ClientboundSetEntityMotionPacket).count();
    }
}

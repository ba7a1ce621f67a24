/*
 * Tests how the ritual circle is guarded by posting NeoForge events on the global bus and checking
 * whether they come back canceled, changed or refused. Each test builds a dedicated-server
 * TestGame and lets a player inside light the ritual. It then waits for the start to end through
 * combat and compares an event aimed inside the circle with the same event aimed outside. The
 * private helpers wrap posting, cancel checks, mob placement and simulated right clicks. The
 * FLOOR, OPEN and OUTSIDE positions are shared by every test.
 */
package com.garrebex.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrebex.ModEntities;
import com.garrebex.ModItems;
import com.garrebex.TestGame;
import com.garrebex.entity.RitualMinionSkeleton;
import com.garrebex.ritual.ActiveRitual;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.windcharge.WindCharge;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import org.junit.jupiter.api.Test;

class ZoneProtectionTest {
    /**
     * FLOOR and OPEN lie inside the circle, and events there are canceled. OUTSIDE sits just past
     * its west edge, so its east neighbour at x 95 is inside.
     */
    private static final BlockPos FLOOR = new BlockPos(98, 64, 198), OPEN = new BlockPos(99, 67, 199),
            OUTSIDE = new BlockPos(94, 64, 200);

    /**
     * Each case writes the change by hand before posting, as if the world had already applied it.
     * The handler must then cancel the event and restore the old state. The same event rebuilt at
     * OUTSIDE must pass.
     */
    @Test
    void blocksBrokenOrPlacedInTheCircleComeBack() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer out = game.join("Out", 120.5, 200.5);
            // "Out" stands at x 120.5, well away from the circle, and is the actor of every event
            // below.
            combat(game, game.join("In", 100.5, 202.5));
            ServerLevel level = game.level;
            BlockState floor = level.getBlockState(FLOOR), stone = Blocks.STONE.defaultBlockState(),
                    water = Blocks.WATER.defaultBlockState(), air = Blocks.AIR.defaultBlockState();
            List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(level, 98.5, 65, 198.5, new ItemStack(Items.STONE))));
            // The factory lets one case build a fresh event both for its inside position and for
            // OUTSIDE.
            record Case(BlockPos pos, BlockState changed, Function<BlockPos, Event> event) {}
            for (Case c : List.of(
                    new Case(FLOOR, air, p -> new BlockEvent.BreakEvent(level, p, floor, out)),
                    new Case(FLOOR, air, p -> new BlockDropsEvent(level, p, floor, drops, out)),
                    new Case(OPEN, stone, p -> new BlockEvent.EntityPlaceEvent(level, p, stone, out)),
                    new Case(OPEN, stone, p -> new BlockEvent.EntityMultiPlaceEvent(level, p, stone, out)),
                    new Case(OPEN, water, p -> new BlockEvent.FluidPlaceBlockEvent(level, p, p.above(), water)),
                    new Case(FLOOR, floor, p -> new BlockEvent.FarmlandTrampleEvent(level, p, floor, 1.5F, out)),
                    new Case(FLOOR, floor, p -> new PlayerInteractEvent.LeftClickBlock(out, p, Direction.UP)))) {
                // In the trample and left-click cases, changed is the current floor state, so
                // nothing moves and the check only confirms the block stayed put.
                BlockState before = level.getBlockState(c.pos());
                // Flag 3 updates neighbours and sends the change to clients, as a real break or
                // place would.
                level.setBlock(c.pos(), c.changed(), 3);
                Event inside = post(c.event().apply(c.pos()));
                // The cast assumes every case's event is cancellable, and the simple class name
                // labels which case failed.
                assertTrue(((ICancellableEvent) inside).isCanceled(), inside.getClass().getSimpleName());
                assertEquals(before, level.getBlockState(c.pos()), inside.getClass().getSimpleName());
                // A new event is built rather than reposting inside, because the earlier post
                // already left inside canceled.
                assertFalse(canceled(c.event().apply(OUTSIDE)), inside.getClass().getSimpleName());
                if (inside instanceof PlayerInteractEvent.LeftClickBlock click) {
                    // A left click inside is denied both block use and item use, not only
                    // canceled.
                    assertEquals(List.of(TriState.FALSE, TriState.FALSE), List.of(click.getUseBlock(), click.getUseItem()));
                }
            }
            // The BlockDropsEvent case posted inside must have emptied the shared list of its one
            // stone drop.
            assertTrue(drops.isEmpty());
        }
    }

    /**
     * click answers canceled, block use and item use in that order. A plain click from outside
     * onto the floor is canceled and denies the block, but leaves item use at DEFAULT.
     */
    @Test
    void rightClicksAndBucketsAimedIntoTheCircleAreRefused() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer in = game.join("In", 100.5, 202.5), out = game.join("Out", 120.5, 200.5);
            combat(game, in);
            assertEquals(List.of(true, TriState.FALSE, TriState.DEFAULT), click(out, Items.STONE, FLOOR, Direction.UP));
            // A click with the Oblivion item is expected to be left untouched.
            assertEquals(List.of(false, TriState.DEFAULT, TriState.DEFAULT), click(out, ModItems.OBLIVION.get(), FLOOR, Direction.UP));
            // With a vault on the floor, clicking its top is expected to pass untouched.
            game.level.setBlock(FLOOR.above(), Blocks.VAULT.defaultBlockState(), 3);
            assertEquals(List.of(false, TriState.DEFAULT, TriState.DEFAULT), click(out, Items.STONE, FLOOR.above(), Direction.UP));

            // A refused bucket click also denies item use, unlike the stone click above.
            List<Object> refused = List.of(true, TriState.FALSE, TriState.FALSE);
            // Water from OUTSIDE's east face would land on x 95, inside the circle.
            assertEquals(refused, click(out, Items.WATER_BUCKET, OUTSIDE, Direction.EAST), "water would flow into the circle");
            // Here the clicked block itself, at x 95, is inside.
            assertEquals(refused, click(out, Items.WATER_BUCKET, OUTSIDE.relative(Direction.EAST), Direction.WEST), "a protected block clicked");
            // The up face places water at (94, 65, 200), outside the circle, so it passes.
            assertEquals(List.of(false, TriState.DEFAULT, TriState.DEFAULT), click(out, Items.WATER_BUCKET, OUTSIDE, Direction.UP));
            // An empty bucket and a milk bucket place no fluid, so even the east face passes.
            for (Item bucket : List.of(Items.BUCKET, Items.MILK_BUCKET)) {
                assertEquals(List.of(false, TriState.DEFAULT, TriState.DEFAULT), click(out, bucket, OUTSIDE, Direction.EAST));
            }

            // from x 93.5 looking east the ray hits the pillar at (96,66,196); its west face opens onto x 95, inside
            out.moveTo(93.5, 65, 196.5, -90, 0);
            // This is a RightClickItem with no clicked block, so the refusal comes from where the
            // aimed ray lands.
            assertTrue(useItem(out, Items.WATER_BUCKET));
            assertFalse(useItem(out, Items.BUCKET));
            assertFalse(useItem(out, Items.MILK_BUCKET));
            // looking up from inside reaches nothing; the miss lies inside the circle but refuses nothing
            in.moveTo(in.getX(), in.getY(), in.getZ(), 0, -90);
            assertFalse(useItem(in, Items.WATER_BUCKET));
        }
    }

    /**
     * friend joins at x 109.5, out of the circle, yet becomes a participant when the ritual is
     * lit.
     */
    @Test
    void windChargesPearlsAndTeleportsAreRefused() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer in = game.join("In", 100.5, 202.5), out = game.join("Out", 120.5, 200.5);
            ServerPlayer friend = game.join("Friend", 109.5, 200.5);
            game.light(in);
            assertTrue(game.ritual().isParticipant(friend.getUUID()));
            // While the ritual is still starting, a participant's wind charge is refused even from
            // outside.
            assertTrue(useItem(friend, Items.WIND_CHARGE), "a participant is held outside the circle while it starts");
            combat(game, in);
            // The move keeps friend at x 109.5, outside the circle.
            friend.moveTo(109.5, 65, 200.5);
            // Once combat has begun, the same use from the same spot passes.
            assertFalse(useItem(friend, Items.WIND_CHARGE));
            assertFalse(useItem(out, Items.WIND_CHARGE));
            // A wind charge used inside the circle is refused.
            assertTrue(useItem(in, Items.WIND_CHARGE));
            // Clicking a block outside with a wind charge in hand is canceled and denies item use,
            // while block use stays DEFAULT.
            assertEquals(List.of(true, TriState.DEFAULT, TriState.FALSE), click(in, Items.WIND_CHARGE, OUTSIDE, Direction.UP));
            // Arrays.asList allows the null owner, which List.of would reject with a
            // NullPointerException.
            for (ServerPlayer owner : Arrays.asList(in, out, null)) {
                WindCharge charge = EntityType.WIND_CHARGE.create(game.level);
                charge.setOwner(owner);
                charge.moveTo(101.5, 66, 200.5);
                // Adding the charge inside the circle succeeds only for In's charge; charges owned
                // by Out or by nobody are refused.
                assertEquals(owner != in, game.level.addFreshEntity(charge));
            }

            // From inside, ender pearls and chorus fruit are refused, while Out's pearl from far
            // away is not.
            assertTrue(useItem(in, Items.ENDER_PEARL));
            assertTrue(useItem(in, Items.CHORUS_FRUIT));
            assertFalse(useItem(out, Items.ENDER_PEARL));
            // Teleports are refused when leaving the circle, when entering it, and for a
            // participant entering from outside. A teleport from outside to outside passes.
            assertTrue(canceled(new EntityTeleportEvent(in, 130.5, 65, 200.5)));
            assertTrue(canceled(new EntityTeleportEvent(out, 100.5, 66, 198.5)));
            assertTrue(canceled(new EntityTeleportEvent(friend, 100.5, 66, 198.5)));
            assertFalse(canceled(new EntityTeleportEvent(out, 130.5, 65, 200.5)));
        }
    }

    /**
     * A blast centred inside is canceled and one at x 108.5 is not. The detonation list holds the
     * opposite corners (95,63,195) and (105,73,205) plus one block just past each of the six
     * faces. Only the corners must be dropped, which pins every edge of the protected box.
     */
    @Test
    void blastsAndOtherMobsAreKeptOut() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            combat(game, game.join("In", 100.5, 202.5));
            ServerLevel level = game.level;
            assertTrue(canceled(new ExplosionEvent.Start(level, new Explosion(new Vec3(100.5, 66, 198.5)))));
            Explosion blast = new Explosion(new Vec3(108.5, 65, 200.5));
            assertFalse(canceled(new ExplosionEvent.Start(level, blast)));
            List<BlockPos> outside = List.of(OUTSIDE, new BlockPos(106, 64, 200), new BlockPos(100, 62, 200),
                    new BlockPos(100, 74, 200), new BlockPos(100, 64, 194), new BlockPos(100, 64, 206));
            List<BlockPos> hit = new ArrayList<>(List.of(new BlockPos(95, 63, 195), new BlockPos(105, 73, 205)));
            hit.addAll(outside);
            post(new ExplosionEvent.Detonate(level, blast, hit));
            // The outside entries also keep their order.
            assertEquals(outside, hit);

            // A foreign skeleton inside, one outside at x 110.5, and the mod's own minion inside.
            Mob foreign = mob(EntityType.SKELETON.create(level), 98.5, 198.5), away = mob(EntityType.SKELETON.create(level), 110.5, 200.5);
            Mob minion = mob(ModEntities.RITUAL_MINION.get().create(level), 98.5, 201.5);
            List<MobSpawnEvent.PositionCheck.Result> results = new ArrayList<>();
            for (Mob m : List.of(foreign, away, minion)) {
                // Each result is read before the mob is added, so the mob is still added even when
                // the check says FAIL.
                results.add(post(new MobSpawnEvent.PositionCheck(m, level, MobSpawnType.NATURAL)).getResult());
                level.addFreshEntity(m);
            }
            assertEquals(List.of(MobSpawnEvent.PositionCheck.Result.FAIL, MobSpawnEvent.PositionCheck.Result.DEFAULT,
                    MobSpawnEvent.PositionCheck.Result.DEFAULT), results);
            // One tick is enough for the foreign mob inside to be removed, while the outside
            // skeleton and the minion remain.
            game.tick(1);
            assertEquals(List.of(true, false, false), List.of(foreign.isRemoved(), away.isRemoved(), minion.isRemoved()));
        }
    }

    @Test
    void outsidersCannotHurtTheCircleAndFallsAreForgiven() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer in = game.join("In", 100.5, 202.5), out = game.join("Out", 120.5, 200.5);
            ActiveRitual ritual = combat(game, in);
            DamageSources damage = in.damageSources();
            // Inside the circle, fall damage is refused and fallDistance is reset to zero, while
            // Out still takes the fall.
            in.fallDistance = 6;
            assertFalse(in.hurt(damage.fall(), 4));
            assertEquals(0, in.fallDistance);
            assertTrue(out.hurt(damage.fall(), 4));

            RitualMinionSkeleton minion = (RitualMinionSkeleton) mob(ModEntities.RITUAL_MINION.get().create(game.level), 98.5, 198.5);
            game.level.addFreshEntity(minion);
            WindCharge charge = EntityType.WIND_CHARGE.create(game.level);
            charge.setOwner(out);
            // In and the minion are each tested against three outsider attacks: a melee hit, a
            // projectile with Out as source, and one with a null source traced through the
            // charge's owner.
            for (LivingEntity victim : List.<LivingEntity>of(in, minion)) {
                assertFalse(victim.hurt(damage.playerAttack(out), 2));
                assertFalse(victim.hurt(damage.source(DamageTypes.ARROW, out, charge), 2));
                assertFalse(victim.hurt(damage.source(DamageTypes.ARROW, null, charge), 2), "traced to its owner");
                // Full health confirms that no part of any refused hit landed.
                assertEquals(victim.getMaxHealth(), victim.getHealth());
            }
            assertTrue(minion.hurt(damage.playerAttack(in), 2));
            assertTrue(in.hurt(damage.source(DamageTypes.MOB_ATTACK, minion, minion), 1), "the circle's own mobs still hurt");
            minion.discard();

            // Fighting goes on, up to the limit of 300, until protectsFall turns false, after
            // which a fall hurts again.
            game.fightUntil(in, () -> !ritual.protectsFall(in.getUUID()), 300);
            assertTrue(in.hurt(damage.fall(), 1), "the guard runs out");
        }
    }

    /** Lights Oblivion for the starter unless lit, and ticks until the raised circle is in combat. */
    private static ActiveRitual combat(TestGame game, ServerPlayer starter) {
        // The wind-charge test lights the ritual itself before calling here, so this check keeps
        // it from being lit twice.
        if (game.ritual() == null) game.light(starter);
        ActiveRitual ritual = game.ritual();
        game.fightUntil(starter, () -> !ritual.isStarting(), 100);
        return ritual;
    }

    /**
     * The same event instance comes back, so callers can read the result the handlers left on it.
     */
    private static <T extends Event> T post(T event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    /**
     * Only cancellable events may be passed; any other event fails the cast.
     */
    private static boolean canceled(Event event) {
        return ((ICancellableEvent) post(event)).isCanceled();
    }

    private static Mob mob(Mob mob, double x, double z) {
        // Only x and z vary; every mob stands at y 66.
        mob.moveTo(x, 66, z);
        return mob;
    }

    private static List<Object> click(ServerPlayer player, Item item, BlockPos pos, Direction face) {
        // The new stack replaces whatever was in the main hand, so each call tests just the given
        // item.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        var event = post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, new BlockHitResult(pos, face)));
        return List.of(event.isCanceled(), event.getUseBlock(), event.getUseItem());
    }

    private static boolean useItem(ServerPlayer player, Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        // Only the canceled flag is returned; block and item use are not read for item clicks.
        return post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled();
    }
}

/*
 * Checks the ritual minion: it targets only ritual participants, whether it finds them from the
 * ritual it stands in or has them set by focusRitualParticipants. It keeps its current target only
 * while that player is inside its leash and within 32 blocks, and otherwise switches to another
 * participant. It also stays inside its leash box, puts out fire, keeps its participants through a
 * save and reload, and drops no loot, unlike a vanilla skeleton.
 */
package com.garrebex.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.garrebex.ModEntities;
import com.garrebex.TestGame;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class RitualMinionSkeletonTest {
    @Test
    void huntsThePartyOfTheRitualItStandsIn() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer p = game.join("P", 100.5, 202.5), o = game.join("O", 120.5, 200.5);
            // Lights a ritual with P as the one participant and waits for its first wither; O is
            // not in the party.
            RitualWitherSkeletonTest.first(game, p);
            RitualMinionSkeleton inside = minion(game, 100.5, 197.5), outside = minion(game, 130.5, 200.5);
            inside.setTarget(o);
            // O is not a participant, so setTarget is refused and the minion stays without a
            // target.
            assertNull(inside.getTarget());
            assertTrue(inside.canAttack(p) && !inside.canAttack(o) && !outside.canAttack(p));
            // Within 8 ticks the minion inside the ritual chooses P by itself.
            game.tick(8);
            assertSame(p, inside.getTarget());
            // The minion outside gets O as its only participant, so it takes O and refuses P.
            outside.focusRitualParticipants(Set.of(o.getUUID()));
            outside.setTarget(p);
            assertSame(o, outside.getTarget());
            assertFalse(outside.canAttack(p));
        }
    }

    @Test
    void keepsItsTargetOnlyWithin32BlocksAndInsideTheCore() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer a = game.join("A", 102.5, 200.5), b = game.join("B", 100.5, 206.5);
            RitualMinionSkeleton m = minion(game, 100.5, 200.5);
            // The leash spans x 60 to 140 and z 190 to 210; A's move to z 211.5 puts A outside it.
            m.setLeash(new AABB(60, 0, 190, 140, 100, 210));
            Set<java.util.UUID> party = Set.of(a.getUUID(), b.getUUID());
            m.focusRitualParticipants(party);
            assertSame(a, m.getTarget());
            a.moveTo(100.5, 65, 211.5);
            m.focusRitualParticipants(party);
            assertSame(b, m.getTarget(), "A left the core");
            a.moveTo(104.5, 65, 200.5);
            m.focusRitualParticipants(party);
            assertSame(b, m.getTarget(), "a nearer player does not steal a kept target");
            // x 133.5 is still inside the leash box, but it is 33 blocks from the minion at x
            // 100.5, past the 32-block limit, so the target goes back to A.
            b.moveTo(133.5, 65, 200.5);
            m.focusRitualParticipants(party);
            assertSame(a, m.getTarget(), "B is 33 blocks away");
        }
    }

    @Test
    void leashedFireproofAndLootless() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer p = game.join("P", 80.5, 180.5);
            RitualMinionSkeleton saved = minion(game, 100.5, 200.5);
            saved.setLeash(new AABB(95, 63, 195, 106, 74, 206));
            saved.focusRitualParticipants(Set.of(p.getUUID()));
            CompoundTag tag = new CompoundTag();
            assertTrue(saved.save(tag));
            saved.discard();
            // The reloaded minion stands where no ritual exists, so anything it knows about
            // participants comes from the saved tag.
            RitualMinionSkeleton m = (RitualMinionSkeleton) EntityType.loadEntityRecursive(tag, game.level, e -> e);
            game.level.addFreshEntity(m);
            assertTrue(m.canAttack(p), "the participants outlive the reload, with no ritual here");
            m.setPos(90, 80, 210);
            m.setDeltaMovement(1, -1, 1);
            m.igniteForSeconds(5);
            game.tick(1);
            // Placed outside the 95..106, 63..74, 195..206 box, one tick pulls it 0.7 inside on x
            // and z and 0.2 below the top; horizontal speed drops from 1 to 0.4 while the fall
            // speed stays -1.
            assertEquals(new Vec3(95 + 0.7, 74 - 0.2, 206 - 0.7), m.position());
            assertEquals(new Vec3(0.4, -1, 0.4), m.getDeltaMovement());
            assertFalse(m.isOnFire());

            Skeleton vanilla = EntityType.SKELETON.create(game.level);
            vanilla.moveTo(70.5, 65, 170.5);
            game.level.addFreshEntity(vanilla);
            vanilla.hurt(p.damageSources().playerAttack(p), 100);
            m.hurt(p.damageSources().playerAttack(p), 100);
            // Both die, but only one item is found below: the vanilla skeleton's bone at its own
            // position.
            assertTrue(m.isRemoved() && vanilla.isRemoved());
            var drops = game.level.getEntitiesOfClass(ItemEntity.class, null);
            assertEquals(1, drops.size());
            assertTrue(drops.getFirst().getItem().is(Items.BONE) && drops.getFirst().position().equals(vanilla.position()));
        }
    }

    private static RitualMinionSkeleton minion(TestGame game, double x, double z) {
        RitualMinionSkeleton m = ModEntities.RITUAL_MINION.get().create(game.level);
        m.moveTo(x, 66, z, 0, 0);
        game.level.addFreshEntity(m);
        return m;
    }
}

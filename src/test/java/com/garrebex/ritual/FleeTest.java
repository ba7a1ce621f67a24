/*
 * Drives the ritual's flee and failure rules tick by tick. A participant who leaves the circle is
 * warned once per absence and, after 60 ticks outside, is cast out and killed while the ritual
 * goes on. When the last participant goes, the ritual fails, lowers, and leaves the ground as it
 * was, with no wither and no further lightning. The helper times the failure when the last player
 * disconnects or dies.
 */
package com.garrebex.ritual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrebex.TestGame;
import com.garrebex.network.LightningPayload;
import com.garrebex.network.ZoneDarkPayload;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class FleeTest {
    /**
     * Kept package-visible so other ritual tests can use the same text.
     */
    static final String WARNING = "Вернись в круг. Забвение не прощает бегства.";

    @Test
    void aFleeingParticipantIsWarnedOnceThenCastOutAndKilled() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            // The ground is captured before lighting so it can be compared once the circle has
            // lowered.
            Map<BlockPos, BlockState> before = game.ground();
            ServerPlayer a = game.join("Runner", 100.5, 202.5);
            ServerPlayer b = game.join("Stayer", 98.5, 198.5);
            game.light(a);
            ActiveRitual ritual = game.ritual();
            game.tick(12);
            a.moveTo(110.5, 66, 200.5);
            // One tick outside is enough for all four effects and the warning.
            game.tick(1);
            assertTrue(a.hasEffect(MobEffects.WITHER) && a.hasEffect(MobEffects.BLINDNESS) && a.hasEffect(MobEffects.DARKNESS)
                    && a.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
            assertEquals(WARNING, TestGame.chat(a).getLast());
            // The first absence lasts 1 + 49 = 50 ticks. After one tick back inside and a new
            // exit, the runner is still a participant after 59 ticks and is gone on the 60th.
            game.tick(49);
            a.moveTo(102.5, 66, 200.5);
            game.tick(1);
            a.moveTo(110.5, 66, 200.5);
            game.tick(59);
            assertTrue(ritual.isParticipant(a.getUUID()), "the count starts again after a return");
            assertEquals(2, Collections.frequency(TestGame.chat(a), WARNING), "one warning per absence");
            game.tick(1);
            assertTrue(!ritual.isParticipant(a.getUUID()) && a.isDeadOrDying() && a.bossBars.isEmpty());
            assertEquals(List.of(id("root"), id("ritual_ignite"), id("ritual_coward")), a.getAdvancements().earned);
            // dark lists the inZone flag of every ZoneDarkPayload sent to the runner, in order.
            assertEquals(List.of(false, true, false, false), dark(a));
            assertEquals(ritual, game.ritual(), "the ritual goes on for the rest");

            b.moveTo(90.5, 66, 200.5);
            game.tick(59);
            // Bolts are counted on the tick before Stayer's death, so later lightning would show
            // up as a higher count.
            int bolts = TestGame.payloads(b, LightningPayload.class).size();
            game.tick(1);
            assertTrue(b.isDeadOrDying());
            // After failing, the ritual takes eight more ticks to lower.
            game.tick(8);
            assertNull(game.ritual(), "with nobody left it fails and lowers at once");
            assertTrue(game.withers().isEmpty(), "no wither rises after the failure");
            assertEquals(bolts, TestGame.payloads(b, LightningPayload.class).size(), "no lightning after the failure");
            assertTrue(before.equals(game.ground()), "the ground is as it was");
        }
    }

    @Test
    void nobodyOnlineOrAliveFailsTheRitualButNotDuringTheFade() throws Exception {
        // Removed at once, the player's loss takes 9 ticks to fail the ritual, while a kill after
        // 20 ticks fails it on the next tick.
        failsWhenTheLastOneGoes(p -> p.server.getPlayerList().remove(p), 0, 9);
        failsWhenTheLastOneGoes(p -> p.hurt(p.damageSources().source(DamageTypes.MAGIC), 100F), 20, 1);
    }

    /** The last participant goes after `at` ticks; the ritual fails `failAt` ticks later and lowers in 8 more. */
    private static void failsWhenTheLastOneGoes(Consumer<ServerPlayer> gone, int at, int failAt) throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            Map<BlockPos, BlockState> before = game.ground();
            ServerPlayer p = game.join("Solo", 100.5, 202.5);
            game.light(p);
            game.tick(at);
            gone.accept(p);
            game.tick(failAt);
            // At the fail tick the circle is still up. It then stays for seven more ticks and
            // lowers on the eighth.
            assertTrue(!before.equals(game.ground()), "the circle was raised");
            game.tick(7);
            assertNotNull(game.ritual());
            game.tick(1);
            assertNull(game.ritual());
            assertTrue(before.equals(game.ground()), "the ground is as it was");
        }
    }

    static List<Boolean> dark(ServerPlayer p) {
        return TestGame.payloads(p, ZoneDarkPayload.class).stream().map(ZoneDarkPayload::inZone).toList();
    }

    /**
     * Builds an id in the garrebex namespace for comparing advancements.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("garrebex", path);
    }
}

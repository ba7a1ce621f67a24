/*
 * Checks the Oblivion drop from players. A player killed by another player drops one Oblivion only
 * after making two player kills of their own, and damage of another kind clears that count. Drops
 * stop for a 720000-tick cooldown after each one. After a restart on the same world directory the
 * cooldowns and game time carry on, but kill counts start over. kill(killer, victim) resets the
 * victim to 20 health and requires the hit to kill.
 */
package com.garrebex.data;

import static org.junit.jupiter.api.Assertions.*;

import com.garrebex.ModItems;
import com.garrebex.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class OblivionDropTest {
    @Test
    void aPlayerSlainAfterTwoKillsDropsOneOblivion() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer v = game.join("V", 10.5, 10.5), a = game.join("A", 12.5, 10.5), k = game.join("K", 14.5, 10.5);
            kill(v, a);
            // V had made only one kill when K killed V, so nothing drops.
            kill(k, v);
            assertEquals(0, blades(game).size(), "one kill is not enough");
            kill(v, a);
            kill(v, a);
            kill(k, v);
            ItemEntity blade = blades(game).getFirst();
            assertEquals(1, blades(game).size());
            // The blade lies where V died, as a single item with a pickup delay of 10.
            assertTrue(blade.position().equals(v.position()) && blade.getItem().getCount() == 1 && blade.pickupDelay == 10);

            ServerPlayer w = game.join("W", 16.5, 10.5);
            kill(w, a);
            kill(w, a);
            // The fall damages W without any player involved; per the assertion below, this clears
            // W's two kills, so the one kill after it is not enough.
            w.hurt(w.damageSources().fall(), 100);
            w.setHealth(20);
            kill(w, a);
            kill(k, w);
            assertEquals(1, blades(game).size(), "the fall reset W's count");
        }
    }

    @Test
    void theTenHourCooldownEndsExactlyOnTime() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer v = game.join("V", 10.5, 10.5), a = game.join("A", 12.5, 10.5), k = game.join("K", 14.5, 10.5);
            killedAfterTwoKills(v, a, k);
            assertEquals(1, blades(game).size());
            // the first blade despawns on the way (lifespan 6000)
            game.tick(720000 - 1);
            killedAfterTwoKills(v, a, k);
            assertEquals(0, blades(game).size());
            game.tick(1);
            killedAfterTwoKills(v, a, k);
            assertEquals(1, blades(game).size());
        }
    }

    @Test
    void cooldownsAndTheGameTimeOutliveARestartButKillCountsDoNot() throws Exception {
        Path dir = Files.createTempDirectory("garrebex-restart");
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER, dir)) {
            ServerPlayer v = game.join("V", 10.5, 10.5), a = game.join("A", 12.5, 10.5), k = game.join("K", 14.5, 10.5);
            ServerPlayer w = game.join("W", 16.5, 10.5), z = game.join("Z", 18.5, 10.5);
            // V drops a blade, which starts V's cooldown, and W makes two kills that are never
            // cashed in.
            killedAfterTwoKills(v, a, k);
            kill(w, a);
            kill(w, a);
            // After this, V's cooldown is over and V's blade has despawned, so the one blade
            // counted below is Z's, and Z's cooldown starts here.
            game.tick(720000);
            killedAfterTwoKills(z, a, k);
            assertEquals(1, blades(game).size());
        }
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER, dir)) {
            ServerPlayer v = game.join("V", 10.5, 10.5), a = game.join("A", 12.5, 10.5), k = game.join("K", 14.5, 10.5);
            ServerPlayer w = game.join("W", 16.5, 10.5), z = game.join("Z", 18.5, 10.5);
            // Killing W drops nothing, because W's two kills from before the restart were not
            // kept.
            kill(k, w);
            killedAfterTwoKills(z, a, k);
            assertEquals(0, blades(game).size(), "Z's cooldown still runs");
            killedAfterTwoKills(v, a, k);
            assertEquals(1, blades(game).size(), "V's cooldown ended before the stop");
        }
    }

    private static void killedAfterTwoKills(ServerPlayer victim, ServerPlayer prey, ServerPlayer killer) {
        kill(victim, prey);
        kill(victim, prey);
        kill(killer, victim);
    }

    private static void kill(ServerPlayer killer, ServerPlayer victim) {
        victim.setHealth(20);
        assertTrue(victim.hurt(killer.damageSources().playerAttack(killer), 100) && victim.isDeadOrDying());
    }

    private static List<ItemEntity> blades(TestGame game) {
        return game.level.getEntitiesOfClass(ItemEntity.class, null, e -> e.getItem().is(ModItems.OBLIVION.get()));
    }
}

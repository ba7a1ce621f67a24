/*
 * Puts a survival stranger inside a lit circle whose owner is in creative mode, and watches 60
 * ticks. The stranger keeps blindness, darkness and slowness every tick, loses 3 health every 10
 * ticks and is messaged every 30. A creative player and a spectator inside stay untouched.
 */
package com.garrebex.ritual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrebex.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class IntruderTest {
    @Test
    void aSurvivalStrangerInTheCircleIsPunishedWhileCreativeAndSpectatorAreLeftAlone() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer owner = game.join("Owner", 100.5, 202.5);
            owner.setGameMode(GameType.CREATIVE);
            ServerPlayer stranger = game.join("Stranger", 120.5, 200.5);
            ServerPlayer builder = game.join("Builder", 121.5, 200.5);
            builder.setGameMode(GameType.CREATIVE);
            ServerPlayer ghost = game.join("Ghost", 122.5, 200.5);
            ghost.setGameMode(GameType.SPECTATOR);
            game.light(owner);
            game.tick(12);
            stranger.moveTo(97.5, 66, 197.5);
            builder.moveTo(97.5, 66, 203.5);
            ghost.moveTo(103.5, 66, 197.5);
            List<Integer> hurt = new ArrayList<>();
            List<Integer> told = new ArrayList<>();
            // Health and chat size are sampled before each tick, so every hurt tick and every
            // message tick is recorded by its number.
            for (int t = 1; t <= 60; t++) {
                float health = stranger.getHealth();
                int chat = stranger.chat.size();
                game.tick(1);
                if (stranger.getHealth() < health) hurt.add(t);
                if (stranger.chat.size() > chat) told.add(t);
                assertTrue(stranger.hasEffect(MobEffects.BLINDNESS) && stranger.hasEffect(MobEffects.DARKNESS)
                        && stranger.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
            }
            assertEquals(List.of(10, 20, 30, 40, 50, 60), hurt);
            // Six hits of 3 from 20 leave 2 health.
            assertEquals(20F - 6 * 3F, stranger.getHealth());
            assertEquals(List.of(30, 60), told);
            assertEquals(List.of("Этот круг тебе не принадлежит.", "Этот круг тебе не принадлежит."), TestGame.chat(stranger));
            // Creative and spectator players inside get no effects, no messages and no damage.
            for (ServerPlayer p : List.of(builder, ghost)) {
                assertTrue(p.getActiveEffects().isEmpty() && p.chat.isEmpty() && p.getHealth() == 20F);
            }
        }
    }
}

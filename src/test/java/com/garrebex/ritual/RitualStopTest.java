/*
 * Tests that rituals are undone on server stop, and that one failing ritual does not take the
 * others down. light gives a player the blade and uses it at (x, 64, 200), placing rituals along
 * x. plots snapshots the 21 by 17 by 21 box around each given x, and its map overload cuts a
 * snapshot down to one plot so one earlier capture serves several comparisons. The first test
 * stops the server mid-fight; the second makes one ritual throw while ticking and another throw
 * during restore.
 */
package com.garrebex.ritual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrebex.ModItems;
import com.garrebex.TestGame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class RitualStopTest {
    @Test
    void stoppingTheServerRestoresEveryPlotAtOnce() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            // The plots are 60 blocks apart, so the two rituals do not overlap.
            Map<BlockPos, BlockState> before = plots(game, 100, 160);
            List<ServerPlayer> players = List.of(light(game, "A", 100), light(game, "B", 160));
            // By tick 40, withers are up and the ground has changed.
            game.tick(40);
            assertFalse(game.withers().isEmpty());
            assertNotEquals(before, plots(game, 100, 160));

            // No tick follows the stop, so the restore must happen within it.
            game.server.stop();
            assertEquals(before, plots(game, 100, 160));
            assertTrue(game.withers().isEmpty());
            for (ServerPlayer p : players) {
                assertNull(RitualManager.findAt(game.level, p.position()));
                assertTrue(p.bossBars.isEmpty());
            }
        }
    }

    @Test
    void aFaultyRitualIsRestoredAndDroppedAlone() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            Map<BlockPos, BlockState> before = plots(game, 100, 140, 180);
            ServerPlayer a = light(game, "A", 100), b = light(game, "B", 140), c = light(game, "C", 180);
            ActiveRitual first = found(game, 100), last = found(game, 180);
            game.tick(10);
            // its zone's ritual discards foreign mobs each tick, and this one throws there
            Skeleton bomb = new Skeleton(EntityType.SKELETON, game.level) {
                @Override
                public void discard() {
                    throw new IllegalStateException("boom");
                }
            };
            // Placed inside the middle ritual's zone at x 140.
            bomb.moveTo(138.5, 66, 198.5);
            game.level.addFreshEntity(bomb);
            // After one tick, the middle plot matches its earlier state, its ritual is gone and
            // only its player has lost the bar.
            game.tick(1);
            assertEquals(plots(game, 140), plots(before, 140));
            assertNull(found(game, 140));
            assertTrue(b.bossBars.isEmpty() && !a.bossBars.isEmpty() && !c.bossBars.isEmpty());
            // the rituals on either side ticked that round too, so they finish rising together
            while (first.isStarting()) {
                // Both neighbours must still be starting on the same ticks and finish together.
                assertTrue(last.isStarting());
                game.tick(1);
            }
            assertFalse(last.isStarting());
            assertNotEquals(plots(before, 100), plots(game, 100));

            // An item in the first ritual's zone that throws when discarded, so that ritual's
            // restore fails on stop.
            ItemEntity stuck = new ItemEntity(game.level, 100.5, 66, 198.5, new ItemStack(Items.STONE)) {
                @Override
                public void discard() {
                    throw new IllegalStateException("stuck");
                }
            };
            game.level.addFreshEntity(stuck);
            game.server.stop();
            assertEquals(plots(before, 180), plots(game, 180), "a failed restore does not stop the others");
            // Even the ritual whose restore threw is no longer found.
            assertNull(found(game, 100));
        }
    }

    private static ServerPlayer light(TestGame game, String name, int x) {
        ServerPlayer player = game.join(name, x + 0.5, 202.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OBLIVION.get()));
        game.use(player, new BlockPos(x, 64, 200));
        return player;
    }

    private static ActiveRitual found(TestGame game, int x) {
        return RitualManager.findAt(game.level, new Vec3(x + 0.5, 65, 200.5));
    }

    private static Map<BlockPos, BlockState> plots(TestGame game, int... xs) {
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        // Each box spans x ± 10, y 60 to 76 and z 190 to 210.
        for (int x : xs) BlockPos.betweenClosedStream(x - 10, 60, 190, x + 10, 76, 210).forEach(p -> blocks.put(p, game.level.getBlockState(p)));
        return blocks;
    }

    /**
     * Keeps entries within 10 blocks of x on the x axis. From a three-plot capture at 100, 140 and
     * 180, an x of 140 leaves 130 to 150, the same box that plots(game, 140) covers.
     */
    private static Map<BlockPos, BlockState> plots(Map<BlockPos, BlockState> all, int x) {
        Map<BlockPos, BlockState> blocks = new HashMap<>(all);
        blocks.keySet().removeIf(p -> Math.abs(p.getX() - x) > 10);
        return blocks;
    }
}

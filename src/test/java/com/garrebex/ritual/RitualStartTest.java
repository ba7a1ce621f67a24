/*
 * Tests lighting the blade on the ground. A valid light returns CONSUME and pulls nearby
 * non-spectator players into the circle, giving them chat, a boss bar, two advancements, an upward
 * push and a fade; a creative starter keeps the blade. Each refusal case builds its obstacle in a
 * fresh game through refuses, which then hands over a blade, tries it at a given block and expects
 * FAIL, one red message and the blade unused. The starter overload fills sampled footprint columns
 * to build the terrain refusals.
 */
package com.garrebex.ritual;

import static com.garrebex.TestGame.CLICKED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrebex.ModItems;
import com.garrebex.TestGame;
import com.garrebex.network.ScreenFadePayload;

import java.net.URL;
import java.util.List;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class RitualStartTest {
    @Test
    void lightingOblivionDrawsTheNearbyPartyIntoTheCircle() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            // Friend is inside the circle, Watcher is close but a spectator, and Far stands 11
            // blocks east of the centre.
            ServerPlayer starter = game.join("Starter", 100.5, 202.5);
            ServerPlayer friend = game.join("Friend", 104.5, 196.5);
            ServerPlayer watcher = game.join("Watcher", 102.5, 202.5);
            watcher.setGameMode(GameType.SPECTATOR);
            ServerPlayer far = game.join("Far", 111.5, 200.5);

            assertEquals(InteractionResult.CONSUME, game.light(starter));
            ActiveRitual ritual = game.ritual();
            assertNotNull(ritual);
            assertTrue(starter.getMainHandItem().isEmpty(), "a survival player's blade is used up");
            for (ServerPlayer p : List.of(starter, friend)) {
                assertTrue(ritual.isParticipant(p.getUUID()));
                // Both participants get the same line, which names participants in the ritual's
                // own order.
                assertEquals(List.of("Starter зажёг Забвение. В круге: " + String.join(", ",
                        ritual.participants().stream().map(q -> q.getGameProfile().getName()).toList())), TestGame.chat(p));
                assertEquals(1, p.bossBars.size());
                assertEquals(List.of(GarrebexId.of("root"), GarrebexId.of("ritual_ignite")), p.getAdvancements().earned);
                // Lighting gives each participant an upward velocity of 1.35.
                assertEquals(1.35, p.getDeltaMovement().y, 1e-9);
                assertEquals(1, TestGame.payloads(p, ScreenFadePayload.class).size());
            }
            for (ServerPlayer p : List.of(watcher, far)) {
                // Neither the spectator nor the distant player joins, gets chat or gets a bar.
                assertTrue(!ritual.isParticipant(p.getUUID()) && p.chat.isEmpty() && p.bossBars.isEmpty());
            }
        }
    }

    @Test
    void aCreativePlayerKeepsTheBlade() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer starter = game.join("Starter", 100.5, 202.5);
            starter.setGameMode(GameType.CREATIVE);
            assertEquals(InteractionResult.CONSUME, game.light(starter));
            // The creative player's blade count stays at 1.
            assertEquals(1, starter.getMainHandItem().getCount());
        }
    }

    @Test
    void eachRefusalIsRedAndKeepsTheBlade() throws Exception {
        // Same coordinates, but in the Nether.
        refuses("Забвение можно зажечь только в Верхнем мире.", CLICKED, g -> {
            ServerPlayer p = starter(g);
            p.teleportTo(g.server.getLevel(Level.NETHER), 100.5, 65, 202.5, 0, 0);
            return p;
        });
        // The player lights once, then tries again.
        refuses("Ты уже в активном круге Забвения.", CLICKED, g -> {
            ServerPlayer p = starter(g);
            g.light(p);
            return p;
        });
        // Another ritual burns at the centre; this starter stands inside it and clicks far away at
        // x 140.
        refuses("Ты уже внутри чужого круга.", new BlockPos(140, 64, 200), g -> {
            g.light(g.join("Other", 100.5, 202.5));
            return g.join("Starter", 103.5, 199.5);
        });
        // Clicking eight blocks east of a lit centre while standing outside its circle is refused
        // as another ritual here; the diagonal offset below is refused the same way.
        refuses("Здесь уже горит другой ритуал.", CLICKED.offset(8, 0, 0), g -> {
            g.light(g.join("Other", 100.5, 202.5));
            return g.join("Starter", 130.5, 200.5);
        });
        refuses("Здесь уже горит другой ритуал.", CLICKED.offset(-10, 0, 10), g -> {
            g.light(g.join("Other", 100.5, 202.5));
            return g.join("Starter", 80.5, 220.5);
        });
        // One water column in the ground layer.
        refuses("Нельзя зажечь ритуал на воде или лаве.", CLICKED, g -> starter(g, 1, 64, 64, Blocks.WATER));
        // One lava column just above the ground.
        refuses("Над местом ритуала не должно быть жидкости.", CLICKED, g -> starter(g, 1, 65, 65, Blocks.LAVA));
        // Thirteen columns of air in the ground layer.
        refuses("Нужна ровная твёрдая земля, чтобы встал круг.", CLICKED, g -> starter(g, 13, 64, 64, Blocks.AIR));
        // Ten columns raised by two blocks.
        refuses("Поверхность слишком неровная для ритуала.", CLICKED, g -> starter(g, 10, 65, 66, Blocks.STONE));
        // Seven columns blocked at heights 68 and 69.
        refuses("Здесь нет свободного места для круга — уберите блоки сверху.", CLICKED, g -> starter(g, 7, 68, 69, Blocks.STONE));
        // Two stone blocks above the centre, at 72 and 73, leave too little height.
        refuses("Над кругом слишком низко — столбам некуда расти.", CLICKED, g -> {
            g.level.setBlock(new BlockPos(100, 72, 200), Blocks.STONE.defaultBlockState(), 3);
            g.level.setBlock(new BlockPos(100, 73, 200), Blocks.STONE.defaultBlockState(), 3);
            return starter(g);
        });
        // Wraps the thread's context class loader so any resource ending in ritualmod.nbt resolves
        // to null; finally restores the old loader so later tests see the file again.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
            @Override
            public URL getResource(String name) {
                return name.endsWith("ritualmod.nbt") ? null : super.getResource(name);
            }
        });
        try {
            refuses("Ритуальный чертёж не найден. Переустанови мод.", CLICKED, RitualStartTest::starter);
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    /**
     * Setup may light another ritual and send chat, so the blade is given and chat cleared only
     * after it runs; the one message left must be the refusal.
     */
    private static void refuses(String message, BlockPos clicked, Function<TestGame, ServerPlayer> setup) throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer player = setup.apply(game);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OBLIVION.get()));
            player.chat.clear();
            assertEquals(InteractionResult.FAIL, game.use(player, clicked), message);
            assertEquals(List.of(message), TestGame.chat(player));
            assertEquals(ChatFormatting.RED, player.chat.getFirst().getStyle().getColor());
            assertEquals(1, player.getMainHandItem().getCount());
        }
    }

    private static ServerPlayer starter(TestGame game) {
        return game.join("Starter", 100.5, 202.5);
    }

    /** The starter, after the first n sampled columns of the footprint are filled from y0 to y1. */
    private static ServerPlayer starter(TestGame game, int n, int y0, int y1, Block block) {
        int done = 0;
        for (int x = 95; x <= 105 && done < n; x += 2) {
            for (int z = 195; z <= 205 && done < n; z += 2, done++) {
                for (int y = y0; y <= y1; y++) game.level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
            }
        }
        return starter(game);
    }

    private static final class GarrebexId {
        static ResourceLocation of(String path) {
            return ResourceLocation.fromNamespaceAndPath("garrebex", path);
        }
    }
}

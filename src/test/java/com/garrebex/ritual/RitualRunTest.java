/*
 * Plays one solo ritual from lighting until the ritual is gone and checks each stage. First come
 * the fade and the removal of a mob in the zone, then the soul circle and lit campfire after 12
 * ticks. After that, a per-tick callback given to fightUntil records boss-bar names, each new
 * wither's wave, helmet and tile, lightning strikes, soul fires and vaults. The callback's
 * counters live in one-element arrays so the lambda can update them, and done marks the tick the
 * completion message arrives, which is the base for reward-phase timings. After the run, recorded
 * sequences are compared with expected ones, and the ground, mob, loot, effects and bar must be as
 * before; a second test counts wave-one withers for larger parties.
 */
package com.garrebex.ritual;

import static com.garrebex.TestGame.CLICKED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrebex.TestGame;
import com.garrebex.entity.RitualWitherSkeleton;
import com.garrebex.network.LightningPayload;
import com.garrebex.network.ScreenFadePayload;
import com.garrebex.network.ZoneDarkPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.VaultBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class RitualRunTest {
    /**
     * The box around centre 100, 200 spans x 95–106, y 63–74 and z 195–206, which is one past the
     * 95–105 footprint on x and z.
     */
    static final AABB ZONE = new AABB(95, 63, 195, 106, 74, 206);
    /**
     * Prefix of each wave's bar name; it is followed by the wave number, /5 and a party label.
     */
    static final String BAR = "Забвение  •  Волна ";

    @Test
    void aSoloRitualRunsFromFadeToRestoredGround() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            // A mob placed inside the footprint before lighting, so the test can show it is taken
            // out and later put back.
            Skeleton bystander = EntityType.SKELETON.create(game.level);
            bystander.moveTo(97.5, 65, 197.5);
            game.level.addFreshEntity(bystander);
            // Snapshot of the ground for the final comparison.
            Map<BlockPos, BlockState> before = game.ground();
            ServerPlayer p = game.join("Solo", 100.5, 202.5);
            game.light(p);
            assertTrue(bystander.isRemoved(), "an entity in the way is taken out");
            assertEquals(List.of(new ScreenFadePayload(24)), TestGame.payloads(p, ScreenFadePayload.class));

            // After 12 ticks, the player stands at a set spot and the campfire above the clicked
            // block is lit. Every column of the 11 by 11 layer at y 65 is then soul soil or soul
            // sand, except the centre at 100, 200.
            game.tick(12);
            assertEquals(new Vec3(102.9, 66, 200.5), p.position());
            BlockState camp = game.level.getBlockState(CLICKED.above());
            assertTrue(camp.is(Blocks.SOUL_CAMPFIRE) && camp.getValue(CampfireBlock.LIT));
            for (int x = 95; x <= 105; x++) {
                for (int z = 195; z <= 205; z++) {
                    BlockState s = game.level.getBlockState(new BlockPos(x, 65, z));
                    assertTrue(s.is(Blocks.SOUL_SOIL) || s.is(Blocks.SOUL_SAND) || x == 100 && z == 200);
                }
            }

            // Tick counter of the callback; it starts at 12 because twelve ticks have already run.
            int[] t = {12};
            // the tick the last wave is cleared; REWARD tick r is then tick done + r
            int[] done = {-1};
            // Seeded with the plain name so that a bar change is recorded only when the name
            // differs from the last one seen.
            List<String> names = new ArrayList<>(List.of("Забвение"));
            List<Float> barAtName = new ArrayList<>();
            // Insertion order is order of first sighting; each wither is mapped to its wave once.
            Map<UUID, Integer> waveOf = new LinkedHashMap<>();
            List<Item> heads = new ArrayList<>();
            List<Integer> strikes = new ArrayList<>();
            List<Integer> vaultTicks = new ArrayList<>();
            List<BlockPos> vaults = new ArrayList<>();
            List<Direction> facing = new ArrayList<>();
            int[] firesAtEnd = {0};
            boolean[] lootSeen = {false};
            BlockPos fire = CLICKED.above();
            game.fightUntil(p, () -> {
                // The bar may not exist yet; a null bar records nothing.
                ServerBossEvent bar = p.bossBars.stream().findFirst().orElse(null);
                if (bar != null && !bar.getName().getString().equals(names.getLast())) {
                    names.add(bar.getName().getString());
                    barAtName.add(bar.getProgress());
                }
                List<RitualWitherSkeleton> withers = game.withers();
                assertTrue(withers.size() <= 2, "at most two withers stand at once");
                for (RitualWitherSkeleton w : withers) {
                    // Only withers seen for the first time are checked, while they are still
                    // rising.
                    if (waveOf.containsKey(w.getUUID())) continue;
                    waveOf.put(w.getUUID(), w.getWave());
                    // A count of 1 means this is the first wither of its wave, and its helmet
                    // stands for that wave.
                    if (waveOf.values().stream().filter(v -> v == w.getWave()).count() == 1) heads.add(w.getItemBySlot(EquipmentSlot.HEAD).getItem());
                    BlockState tile = game.level.getBlockState(w.blockPosition());
                    assertTrue(tile.is(Blocks.SOUL_SOIL) || tile.is(Blocks.SOUL_SAND), "rises from a soul tile");
                    // Short-circuit: the hit is tried only on a rising wither, and it must be
                    // refused.
                    assertTrue(w.isRising() && !w.hurt(p.damageSources().playerAttack(p), 1F), "untouchable while rising");
                }
                // The payload list keeps growing, so a list longer than the recorded strikes means
                // a bolt arrived this tick.
                List<LightningPayload> bolts = TestGame.payloads(p, LightningPayload.class);
                if (bolts.size() > strikes.size()) {
                    strikes.add(t[0]);
                    LightningPayload b = bolts.getLast();
                    // BlockPos.containing floors the bolt's coordinates to its block. That block
                    // must hold soul fire on a soul tile, with a visual-only bolt at the exact
                    // point.
                    BlockPos at = BlockPos.containing(b.x(), b.y(), b.z());
                    assertTrue(game.level.getBlockState(at.below()).is(Blocks.SOUL_SOIL) || game.level.getBlockState(at.below()).is(Blocks.SOUL_SAND));
                    assertTrue(game.level.getBlockState(at).is(Blocks.SOUL_FIRE));
                    assertTrue(game.level.getEntitiesOfClass(LightningBolt.class, null).stream()
                            .anyMatch(e -> e.isVisualOnly() && e.position().equals(new Vec3(b.x(), b.y(), b.z()))));
                }
                long fires = BlockPos.betweenClosedStream(95, 63, 195, 105, 73, 205).filter(q -> game.level.getBlockState(q).is(Blocks.SOUL_FIRE)).count();
                // Twelve ticks after completion, no soul fire may remain in the box.
                if (done[0] >= 0 && t[0] == done[0] + 12) assertEquals(0, fires, "the fires have died out");
                // A second chat line means the ritual was completed; done is set only once.
                if (done[0] < 0 && TestGame.chat(p).size() > 1) {
                    done[0] = t[0];
                    assertEquals(List.of("Solo зажёг Забвение. В круге: Solo", "Забвение пройдено: Solo"), TestGame.chat(p));
                    assertFalse(game.level.getBlockState(fire).getValue(CampfireBlock.LIT), "the campfire is doused");
                    // The fire count at completion is kept so the final checks prove fires existed
                    // before dying out.
                    firesAtEnd[0] = (int) fires;
                    lootSeen[0] = !game.level.getEntitiesOfClass(ItemEntity.class, ZONE).isEmpty();
                    // Blindness and burning given now must both be cleared by the time the ritual
                    // is gone.
                    p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 2000, 1, false, false, true));
                    p.setRemainingFireTicks(100);
                }
                // the bar drains over 1100 ticks after the last vault (reward tick 120)
                if (done[0] >= 0 && t[0] == done[0] + 120 + 550) assertEquals(0.5F, bar.getProgress(), 1e-3);
                // Scans the layer at y 66 for vaults and records each new one with its facing and
                // its tick counted from done.
                BlockPos.betweenClosedStream(95, 66, 195, 105, 66, 205).forEach(q -> {
                    BlockState s = game.level.getBlockState(q);
                    if (s.is(Blocks.VAULT) && !vaults.contains(q.immutable())) {
                        vaults.add(q.immutable());
                        facing.add(s.getValue(VaultBlock.FACING));
                        vaultTicks.add(t[0] - done[0]);
                    }
                });
                // Incremented after all checks, so t names this callback's tick.
                t[0]++;
                // The run is over once the game has no ritual left.
                return game.ritual() == null;
            }, 3000);

            List<String> expected = new ArrayList<>(List.of("Забвение"));
            // Five wave names, all with the solo label, followed by the reward name.
            IntStream.rangeClosed(1, 5).forEach(n -> expected.add(BAR + n + "/5  •  1 игрок"));
            expected.add("Забвение  •  Награда");
            assertEquals(expected, names);
            // Progress at each new name: 0 at wave 1, rising by 0.2 per wave to reach 1 at the
            // reward.
            assertEquals(List.of(0F, .2F, .4F, .6F, .8F, 1F), barAtName);
            for (int w = 1; w <= 5; w++) {
                int wave = w;
                // Index 0 is padding; waves 1 to 5 bring 3, 4, 5, 6 and 7 withers, 25 in all.
                assertEquals(new int[]{0, 3, 4, 5, 6, 7}[w], waveOf.values().stream().filter(v -> v == wave).count());
            }
            // One helmet per wave, taken from the first wither seen in it.
            assertEquals(List.of(Items.GOLDEN_HELMET, Items.IRON_HELMET, Items.DIAMOND_HELMET, Items.NETHERITE_HELMET,
                    Items.NETHERITE_HELMET), heads);
            // combat starts at tick 12; lightning every 100 combat ticks
            assertEquals(IntStream.range(0, (done[0] - 12) / 100).mapToObj(k -> 112 + 100 * k).toList(), strikes);
            assertTrue(strikes.size() >= 4 && firesAtEnd[0] > 0);
            // ZoneDark payloads must arrive in this order: out, in, out, out.
            assertEquals(List.of(false, true, false, false), TestGame.payloads(p, ZoneDarkPayload.class).stream().map(ZoneDarkPayload::inZone).toList());
            // Keeps only the title packets, in sent order: the animation timings, then the title,
            // then the subtitle naming who finished.
            List<Object> titles = p.connection.sent.stream().filter(q -> q instanceof ClientboundSetTitlesAnimationPacket
                    || q instanceof ClientboundSetTitleTextPacket || q instanceof ClientboundSetSubtitleTextPacket).map(q -> (Object) q).toList();
            assertEquals(3, titles.size());
            assertEquals(new ClientboundSetTitlesAnimationPacket(8, 50, 16), titles.get(0));
            assertEquals("КРУГ ЗАКРЫТ", ((ClientboundSetTitleTextPacket) titles.get(1)).text().getString());
            assertEquals("Прошли: Solo", ((ClientboundSetSubtitleTextPacket) titles.get(2)).text().getString());
            // Advancements are listed in the order earned.
            assertEquals(List.of(id("root"), id("ritual_ignite"), id("ritual_conquer")), p.getAdvancements().earned);

            // Four vaults sit two blocks from the centre, each facing it, appearing 36 ticks apart
            // from the moment done was set.
            assertEquals(List.of(new BlockPos(100, 66, 198), new BlockPos(100, 66, 202), new BlockPos(102, 66, 200),
                    new BlockPos(98, 66, 200)), vaults);
            assertEquals(List.of(Direction.SOUTH, Direction.NORTH, Direction.WEST, Direction.EAST), facing);
            assertEquals(List.of(12, 48, 84, 120), vaultTicks);
            // lowering starts 1100 ticks after the last vault and takes 8 ticks (36 tiles, 5 a tick)
            assertEquals(done[0] + 120 + 1100 + 8, t[0] - 1);

            assertTrue(before.equals(game.ground()), "the ground is as it was");
            // The removed mob is back, alone, with its old UUID and position.
            List<Skeleton> back = game.level.getEntitiesOfClass(Skeleton.class, null);
            assertEquals(1, back.size());
            assertEquals(List.of(bystander.getUUID(), new Vec3(97.5, 65, 197.5)), List.of(back.getFirst().getUUID(), back.getFirst().position()));
            // Loot lay in the zone at completion, and none remains in the zone grown by one block.
            assertTrue(lootSeen[0] && game.level.getEntitiesOfClass(ItemEntity.class, ZONE.inflate(1)).isEmpty());
            assertTrue(p.getActiveEffects().isEmpty() && p.getRemainingFireTicks() == 0 && p.bossBars.isEmpty());
            assertNull(game.ritual());
        }
    }

    /**
     * Solo wave one has three withers. Two players give six, and fourteen give 40 rather than 42
     * (three times fourteen), matching the cap in the test's name.
     */
    @Test
    void waveSizeScalesWithThePartyWithinTheCapAndAtMostTwoStand() throws Exception {
        assertEquals(6, waveOne(2, "2 игрока"));
        assertEquals(40, waveOne(14, "14 игроков"));
    }

    /** The withers of wave 1 for a creative party of n; first 150 untouched ticks show the cap of two. */
    private static long waveOne(int n, String label) throws Exception {
        // Players stand seven to a row, one block apart on x, with rows three blocks apart on z:
        // for 14 players, x runs 96.5 to 102.5 at z 198.5 and 201.5.
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            List<ServerPlayer> party = IntStream.range(0, n).mapToObj(i -> game.join("P" + i, 96.5 + i % 7, 198.5 + i / 7 * 3)).toList();
            // Creative players take no mob damage, so the party survives while withers are
            // counted.
            party.forEach(q -> q.setGameMode(GameType.CREATIVE));
            game.light(party.getFirst());
            game.tick(12);
            // Over 150 ticks without fighting there are never more than two withers, and there are
            // exactly two at the end.
            for (int i = 0; i < 150; i++) {
                game.tick(1);
                assertTrue(game.withers().size() <= 2);
            }
            assertEquals(2, game.withers().size());
            // The bar is fetched once; the callback keeps reading its name.
            ServerBossEvent bar = party.getFirst().bossBars.iterator().next();
            assertEquals(BAR + "1/5  •  " + label, bar.getName().getString());
            assertEquals(0F, bar.getProgress());
            Set<UUID> seen = new HashSet<>();
            // Collects every wither UUID seen until the bar names wave 2; their count is the size
            // of wave one.
            game.fightUntil(party.getFirst(), () -> {
                game.withers().forEach(w -> seen.add(w.getUUID()));
                return bar.getName().getString().startsWith(BAR + "2/5");
            }, 2000);
            return seen.size();
        }
    }

    /**
     * Advancement id in the garrebex namespace.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("garrebex", path);
    }
}

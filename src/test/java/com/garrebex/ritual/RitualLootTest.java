/*
 * Checks ritual loot in two ways. The first test runs a solo ritual, spends three of its keys
 * through tryDropKey, then ticks the game and kills every wither once it has finished rising,
 * inspecting each new item entity once. The second calls RitualLoot.rolls directly over 2000 seeds
 * and all five waves. In the first test, drops are credited to the wave of the wither just killed,
 * which lets it check that the listed late items never come from waves 1 or 2. The tags helpers
 * save stacks as CompoundTags so that roll lists compare by content.
 */
package com.garrebex.ritual;

import static org.junit.jupiter.api.Assertions.*;

import com.garrebex.TestGame;
import com.garrebex.entity.RitualWitherSkeleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class RitualLootTest {
    @Test
    void slainWithersDropTheRitualsProtectedLootAndItsLastKey() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer p = game.join("P", 100.5, 202.5);
            game.light(p);
            ActiveRitual ritual = game.ritual();
            // Uses up three keys first, so the run has room for exactly one more, which the final
            // key count expects.
            for (int i = 0; i < 3; i++) assertTrue(ritual.tryDropKey());
            // Each scan of the level sees earlier drops again, so this set lets each item entity
            // be inspected only once.
            Set<ItemEntity> seen = new HashSet<>();
            // One list per wave, indexed by wave minus one.
            List<List<Item>> byWave = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            int deaths = 0, keys = 0;
            // one player: 3 + 4 + 5 + 6 + 7 withers
            for (int t = 0; deaths < 25; t++) {
                // Bounds the loop so that a ritual which stops spawning withers fails the test
                // instead of running forever.
                assertTrue(t < 2000);
                game.tick(1);
                for (RitualWitherSkeleton w : game.withers()) {
                    // Rising withers refuse damage, so they are left until they stand.
                    if (w.isRising()) continue;
                    // A 40-damage player hit is expected to land; each such hit counts as one
                    // death toward the 25 needed.
                    assertTrue(w.hurt(p.damageSources().playerAttack(p), 40));
                    deaths++;
                    int stacks = 0;
                    for (ItemEntity drop : game.level.getEntitiesOfClass(ItemEntity.class, null)) {
                        if (!seen.add(drop)) continue;
                        ItemStack s = drop.getItem();
                        // && binds before ||, so this fails on an empty stack or on a single bone,
                        // while a stack of several bones passes.
                        assertFalse(s.isEmpty() || s.is(Items.BONE) && s.getCount() == 1, "the stand-in's vanilla bone");
                        assertTrue(drop.isInvulnerable() && drop.lifespan == 30000 && drop.getRemainingFireTicks() == 0);
                        if (s.is(Items.TRIAL_KEY)) keys++;
                        else stacks++;
                        // Every new drop found right after this hit is credited to this wither's
                        // wave.
                        byWave.get(w.getWave() - 1).add(s.getItem());
                    }
                    // At most three non-key stacks may appear per kill.
                    assertTrue(stacks <= 3);
                }
            }
            assertEquals(1, keys, "the fourth key of the ritual, and no fifth");
            // Short-circuit: tryDropKey runs only when canDropKey is false, and it must then fail
            // too.
            assertFalse(ritual.canDropKey() || ritual.tryDropKey());
            Set<Item> lateOnly = Set.of(Items.NETHERITE_INGOT, Items.NETHERITE_SWORD, Items.NETHERITE_CHESTPLATE, Items.DIAMOND_LEGGINGS,
                    Items.HEAVY_CORE, Items.ECHO_SHARD, Items.OMINOUS_BOTTLE, Items.ENCHANTED_GOLDEN_APPLE, Items.MACE);
            assertTrue(byWave.get(0).stream().noneMatch(lateOnly::contains) && byWave.get(1).stream().noneMatch(lateOnly::contains));
            // Wave 2 must have dropped something, so the empty-list case cannot pass the check
            // above, and wave 5 must yield at least one late item.
            assertTrue(byWave.get(1).size() > 0 && byWave.get(4).stream().anyMatch(lateOnly::contains));
        }
    }

    @Test
    void rollsStayInBoundsDrawNoKeyWhenBarredAndClampTheWave() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            // Expected key chance per wave, indexed by wave minus one.
            float[] keyChance = {0.08f, 0.11f, 0.14f, 0.16f, 0.20f};
            Set<Integer> sizes = new HashSet<>();
            int keys = 0;
            for (long seed = 0; seed < 2000; seed++) {
                for (int wave = 1; wave <= 5; wave++) {
                    List<CompoundTag> open = tags(game.level, seed, wave, true);
                    RandomSource after = RandomSource.create(seed);
                    // Rolls again from the same seed with the key barred, keeping the generator so
                    // that its next draw can be read afterwards.
                    List<CompoundTag> barred = tags(game.level, after, wave, false);
                    List<CompoundTag> withoutKey = open.stream().filter(t -> !t.getString("id").equals("minecraft:trial_key")).toList();
                    int key = open.size() - withoutKey.size();
                    keys += key;
                    sizes.add(withoutKey.size());
                    // At most one key per roll, and no stack with a count of zero or less.
                    assertTrue(key <= 1 && open.stream().noneMatch(t -> t.getInt("count") <= 0));
                    for (CompoundTag t : open) {
                        CompoundTag levels = t.getCompound("enchantments");
                        for (String id : levels.getAllKeys()) {
                            assertTrue(levels.getInt(id) <= Enchantments.registry().get(ResourceLocation.parse(id)).getMaxLevel(), id);
                        }
                    }
                    // Barring the key must leave every other roll unchanged.
                    assertEquals(withoutKey, barred);
                    // The float that follows the barred rolls must decide the key. It is below the
                    // wave's chance exactly when the open roll held a key: at wave 3 (0.14), a
                    // draw of 0.09 gives a key and 0.15 does not.
                    assertEquals(key == 1, after.nextFloat() < keyChance[wave - 1], "the key draw is the only one skipped");
                }
                // Out-of-range waves clamp: wave 0 rolls as wave 1, and wave 9 rolls as wave 5.
                assertEquals(tags(game.level, seed, 1, true), tags(game.level, seed, 0, true));
                assertEquals(tags(game.level, seed, 5, true), tags(game.level, seed, 9, true));
            }
            // Across all rolls, the non-key stack count takes every value from 0 to 3 and no
            // other.
            assertEquals(Set.of(0, 1, 2, 3), sizes);
            assertTrue(keys > 0);
        }
    }

    /**
     * Creates a fresh generator per call, so two calls with one seed see the same draws.
     */
    private static List<CompoundTag> tags(ServerLevel level, long seed, int wave, boolean key) {
        return tags(level, RandomSource.create(seed), wave, key);
    }

    /**
     * ItemStack has no value equality, so stacks are saved with the level's registries into
     * CompoundTags, which do compare by content.
     */
    private static List<CompoundTag> tags(ServerLevel level, RandomSource random, int wave, boolean key) {
        return RitualLoot.rolls(level, random, wave, key).stream().map(s -> s.save(level.registryAccess())).toList();
    }
}

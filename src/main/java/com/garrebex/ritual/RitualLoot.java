/*
 * Rolls random reward drops for a wave-based ritual, with the odds and item quality scaling with a
 * wave number that rolls clamps to 1..5. rolls makes one check for whether any items drop, then
 * calls pick one to three times. pick splits a 0..99 roll into bands for smithing templates,
 * enchanted books, gear, extras and plain resources. Two sets created per rolls call are passed
 * through those picks, so templates and book enchantments avoid repeating within one call where
 * possible. Gear may be enchanted through the library's enchanting routine with a fixed fallback,
 * and every registry lookup goes through the given ServerLevel.
 */
package com.garrebex.ritual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPatterns;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Static-only holder; the private constructor prevents instances.
 */
public final class RitualLoot {
    private RitualLoot() {
    }

    /**
     * Returns a new, possibly empty list. A wave of 0 or below acts as wave 1, and a wave above 5
     * acts as wave 5, before any table is consulted.
     */
    public static List<ItemStack> rolls(ServerLevel level, RandomSource random, int wave, boolean canDropKey) {
        int w = Mth.clamp(wave, 1, 5);
        List<ItemStack> drops = new ArrayList<>();
        // These sets live only for this call, so duplicates are avoided within one drop roll but
        // not across separate calls.
        Set<ResourceKey<Enchantment>> usedBooks = new HashSet<>();
        Set<Item> usedUpgrades = new HashSet<>();

        // A single float gates all item picks. At wave 3, for example, items drop 62% of the time,
        // and the 38% miss yields no items at all.
        if (random.nextFloat() < dropChance(w)) {
            // nextInt(3) gives 0..2, so one to three picks are made.
            int rolls = 1 + random.nextInt(3);
            for (int i = 0; i < rolls; i++) {
                ItemStack stack = pick(level, random, w, usedBooks, usedUpgrades);
                // Keeps any empty stack out of the result list.
                if (!stack.isEmpty()) {
                    drops.add(stack);
                }
            }
        }

        // The key roll is independent of the item roll. Because && short-circuits, no random value
        // is drawn when canDropKey is false, which changes the sequence seen by later draws on the
        // same RandomSource.
        if (canDropKey && random.nextFloat() < keyChance(w)) {
            drops.add(new ItemStack(Items.TRIAL_KEY));
        }

        return drops;
    }

    /**
     * The chance rises by 0.12 per wave up to 0.74 at wave 4, then jumps to 0.88. The default arm
     * covers wave 5, the only other value rolls can pass.
     */
    private static float dropChance(int wave) {
        return switch (wave) {
            case 1 -> 0.38f;
            case 2 -> 0.50f;
            case 3 -> 0.62f;
            case 4 -> 0.74f;
            default -> 0.88f;
        };
    }

    /**
     * The key chance goes 8%, 11%, 14%, 16% and then 20% at wave 5 and beyond.
     */
    private static float keyChance(int wave) {
        return switch (wave) {
            case 1 -> 0.08f;
            case 2 -> 0.11f;
            case 3 -> 0.14f;
            case 4 -> 0.16f;
            default -> 0.20f;
        };
    }

    /**
     * Cumulative band edges over a 0..99 roll. At wave 1 the edges are 7, 21, 40 and 62, giving 7%
     * template, 14% book, 19% gear, 22% extra and 38% resource. At wave 5 they are 11, 33, 64 and
     * 86, which shifts weight to books and gear and leaves 14% for resources.
     */
    private static ItemStack pick(ServerLevel level, RandomSource random, int wave, Set<ResourceKey<Enchantment>> usedBooks, Set<Item> usedUpgrades) {
        int roll = random.nextInt(100);
        int upgradeUntil = 6 + wave;
        int bookUntil = upgradeUntil + 12 + wave * 2;
        int gearUntil = bookUntil + 16 + wave * 3;
        int extraUntil = gearUntil + 22;

        if (roll < upgradeUntil) {
            return uniqueUpgrade(random, wave, usedUpgrades);
        }
        if (roll < bookUntil) {
            return bookForWave(level, random, wave, usedBooks);
        }
        if (roll < gearUntil) {
            // Gear only passes through maybeEnchantGear, which leaves non-sword, non-mace,
            // non-armor, non-shield items such as bows or apples unchanged.
            return maybeEnchantGear(level, random, wave, gear(random, wave));
        }
        if (roll < extraUntil) {
            return extra(random, wave);
        }
        return resource(random, wave);
    }

    /**
     * Each wave has its own table with equally likely entries. Waves 1 to 3 draw from 10 entries,
     * while waves 4 and 5 draw from 9, so each entry there has about an 11% share.
     */
    private static ItemStack gear(RandomSource random, int wave) {
        return switch (wave) {
            case 1 -> switch (random.nextInt(10)) {
                case 0 -> new ItemStack(Items.LEATHER_HELMET);
                case 1 -> new ItemStack(Items.LEATHER_CHESTPLATE);
                case 2 -> new ItemStack(Items.GOLDEN_SWORD);
                case 3 -> new ItemStack(Items.STONE_SWORD);
                case 4 -> new ItemStack(Items.BOW);
                case 5 -> new ItemStack(Items.SHIELD);
                case 6 -> new ItemStack(Items.WOODEN_AXE);
                case 7 -> new ItemStack(Items.LEATHER_BOOTS);
                // 16 + nextInt(17) gives 16..32 arrows.
                case 8 -> new ItemStack(Items.ARROW, 16 + random.nextInt(17));
                default -> new ItemStack(Items.CROSSBOW);
            };
            case 2 -> switch (random.nextInt(10)) {
                case 0 -> new ItemStack(Items.IRON_SWORD);
                case 1 -> new ItemStack(Items.IRON_HELMET);
                case 2 -> new ItemStack(Items.IRON_CHESTPLATE);
                case 3 -> new ItemStack(Items.IRON_LEGGINGS);
                case 4 -> new ItemStack(Items.IRON_BOOTS);
                case 5 -> new ItemStack(Items.IRON_AXE);
                case 6 -> new ItemStack(Items.BOW);
                case 7 -> new ItemStack(Items.SHIELD);
                // 8 + nextInt(9) gives 8..16 spectral arrows.
                case 8 -> new ItemStack(Items.SPECTRAL_ARROW, 8 + random.nextInt(9));
                default -> new ItemStack(Items.GOLDEN_APPLE);
            };
            case 3 -> switch (random.nextInt(10)) {
                case 0 -> new ItemStack(Items.DIAMOND_SWORD);
                case 1 -> new ItemStack(Items.DIAMOND_HELMET);
                case 2 -> new ItemStack(Items.DIAMOND_CHESTPLATE);
                case 3 -> new ItemStack(Items.IRON_LEGGINGS);
                case 4 -> new ItemStack(Items.DIAMOND_AXE);
                case 5 -> new ItemStack(Items.DIAMOND_PICKAXE);
                case 6 -> new ItemStack(Items.BOW);
                case 7 -> new ItemStack(Items.GOLDEN_APPLE, 1 + random.nextInt(2));
                case 8 -> new ItemStack(Items.TRIDENT);
                default -> new ItemStack(Items.SHIELD);
            };
            case 4 -> switch (random.nextInt(9)) {
                case 0 -> new ItemStack(Items.DIAMOND_SWORD);
                case 1 -> new ItemStack(Items.DIAMOND_CHESTPLATE);
                case 2 -> new ItemStack(Items.DIAMOND_LEGGINGS);
                case 3 -> new ItemStack(Items.DIAMOND_BOOTS);
                case 4 -> new ItemStack(Items.NETHERITE_SCRAP);
                case 5 -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE);
                case 6 -> new ItemStack(Items.MACE);
                case 7 -> new ItemStack(Items.CROSSBOW);
                default -> new ItemStack(Items.TOTEM_OF_UNDYING);
            };
            default -> switch (random.nextInt(9)) {
                case 0 -> new ItemStack(Items.NETHERITE_SWORD);
                case 1 -> new ItemStack(Items.NETHERITE_HELMET);
                case 2 -> new ItemStack(Items.NETHERITE_CHESTPLATE);
                case 3 -> new ItemStack(Items.DIAMOND_LEGGINGS);
                case 4 -> new ItemStack(Items.HEAVY_CORE);
                case 5 -> new ItemStack(Items.TOTEM_OF_UNDYING);
                case 6 -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE);
                case 7 -> new ItemStack(Items.MACE);
                default -> new ItemStack(Items.NETHERITE_INGOT);
            };
        };
    }

    /**
     * All 18 entries are equally likely at every wave. The wave only swaps two outputs: ominous
     * bottles replace honey bottles from wave 4, and echo shards replace bones from wave 3.
     */
    private static ItemStack extra(RandomSource random, int wave) {
        return switch (random.nextInt(18)) {
            case 0 -> new ItemStack(Items.GOLDEN_APPLE, 1 + random.nextInt(2));
            case 1 -> new ItemStack(Items.ENDER_PEARL, 2 + random.nextInt(3));
            // 16 + nextInt(25) gives 16..40 arrows.
            case 2 -> new ItemStack(Items.ARROW, 16 + random.nextInt(25));
            case 3 -> new ItemStack(Items.SPECTRAL_ARROW, 8 + random.nextInt(9));
            case 4 -> new ItemStack(Items.GUNPOWDER, 4 + random.nextInt(8));
            case 5 -> new ItemStack(Items.BLAZE_ROD, 2 + random.nextInt(4));
            case 6 -> new ItemStack(Items.ENDER_EYE, 1 + random.nextInt(3));
            case 7 -> new ItemStack(Items.AMETHYST_SHARD, 4 + random.nextInt(8));
            case 8 -> new ItemStack(Items.GLOWSTONE_DUST, 6 + random.nextInt(10));
            case 9 -> new ItemStack(Items.QUARTZ, 8 + random.nextInt(12));
            case 10 -> new ItemStack(Items.SLIME_BALL, 4 + random.nextInt(6));
            case 11 -> new ItemStack(Items.NAME_TAG);
            case 12 -> new ItemStack(Items.SADDLE);
            case 13 -> new ItemStack(Items.FIREWORK_ROCKET, 4 + random.nextInt(8));
            case 14 -> new ItemStack(wave >= 4 ? Items.OMINOUS_BOTTLE : Items.HONEY_BOTTLE, 1 + random.nextInt(2));
            case 15 -> new ItemStack(Items.EXPERIENCE_BOTTLE, 4 + random.nextInt(8));
            case 16 -> new ItemStack(wave >= 3 ? Items.ECHO_SHARD : Items.BONE, 2 + random.nextInt(4));
            default -> new ItemStack(Items.COOKED_BEEF, 4 + random.nextInt(5));
        };
    }

    /**
     * Tries up to eight draws, and used.add both checks and records the item, so only an accepted
     * template is marked used. After eight repeats, a ninth draw is returned without checking, so
     * a duplicate is still possible.
     */
    private static ItemStack uniqueUpgrade(RandomSource random, int wave, Set<Item> used) {
        for (int i = 0; i < 8; i++) {
            ItemStack stack = upgrade(random, wave);
            if (used.add(stack.getItem())) {
                return stack;
            }
        }
        return upgrade(random, wave);
    }

    /**
     * Most counts go through stackOf, which never yields fewer than 3. The direct ItemStack arms,
     * such as diamonds at wave 3 or single netherite ingots, are the only way to get smaller
     * counts.
     */
    private static ItemStack resource(RandomSource random, int wave) {
        return switch (wave) {
            case 1 -> switch (random.nextInt(12)) {
                case 0 -> stackOf(Items.IRON_INGOT, random, 3, 5);
                case 1 -> stackOf(Items.COAL, random, 3, 8);
                case 2 -> stackOf(Items.RAW_IRON, random, 3, 6);
                case 3 -> stackOf(Items.IRON_NUGGET, random, 3, 12);
                case 4 -> stackOf(Items.LEATHER, random, 3, 5);
                case 5 -> stackOf(Items.BONE, random, 3, 6);
                case 6 -> stackOf(Items.ROTTEN_FLESH, random, 3, 8);
                case 7 -> stackOf(Items.STRING, random, 3, 7);
                case 8 -> stackOf(Items.GUNPOWDER, random, 3, 6);
                case 9 -> stackOf(Items.REDSTONE, random, 3, 8);
                case 10 -> stackOf(Items.COPPER_INGOT, random, 3, 6);
                default -> stackOf(Items.EXPERIENCE_BOTTLE, random, 3, 5);
            };
            case 2 -> switch (random.nextInt(7)) {
                case 0 -> stackOf(Items.IRON_INGOT, random, 3, 8);
                case 1 -> stackOf(Items.GOLD_INGOT, random, 3, 5);
                case 2 -> stackOf(Items.LAPIS_LAZULI, random, 3, 8);
                case 3 -> stackOf(Items.REDSTONE, random, 3, 8);
                case 4 -> new ItemStack(Items.GOLDEN_APPLE, 1 + random.nextInt(2));
                case 5 -> stackOf(Items.EXPERIENCE_BOTTLE, random, 3, 6);
                default -> stackOf(Items.COPPER_INGOT, random, 3, 7);
            };
            case 3 -> switch (random.nextInt(7)) {
                case 0 -> stackOf(Items.GOLD_INGOT, random, 3, 7);
                case 1 -> stackOf(Items.IRON_INGOT, random, 3, 9);
                case 2 -> new ItemStack(Items.DIAMOND, 1 + random.nextInt(2));
                case 3 -> new ItemStack(Items.GOLDEN_APPLE, 1 + random.nextInt(2));
                case 4 -> stackOf(Items.EXPERIENCE_BOTTLE, random, 3, 8);
                case 5 -> stackOf(Items.EMERALD, random, 3, 5);
                default -> stackOf(Items.LAPIS_LAZULI, random, 3, 10);
            };
            case 4 -> switch (random.nextInt(7)) {
                case 0 -> stackOf(Items.DIAMOND, random, 3, 5);
                // The scrap count is 1, or 2 when the float falls below 0.35.
                case 1 -> new ItemStack(Items.NETHERITE_SCRAP, 1 + (random.nextFloat() < 0.35f ? 1 : 0));
                case 2 -> stackOf(Items.EMERALD, random, 3, 7);
                case 3 -> new ItemStack(Items.GOLDEN_APPLE, 1 + random.nextInt(2));
                case 4 -> new ItemStack(Items.ECHO_SHARD, 1 + random.nextInt(2));
                case 5 -> stackOf(Items.EXPERIENCE_BOTTLE, random, 3, 10);
                default -> stackOf(Items.GOLD_INGOT, random, 3, 8);
            };
            default -> switch (random.nextInt(8)) {
                case 0 -> new ItemStack(Items.NETHERITE_INGOT);
                case 1 -> stackOf(Items.DIAMOND, random, 3, 8);
                case 2 -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE);
                case 3 -> new ItemStack(Items.TOTEM_OF_UNDYING);
                case 4 -> stackOf(Items.ECHO_SHARD, random, 3, 5);
                case 5 -> new ItemStack(Items.HEAVY_CORE);
                case 6 -> new ItemStack(Items.OMINOUS_BOTTLE);
                default -> stackOf(Items.EXPERIENCE_BOTTLE, random, 3, 12);
            };
        };
    }

    /**
     * The arrays are rebuilt on every call. Waves 1 and 2 pick from early, wave 3 picks early or
     * mid on a coin flip, wave 4 gives the netherite upgrade 25% of the time and mid otherwise,
     * and wave 5 picks one of the five late entries at 20% each.
     */
    private static ItemStack upgrade(RandomSource random, int wave) {
        Item[] early = {
                Items.COAST_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.DUNE_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.WILD_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.SENTRY_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.WAYFINDER_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.SHAPER_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.HOST_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.RAISER_ARMOR_TRIM_SMITHING_TEMPLATE
        };
        Item[] mid = {
                Items.EYE_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.SNOUT_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.RIB_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.TIDE_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.WARD_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.SPIRE_ARMOR_TRIM_SMITHING_TEMPLATE
        };
        Item[] late = {
                Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE,
                Items.SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.VEX_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.FLOW_ARMOR_TRIM_SMITHING_TEMPLATE,
                Items.BOLT_ARMOR_TRIM_SMITHING_TEMPLATE
        };

        if (wave <= 2) {
            return new ItemStack(early[random.nextInt(early.length)]);
        }
        if (wave == 3) {
            // The coin flip is drawn before the index, so the pool choice and the entry choice
            // each consume one random value.
            return new ItemStack(random.nextBoolean() ? mid[random.nextInt(mid.length)] : early[random.nextInt(early.length)]);
        }
        if (wave == 4) {
            if (random.nextFloat() < 0.25f) {
                return new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE);
            }
            return new ItemStack(mid[random.nextInt(mid.length)]);
        }
        return new ItemStack(late[random.nextInt(late.length)]);
    }

    /**
     * Mending is absent from the pool below, so this branch is its only source. The float is drawn
     * before used.add, so Mending is recorded as used only once the 3.5% roll at wave 4 or above
     * succeeds.
     */
    private static ItemStack bookForWave(ServerLevel level, RandomSource random, int wave, Set<ResourceKey<Enchantment>> used) {
        if (wave >= 4 && random.nextFloat() < 0.035f && used.add(Enchantments.MENDING)) {
            return book(level, Enchantments.MENDING, 1);
        }

        // Copied into an ArrayList because the List.of result is immutable and shuffle needs to
        // reorder it.
        List<ResourceKey<Enchantment>> pool = new ArrayList<>(List.of(
                Enchantments.SHARPNESS,
                Enchantments.SMITE,
                Enchantments.BANE_OF_ARTHROPODS,
                Enchantments.PROTECTION,
                Enchantments.FIRE_PROTECTION,
                Enchantments.PROJECTILE_PROTECTION,
                Enchantments.BLAST_PROTECTION,
                Enchantments.FEATHER_FALLING,
                Enchantments.THORNS,
                Enchantments.EFFICIENCY,
                Enchantments.UNBREAKING,
                Enchantments.FORTUNE,
                Enchantments.POWER,
                Enchantments.PUNCH,
                Enchantments.FLAME,
                Enchantments.LOOTING,
                Enchantments.KNOCKBACK,
                Enchantments.FIRE_ASPECT,
                Enchantments.SWEEPING_EDGE,
                Enchantments.RESPIRATION,
                Enchantments.AQUA_AFFINITY,
                Enchantments.DEPTH_STRIDER,
                Enchantments.FROST_WALKER,
                Enchantments.SOUL_SPEED,
                Enchantments.SWIFT_SNEAK,
                Enchantments.SILK_TOUCH,
                Enchantments.INFINITY,
                Enchantments.LOYALTY,
                Enchantments.RIPTIDE,
                Enchantments.CHANNELING,
                Enchantments.PIERCING,
                Enchantments.QUICK_CHARGE,
                Enchantments.MULTISHOT,
                Enchantments.LUCK_OF_THE_SEA,
                Enchantments.LURE
        ));
        // The shuffle uses a java.util.Random seeded from the RandomSource, so the order still
        // follows the RandomSource's state.
        Collections.shuffle(pool, new Random(random.nextLong()));

        ResourceKey<Enchantment> chosen = null;
        for (ResourceKey<Enchantment> key : pool) {
            // Takes the first enchantment in shuffled order that has not yet been used in this
            // roll and marks it used in the same step.
            if (used.add(key)) {
                chosen = key;
                break;
            }
        }
        // Only reached when every pool entry is already used, in which case a repeat is accepted.
        if (chosen == null) {
            chosen = pool.getFirst();
        }

        // The cap never exceeds the enchantment's own maximum level, so Knockback (max 2) caps at 2.
        int cap = Math.min(capFor(chosen), level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(chosen).value().getMaxLevel());
        // The upper bound is the full cap at wave 5 and one below the cap otherwise, but never
        // below 1. For Sharpness, with cap 5, wave 3 yields 3 or 2 under a bound of 4. Wave 1
        // yields 1 or 0, which clamps to 1. Unbreaking, with cap 3, at wave 4 yields 4 or 3, which
        // clamps to the bound of 2.
        int lvl = Mth.clamp(wave - random.nextInt(2), 1, Math.min(cap, wave == 5 ? cap : Math.max(1, cap - 1)));
        // These enchantments are pinned to level 1 regardless of what the clamp produced.
        if (chosen == Enchantments.SILK_TOUCH || chosen == Enchantments.INFINITY || chosen == Enchantments.AQUA_AFFINITY
                || chosen == Enchantments.CHANNELING || chosen == Enchantments.MULTISHOT || chosen == Enchantments.FLAME) {
            lvl = 1;
        }
        return book(level, chosen, lvl);
    }

    /**
     * Returns a per-enchantment ceiling that bookForWave further limits by the registry's maximum
     * level. The nested list returns 3, the protection types, Feather Falling and Thorns return 4,
     * and every other key returns 5.
     */
    private static int capFor(ResourceKey<Enchantment> key) {
        if (key == Enchantments.PROTECTION || key == Enchantments.FIRE_PROTECTION || key == Enchantments.PROJECTILE_PROTECTION
                || key == Enchantments.BLAST_PROTECTION || key == Enchantments.FEATHER_FALLING || key == Enchantments.THORNS
                || key == Enchantments.FORTUNE || key == Enchantments.LOOTING || key == Enchantments.SWEEPING_EDGE
                || key == Enchantments.RESPIRATION || key == Enchantments.DEPTH_STRIDER || key == Enchantments.SOUL_SPEED
                || key == Enchantments.SWIFT_SNEAK || key == Enchantments.QUICK_CHARGE || key == Enchantments.LUCK_OF_THE_SEA
                || key == Enchantments.LURE || key == Enchantments.UNBREAKING) {
            return key == Enchantments.UNBREAKING || key == Enchantments.QUICK_CHARGE || key == Enchantments.RESPIRATION
                    || key == Enchantments.DEPTH_STRIDER || key == Enchantments.SOUL_SPEED || key == Enchantments.SWIFT_SNEAK
                    || key == Enchantments.LOOTING || key == Enchantments.FORTUNE || key == Enchantments.LUCK_OF_THE_SEA
                    || key == Enchantments.LURE || key == Enchantments.SWEEPING_EDGE ? 3 : 4;
        }
        return 5;
    }

    /**
     * Raises min to at least 3 and max to at least that floor, then draws inclusively. For
     * example, (DIAMOND, 3, 5) computes 3 + nextInt(3), giving 3..5. A call with max below 3
     * returns exactly 3.
     */
    private static ItemStack stackOf(Item item, RandomSource random, int min, int max) {
        int lo = Math.max(3, min);
        int hi = Math.max(lo, max);
        return new ItemStack(item, lo + random.nextInt(hi - lo + 1));
    }

    /**
     * Ineligible stacks come back as the same instance with no random value drawn. The wave is not
     * clamped here, so the chance is 0.40 at wave 1 and 0.88 at wave 5, and past wave 6 it exceeds
     * 1 so enchanting always happens.
     */
    public static ItemStack maybeEnchantGear(ServerLevel level, RandomSource random, int wave, ItemStack stack) {
        if (!isSwordMaceOrArmor(stack) && !stack.is(Items.SHIELD)) return stack;
        float chance = 0.28f + wave * 0.12f;
        if (random.nextFloat() >= chance) return stack;
        return enchantGear(level, random, wave, stack);
    }

    /**
     * Works on copies, so the caller's stack is never modified. Power is 12 + 6·wave plus 0..7,
     * which is 18..25 at wave 1 and 42..49 at wave 5. Every enchantment holder in the registry is
     * offered to the library routine.
     */
    public static ItemStack enchantGear(ServerLevel level, RandomSource random, int wave, ItemStack stack) {
        if (stack.isEmpty()) return stack;

        int power = 12 + wave * 6 + random.nextInt(8);
        ItemStack enchanted = EnchantmentHelper.enchantItem(
                random,
                stack.copy(),
                power,
                level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).holders().map(h -> (Holder<Enchantment>) h)
        );

        // If the routine returns an empty stack, the unenchanted copy is used instead.
        if (enchanted.isEmpty()) enchanted = stack.copy();
        // Ensures the result carries at least Unbreaking when the random enchanting added nothing.
        if (!enchanted.isEnchanted()) applyFallbackEnchants(level, random, enchanted, wave);
        return enchanted;
    }

    /**
     * Empty and non-armor stacks are returned as the same instance. Armor gets a copy whose trim
     * component is set to netherite material with the silence pattern, replacing any trim already
     * there. Both registry lookups throw if the key is absent.
     */
    public static ItemStack applyUpgradeTrim(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty() || !isArmor(stack)) return stack;
        ItemStack trimmed = stack.copy();
        var material = level.registryAccess().registryOrThrow(Registries.TRIM_MATERIAL).getHolderOrThrow(TrimMaterials.NETHERITE);
        var pattern = level.registryAccess().registryOrThrow(Registries.TRIM_PATTERN).getHolderOrThrow(TrimPatterns.SILENCE);
        trimmed.set(DataComponents.TRIM, new ArmorTrim(material, pattern));
        return trimmed;
    }

    /**
     * Unbreaking is 1 + wave/2 clamped to 1..3, so wave 1 gives 1, waves 2 and 3 give 2, and waves
     * 4 and above give 3. Armor also gets Protection up to 4, and swords or the mace get Sharpness
     * up to 5, both at the clamped wave.
     */
    private static void applyFallbackEnchants(ServerLevel level, RandomSource random, ItemStack stack, int wave) {
        int unbreaking = Mth.clamp(1 + wave / 2, 1, 3);
        enchant(level, stack, Enchantments.UNBREAKING, unbreaking);

        if (isArmor(stack)) {
            enchant(level, stack, Enchantments.PROTECTION, Mth.clamp(wave, 1, 4));
        } else if (stack.is(ItemTags.SWORDS) || stack.is(Items.MACE)) {
            enchant(level, stack, Enchantments.SHARPNESS, Mth.clamp(wave, 1, 5));
        } else if (stack.is(Items.SHIELD) && wave >= 4 && random.nextFloat() < 0.12f) {
            enchant(level, stack, Enchantments.UNBREAKING, 2);
        }
    }

    /**
     * Levels below 1 are raised to 1. getHolderOrThrow throws if the key is missing from the
     * level's enchantment registry.
     */
    private static void enchant(ServerLevel level, ItemStack stack, ResourceKey<Enchantment> key, int enchLevel) {
        var holder = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(key);
        stack.enchant(holder, Math.max(1, enchLevel));
    }

    /**
     * Armor is recognized by the four slot tags, so shields, elytra and horse armor fall outside
     * it unless those tags contain them.
     */
    private static boolean isArmor(ItemStack stack) {
        return stack.is(ItemTags.HEAD_ARMOR) || stack.is(ItemTags.CHEST_ARMOR)
                || stack.is(ItemTags.LEG_ARMOR) || stack.is(ItemTags.FOOT_ARMOR);
    }

    private static boolean isSwordMaceOrArmor(ItemStack stack) {
        return stack.is(ItemTags.SWORDS) || stack.is(Items.MACE) || isArmor(stack);
    }

    /**
     * Builds a single-enchantment book, with levels below 1 raised to 1.
     */
    private static ItemStack book(ServerLevel level, ResourceKey<Enchantment> key, int enchLevel) {
        var holder = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(key);
        return EnchantedBookItem.createForEnchantment(new EnchantmentInstance(holder, Math.max(1, enchLevel)));
    }
}

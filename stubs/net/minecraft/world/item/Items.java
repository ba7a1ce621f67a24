// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the vanilla items the mod names.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers each named vanilla item under the default namespace, deriving its properties from the
 * name rather than setting them per item as the game does. Tools and armour take an enchantment
 * value from the name's first word, and bow, crossbow, trident and mace take 1. Enchantable items
 * and a few named ones stack to 1, and netherite gear other than templates resists fire. So golden
 * helmets and leggings get 22 and iron swords and axes get 9, where the game gives 25 and 14, and
 * a mace gets 1 rather than 15.
 */
public final class Items {
    public static final Item AIR = register("air"), AMETHYST_SHARD = register("amethyst_shard"), ARROW = register("arrow"),
            BLAZE_ROD = register("blaze_rod"),
            BOLT_ARMOR_TRIM_SMITHING_TEMPLATE = register("bolt_armor_trim_smithing_template"), BONE = register("bone"),
            BOW = register("bow"), CHORUS_FRUIT = register("chorus_fruit"), COAL = register("coal"),
            COAST_ARMOR_TRIM_SMITHING_TEMPLATE = register("coast_armor_trim_smithing_template"),
            COOKED_BEEF = register("cooked_beef"), COPPER_INGOT = register("copper_ingot"), CROSSBOW = register("crossbow"),
            DIAMOND = register("diamond"), DIAMOND_AXE = register("diamond_axe"), DIAMOND_BOOTS = register("diamond_boots"),
            DIAMOND_CHESTPLATE = register("diamond_chestplate"), DIAMOND_HELMET = register("diamond_helmet"),
            DIAMOND_LEGGINGS = register("diamond_leggings"), DIAMOND_PICKAXE = register("diamond_pickaxe"),
            DIAMOND_SWORD = register("diamond_sword"),
            DUNE_ARMOR_TRIM_SMITHING_TEMPLATE = register("dune_armor_trim_smithing_template"),
            ECHO_SHARD = register("echo_shard"), EMERALD = register("emerald"),
            ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple"), ENDER_EYE = register("ender_eye"),
            ENDER_PEARL = register("ender_pearl"), EXPERIENCE_BOTTLE = register("experience_bottle"),
            EYE_ARMOR_TRIM_SMITHING_TEMPLATE = register("eye_armor_trim_smithing_template"),
            FIREWORK_ROCKET = register("firework_rocket"),
            FLOW_ARMOR_TRIM_SMITHING_TEMPLATE = register("flow_armor_trim_smithing_template"),
            GLOWSTONE_DUST = register("glowstone_dust"), GOLDEN_APPLE = register("golden_apple"),
            GOLDEN_HELMET = register("golden_helmet"), GOLDEN_LEGGINGS = register("golden_leggings"),
            GOLDEN_SWORD = register("golden_sword"), GOLD_INGOT = register("gold_ingot"), GUNPOWDER = register("gunpowder"),
            HEAVY_CORE = register("heavy_core"), HONEY_BOTTLE = register("honey_bottle"),
            HOST_ARMOR_TRIM_SMITHING_TEMPLATE = register("host_armor_trim_smithing_template"),
            IRON_AXE = register("iron_axe"), IRON_BOOTS = register("iron_boots"),
            IRON_CHESTPLATE = register("iron_chestplate"), IRON_HELMET = register("iron_helmet"),
            IRON_INGOT = register("iron_ingot"), IRON_LEGGINGS = register("iron_leggings"),
            IRON_NUGGET = register("iron_nugget"), IRON_SWORD = register("iron_sword"),
            LAPIS_LAZULI = register("lapis_lazuli"), LEATHER = register("leather"),
            LEATHER_BOOTS = register("leather_boots"), LEATHER_CHESTPLATE = register("leather_chestplate"),
            LEATHER_HELMET = register("leather_helmet"), MACE = register("mace"), MILK_BUCKET = register("milk_bucket"),
            NAME_TAG = register("name_tag"), NETHERITE_BOOTS = register("netherite_boots"),
            NETHERITE_CHESTPLATE = register("netherite_chestplate"), NETHERITE_HELMET = register("netherite_helmet"),
            NETHERITE_INGOT = register("netherite_ingot"), NETHERITE_LEGGINGS = register("netherite_leggings"),
            NETHERITE_SCRAP = register("netherite_scrap"), NETHERITE_SWORD = register("netherite_sword"),
            NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template"),
            OMINOUS_BOTTLE = register("ominous_bottle"), QUARTZ = register("quartz"),
            RAISER_ARMOR_TRIM_SMITHING_TEMPLATE = register("raiser_armor_trim_smithing_template"),
            RAW_IRON = register("raw_iron"), REDSTONE = register("redstone"),
            RIB_ARMOR_TRIM_SMITHING_TEMPLATE = register("rib_armor_trim_smithing_template"),
            ROTTEN_FLESH = register("rotten_flesh"), SADDLE = register("saddle"),
            SENTRY_ARMOR_TRIM_SMITHING_TEMPLATE = register("sentry_armor_trim_smithing_template"),
            SHAPER_ARMOR_TRIM_SMITHING_TEMPLATE = register("shaper_armor_trim_smithing_template"),
            SHIELD = register("shield"),
            SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE = register("silence_armor_trim_smithing_template"),
            SLIME_BALL = register("slime_ball"),
            SNOUT_ARMOR_TRIM_SMITHING_TEMPLATE = register("snout_armor_trim_smithing_template"),
            SPECTRAL_ARROW = register("spectral_arrow"),
            SPIRE_ARMOR_TRIM_SMITHING_TEMPLATE = register("spire_armor_trim_smithing_template"), STONE = register("stone"),
            STONE_SWORD = register("stone_sword"), STRING = register("string"),
            TIDE_ARMOR_TRIM_SMITHING_TEMPLATE = register("tide_armor_trim_smithing_template"),
            TOTEM_OF_UNDYING = register("totem_of_undying"), TRIAL_KEY = register("trial_key"),
            TRIDENT = register("trident"), VEX_ARMOR_TRIM_SMITHING_TEMPLATE = register("vex_armor_trim_smithing_template"),
            WARD_ARMOR_TRIM_SMITHING_TEMPLATE = register("ward_armor_trim_smithing_template"),
            WAYFINDER_ARMOR_TRIM_SMITHING_TEMPLATE = register("wayfinder_armor_trim_smithing_template"),
            WILD_ARMOR_TRIM_SMITHING_TEMPLATE = register("wild_armor_trim_smithing_template"),
            WIND_CHARGE = register("wind_charge"), WOODEN_AXE = register("wooden_axe"),
            WOODEN_SWORD = register("wooden_sword");
    public static final Item BUCKET = register("bucket", BucketItem::new), WATER_BUCKET = register("water_bucket", BucketItem::new),
            LAVA_BUCKET = register("lava_bucket", BucketItem::new), ENCHANTED_BOOK = register("enchanted_book", EnchantedBookItem::new);

    private static Item register(String name) {
        return register(name, Item::new);
    }

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        Item.Properties properties = new Item.Properties();
        if (name.matches(".+_(sword|axe|pickaxe|helmet|chestplate|leggings|boots)")) {
            properties.enchantmentValue = switch (name.substring(0, name.indexOf('_'))) {
                case "golden" -> 22;
                case "leather", "wooden", "netherite" -> 15;
                case "stone" -> 5;
                case "iron" -> 9;
                default -> 10;
            };
        } else if (name.matches("bow|crossbow|trident|mace")) {
            properties.enchantmentValue = 1;
        }
        if (properties.enchantmentValue > 0 || name.matches("shield|saddle|totem_of_undying|enchanted_book|.+_bucket")) {
            properties.stacksTo(1);
        } else if (name.matches("ender_pearl|honey_bottle|bucket")) {
            properties.stacksTo(16);
        }
        if (name.startsWith("netherite_") && !name.endsWith("_template")) properties.fireResistant();
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), factory.apply(properties)).value();
    }
}

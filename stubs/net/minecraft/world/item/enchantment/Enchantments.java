// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the vanilla enchantments and their registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers each listed vanilla enchantment, with the game's maximum level, in a static registry
 * as its key is created. The game loads enchantments from data packs instead, so here they exist
 * before any world does.
 */
public final class Enchantments {
    private static final Registry<Enchantment> REGISTRY = new Registry<>(Registries.ENCHANTMENT);
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = key("aqua_affinity", 1),
            BANE_OF_ARTHROPODS = key("bane_of_arthropods", 5), BLAST_PROTECTION = key("blast_protection", 4),
            CHANNELING = key("channeling", 1), DEPTH_STRIDER = key("depth_strider", 3), EFFICIENCY = key("efficiency", 5),
            FEATHER_FALLING = key("feather_falling", 4), FIRE_ASPECT = key("fire_aspect", 2),
            FIRE_PROTECTION = key("fire_protection", 4), FLAME = key("flame", 1), FORTUNE = key("fortune", 3),
            FROST_WALKER = key("frost_walker", 2), INFINITY = key("infinity", 1), KNOCKBACK = key("knockback", 2),
            LOOTING = key("looting", 3), LOYALTY = key("loyalty", 3), LUCK_OF_THE_SEA = key("luck_of_the_sea", 3),
            LURE = key("lure", 3), MENDING = key("mending", 1), MULTISHOT = key("multishot", 1), PIERCING = key("piercing", 4),
            POWER = key("power", 5), PROJECTILE_PROTECTION = key("projectile_protection", 4), PROTECTION = key("protection", 4),
            PUNCH = key("punch", 2), QUICK_CHARGE = key("quick_charge", 3), RESPIRATION = key("respiration", 3),
            RIPTIDE = key("riptide", 3), SHARPNESS = key("sharpness", 5), SILK_TOUCH = key("silk_touch", 1), SMITE = key("smite", 5),
            SOUL_SPEED = key("soul_speed", 3), SWEEPING_EDGE = key("sweeping_edge", 3), SWIFT_SNEAK = key("swift_sneak", 3),
            THORNS = key("thorns", 3), UNBREAKING = key("unbreaking", 3);

    public static Registry<Enchantment> registry() {
        return REGISTRY;
    }

    private static ResourceKey<Enchantment> key(String name, int maxLevel) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        REGISTRY.register(id, new Enchantment(maxLevel));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}

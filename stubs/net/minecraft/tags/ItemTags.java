// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): item tags.
package net.minecraft.tags;

import static net.minecraft.world.item.Items.*;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Fixed members, unlike Minecraft's data-loaded tags; some items, such as the golden chestplate,
 * are absent.
 */
public final class ItemTags {
    public static final TagKey<Item> SWORDS = tag("swords").add(WOODEN_SWORD, STONE_SWORD, GOLDEN_SWORD, IRON_SWORD, DIAMOND_SWORD, NETHERITE_SWORD),
            HEAD_ARMOR = tag("head_armor").add(LEATHER_HELMET, GOLDEN_HELMET, IRON_HELMET, DIAMOND_HELMET, NETHERITE_HELMET),
            CHEST_ARMOR = tag("chest_armor").add(LEATHER_CHESTPLATE, IRON_CHESTPLATE, DIAMOND_CHESTPLATE, NETHERITE_CHESTPLATE),
            LEG_ARMOR = tag("leg_armor").add(GOLDEN_LEGGINGS, IRON_LEGGINGS, DIAMOND_LEGGINGS, NETHERITE_LEGGINGS),
            FOOT_ARMOR = tag("foot_armor").add(LEATHER_BOOTS, IRON_BOOTS, DIAMOND_BOOTS, NETHERITE_BOOTS);

    private static TagKey<Item> tag(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}

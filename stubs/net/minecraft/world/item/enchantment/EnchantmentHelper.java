// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): random enchanting.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Adds one to three random distinct options at level 1 + power/10, capped by their maximum,
 * instead of the game's weighted pick.
 */
public final class EnchantmentHelper {
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int power, Stream<Holder<Enchantment>> options) {
        if (stack.getItem().getEnchantmentValue() == 0) return stack;
        List<Holder<Enchantment>> pool = new ArrayList<>(options.toList());
        for (int n = 1 + random.nextInt(3); n > 0 && !pool.isEmpty(); n--) {
            Holder<Enchantment> pick = pool.remove(random.nextInt(pool.size()));
            stack.enchant(pick, Math.min(pick.value().getMaxLevel(), 1 + power / 10));
        }
        return stack;
    }
}

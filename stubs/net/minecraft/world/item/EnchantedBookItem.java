// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the enchanted book item.
package net.minecraft.world.item;

import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    public static ItemStack createForEnchantment(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.ENCHANTED_BOOK);
        // The game keeps a book's enchantment as a stored enchantment, not one applied to the
        // stack.
        stack.enchant(instance.enchantment, instance.level);
        return stack;
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an item type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Map<DataComponentType<?>, Object> defaults;
    private final int enchantmentValue;

    public Item(Properties properties) {
        defaults = Map.copyOf(properties.components);
        enchantmentValue = properties.enchantmentValue;
    }

    @Override
    public Item asItem() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T components(DataComponentType<T> type) {
        return (T) defaults.get(type);
    }

    public int getDefaultMaxStackSize() {
        return components(DataComponents.MAX_STACK_SIZE);
    }

    public int getEnchantmentValue() {
        return enchantmentValue;
    }

    /**
     * This gives the literal registry path, while the game returns the item's translatable
     * description.
     */
    public Component getName(ItemStack stack) {
        return Component.literal(BuiltInRegistries.ITEM.getKey(this).getPath());
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /**
     * Here an enchanted stack glints even when the override is false, while in the game a set
     * override decides on its own.
     */
    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted() || Boolean.TRUE.equals(stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>();
        int enchantmentValue;

        public Properties() {
            stacksTo(64);
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties fireResistant() {
            return component(DataComponents.FIRE_RESISTANT, true);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}

/*
 * Defines the ritual item: one per stack, fire-resistant, always shown with an enchantment glint,
 * a fixed red bold name and one gray italic tooltip line. Using it on a block does nothing more on
 * the client. On the server the whole attempt goes to RitualManager.tryStart, which decides
 * whether a ritual starts and whether the stack is consumed.
 */
package com.garrebex.item;

import com.garrebex.ritual.RitualManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

public class OblivionItem extends Item {
    /**
     * Built once when the class loads, and getName returns this same component for every stack.
     */
    public static final Component DISPLAY_NAME = buildName();

    public OblivionItem() {
        super(new Properties()
                .stacksTo(1)
                .fireResistant()
                .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    }

    private static Component buildName() {
        return Component.literal("Забвение").withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    @Override
    public Component getName(ItemStack stack) {
        return DISPLAY_NAME;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Кто стоит рядом — войдёт в круг с тобой.")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client answers SUCCESS at once; only the server runs the checks and may start a
        // ritual.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        return RitualManager.tryStart(context);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }
}

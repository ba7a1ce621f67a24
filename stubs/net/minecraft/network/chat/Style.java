// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a text style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting getColor, boolean isBold, boolean isItalic) {
    public static final Style EMPTY = new Style(null, false, false);

    Style apply(ChatFormatting format) {
        // Ignores underline, strikethrough and reset, unlike the game.
        return new Style(format.isColor() ? format : getColor, isBold || format == ChatFormatting.BOLD,
                isItalic || format == ChatFormatting.ITALIC);
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
    RED, BOLD, DARK_GRAY, ITALIC, DARK_RED, GOLD, YELLOW;

    public boolean isColor() {
        return this != BOLD && this != ITALIC;
    }
}

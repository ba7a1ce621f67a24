// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): hand of an interaction.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}

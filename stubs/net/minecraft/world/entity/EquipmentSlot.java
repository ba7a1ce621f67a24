// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an enum the mod names.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}

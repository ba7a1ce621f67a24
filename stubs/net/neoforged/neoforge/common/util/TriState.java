// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a yes / no / default answer.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, DEFAULT, FALSE
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the dist the game was started as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist;

    private FMLEnvironment() {
    }
}

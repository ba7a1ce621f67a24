// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the vanilla trim patterns and their registry.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers eighteen vanilla trim patterns, each using its own name as asset id.
 */
public final class TrimPatterns {
    private static final Registry<TrimPattern> REGISTRY = new Registry<>(Registries.TRIM_PATTERN);
    public static final ResourceKey<TrimPattern> SILENCE = ResourceKey.create(Registries.TRIM_PATTERN, ResourceLocation.withDefaultNamespace("silence"));

    static {
        for (String name : "sentry dune coast wild ward eye vex tide snout rib spire wayfinder shaper silence raiser host flow bolt".split(" ")) {
            REGISTRY.register(ResourceLocation.withDefaultNamespace(name), new TrimPattern(name));
        }
    }

    public static Registry<TrimPattern> registry() {
        return REGISTRY;
    }
}

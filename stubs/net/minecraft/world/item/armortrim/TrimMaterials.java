// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the vanilla trim materials and their registry.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers ten vanilla trim materials, each using its own name as asset name.
 */
public final class TrimMaterials {
    private static final Registry<TrimMaterial> REGISTRY = new Registry<>(Registries.TRIM_MATERIAL);
    public static final ResourceKey<TrimMaterial> NETHERITE = ResourceKey.create(Registries.TRIM_MATERIAL, ResourceLocation.withDefaultNamespace("netherite"));

    static {
        for (String name : "quartz iron netherite redstone copper gold emerald diamond lapis amethyst".split(" ")) {
            REGISTRY.register(ResourceLocation.withDefaultNamespace(name), new TrimMaterial(name));
        }
    }

    public static Registry<TrimMaterial> registry() {
        return REGISTRY;
    }
}

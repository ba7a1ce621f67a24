// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): damage type keys and their registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Damage type keys, registered in a static registry at class load.
 */
public final class DamageTypes {
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    private static final Registry<DamageType> REGISTRY = new Registry<>(Registries.DAMAGE_TYPE);

    static {
        for (ResourceKey<DamageType> key : java.util.List.of(MAGIC, INDIRECT_MAGIC, WITHER, FALL, PLAYER_ATTACK, MOB_ATTACK,
                ARROW, FELL_OUT_OF_WORLD, GENERIC_KILL)) {
            // msgId is the key's path here, e.g. "out_of_world"; Minecraft's own ids differ, such
            // as "outOfWorld" or "player".
            REGISTRY.register(key.location(), new DamageType(key.location().getPath()));
        }
    }

    private DamageTypes() {}

    public static Registry<DamageType> registry() {
        return REGISTRY;
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}

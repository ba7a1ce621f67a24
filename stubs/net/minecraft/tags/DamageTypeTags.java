// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): damage type tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/**
 * Members are fixed in code here; Minecraft fills these tags from data packs.
 */
public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FALL = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.withDefaultNamespace("is_fall")).add(DamageTypes.FALL);
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.withDefaultNamespace("bypasses_invulnerability")).add(DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL);

    private DamageTypeTags() {}
}

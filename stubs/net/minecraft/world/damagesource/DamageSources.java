// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): damage source factory.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/**
 * Builds damage sources from one static registry, not from the level's registry access as in
 * Minecraft.
 */
public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key) {
        return source(key, null, null);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity causing, Entity direct) {
        return new DamageSource(DamageTypes.registry().getHolderOrThrow(key), causing, direct);
    }

    public DamageSource wither() {
        return source(DamageTypes.WITHER);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource playerAttack(Entity player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, causing, direct);
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a hit: its type, the entity that caused it and the one that dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public record DamageSource(Holder.Reference<DamageType> type, Entity getEntity, Entity getDirectEntity) {
    public boolean is(TagKey<DamageType> tag) {
        return tag.contains(type.key());
    }

    public boolean is(net.minecraft.resources.ResourceKey<DamageType> key) {
        return type.key() == key;
    }
}

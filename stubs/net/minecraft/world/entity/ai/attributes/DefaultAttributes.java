// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the attributes of each living entity type; mods add theirs through EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;

/**
 * Only the player and the two skeleton kinds have attributes here, while the game's table covers
 * every vanilla living type, so here any other type throws unless put first.
 */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>(Map.of(
            EntityType.PLAYER, new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH, 20.0)
                    .add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1).build(),
            EntityType.SKELETON, AbstractSkeleton.createAttributes().build(),
            EntityType.WITHER_SKELETON, AbstractSkeleton.createAttributes().add(Attributes.ATTACK_DAMAGE, 4.0).build()));

    private DefaultAttributes() {}

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attributes for entity type " + type);
        return supplier;
    }
}

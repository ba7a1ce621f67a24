package com.garrebex;

import com.garrebex.entity.RitualMinionSkeleton;
import com.garrebex.entity.RitualWitherSkeleton;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Кастомные мобы ритуала:
 *  - иссушённый скелет (ritual_wither),
 *  - его копии (ritual_minion).
 */
public final class ModEntities {

    /**
     * Attached to the mod event bus in the GarrebexMod constructor. The holders below resolve only
     * after that registration has run.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, GarrebexMod.MOD_ID);

    /**
     * Hitbox and eye height match the vanilla wither skeleton. The 1.2 scale in
     * RitualWitherRenderer is visual only and does not grow this box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RitualWitherSkeleton>> RITUAL_WITHER =
        ENTITY_TYPES.register("ritual_wither", () -> EntityType.Builder
            // fireImmune — не горит на солнце и в огне
                .of(RitualWitherSkeleton::new, MobCategory.MONSTER)
                .sized(0.7f, 2.4f)
                .eyeHeight(2.1f)
                .fireImmune()
            .clientTrackingRange(10).updateInterval(1)
            .build("ritual_wither"));

    /**
     * Size and eye height match the vanilla skeleton.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RitualMinionSkeleton>> RITUAL_MINION =
        ENTITY_TYPES.register("ritual_minion", () -> EntityType.Builder
            .of(RitualMinionSkeleton::new, MobCategory.MONSTER)
            .sized(0.6f, 1.99f)
                .eyeHeight(1.74f)
                .fireImmune()
            .clientTrackingRange(10).updateInterval(1)
            .build("ritual_minion"));

    private ModEntities() {}
}

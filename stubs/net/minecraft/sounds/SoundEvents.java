// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): vanilla sound events.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds a fixed set of vanilla sound events by id.
 */
public final class SoundEvents {
    private static final ResourceKey<Registry<SoundEvent>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("sound_event"));
    public static final SoundEvent WITHER_SHOOT = e("entity.wither.shoot"), WITHER_SPAWN = e("entity.wither.spawn"),
            WITHER_DEATH = e("entity.wither.death"), EVOKER_PREPARE_SUMMON = e("entity.evoker.prepare_summon"),
            EVOKER_CAST_SPELL = e("entity.evoker.cast_spell"), SKELETON_AMBIENT = e("entity.skeleton.ambient"),
            SHULKER_BULLET_HIT = e("entity.shulker_bullet.hit"), FIRECHARGE_USE = e("item.firecharge.use"),
            SCULK_SHRIEKER_SHRIEK = e("block.sculk_shrieker.shriek"), BEACON_ACTIVATE = e("block.beacon.activate"),
            BEACON_DEACTIVATE = e("block.beacon.deactivate"), ENDER_DRAGON_GROWL = e("entity.ender_dragon.growl"),
            UI_TOAST_CHALLENGE_COMPLETE = e("ui.toast.challenge_complete"), END_PORTAL_SPAWN = e("block.end_portal.spawn"),
            ELDER_GUARDIAN_CURSE = e("entity.elder_guardian.curse"), SAND_BREAK = e("block.sand.break"),
            FIRE_EXTINGUISH = e("block.fire.extinguish"), CHEST_OPEN = e("block.chest.open"),
            WIND_CHARGE_THROW = e("entity.wind_charge.throw");
    public static final Holder<SoundEvent> SOUL_ESCAPE = h("particle.soul_escape"),
            AMBIENT_SOUL_SAND_VALLEY_MOOD = h("ambient.soul_sand_valley.mood");

    /**
     * Built directly, not registered; Minecraft registers each sound event.
     */
    private static SoundEvent e(String id) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(id));
    }

    /**
     * The holder is bound to its sound with no registry lookup.
     */
    private static Holder<SoundEvent> h(String id) {
        SoundEvent sound = e(id);
        return new Holder.Reference<>(ResourceKey.create(REGISTRY, sound.location()), sound);
    }
}

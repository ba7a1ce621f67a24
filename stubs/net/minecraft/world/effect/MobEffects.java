// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): status effects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Effects held by unregistered lambdas, not Minecraft's registered references.
 */
public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = effect("slowness");
    public static final Holder<MobEffect> MOVEMENT_SPEED = effect("speed");
    public static final Holder<MobEffect> WITHER = effect("wither");
    public static final Holder<MobEffect> WEAKNESS = effect("weakness");
    public static final Holder<MobEffect> DARKNESS = effect("darkness");
    public static final Holder<MobEffect> BLINDNESS = effect("blindness");

    private MobEffects() {}

    private static Holder<MobEffect> effect(String name) {
        MobEffect effect = new MobEffect(name);
        return () -> effect;
    }
}

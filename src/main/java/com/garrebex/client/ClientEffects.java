package com.garrebex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;

/** Клиентское состояние эффектов: молнии, затемнение зоны ритуала и затухание экрана. */
public final class ClientEffects {
    /** Opacity of the dim while the player stands inside the ritual zone. */
    private static final float ZONE_ALPHA = 0.35f;

    private static boolean inZone;
    /** Length of the running fade and the ticks left of it; nothing runs while fadeLeft is 0. */
    private static int fadeTotal;
    private static int fadeLeft;

    private ClientEffects() {}

    public static void spawnLightning(double x, double y, double z) {
        // The payload also reaches players beyond tracking range, so the bolt is made here on the
        // client rather than synced as a server entity.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt == null) return;
        bolt.moveTo(x, y, z);
        // Visual only: the flash and the sound, no fire and no damage.
        bolt.setVisualOnly(true);
        level.addEntity(bolt);
    }

    public static void setInZone(boolean in) {
        inZone = in;
    }

    public static void startFade(int ticks) {
        // A new fade replaces the running one; zero or fewer ticks just stop it.
        fadeTotal = Math.max(ticks, 0);
        fadeLeft = fadeTotal;
    }

    public static void tick() {
        if (fadeLeft > 0) fadeLeft--;
    }

    public static boolean active() {
        return inZone || fadeLeft > 0;
    }

    public static float alpha() {
        float a = inZone ? ZONE_ALPHA : 0f;
        if (fadeLeft > 0) {
            // A triangle over the fade: clear at the start, fully dark halfway, clear at the end.
            float t = 1f - (float) fadeLeft / fadeTotal;
            a = Math.max(a, 1f - Math.abs(2f * t - 1f));
        }
        // GarrebexClient shifts alpha * 255 into the top byte, so it must stay within 0..1.
        return Mth.clamp(a, 0f, 1f);
    }
}

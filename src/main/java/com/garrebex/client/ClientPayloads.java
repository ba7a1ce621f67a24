/*
 * Routes each of the three client-bound payloads to ClientEffects by unpacking the record's fields
 * into one matching call.
 */
package com.garrebex.client;

import com.garrebex.network.LightningPayload;
import com.garrebex.network.ScreenFadePayload;
import com.garrebex.network.ZoneDarkPayload;

/** Клиентские реализации S2C-обработчиков. */
public final class ClientPayloads {
    private ClientPayloads() {}

    public static void lightning(LightningPayload p) {
        // Lightning is spawned at the payload's world coordinates.
        ClientEffects.spawnLightning(p.x(), p.y(), p.z());
    }

    public static void zoneDark(ZoneDarkPayload p) {
        ClientEffects.setInZone(p.inZone());
    }

    public static void fade(ScreenFadePayload p) {
        ClientEffects.startFade(p.ticks());
    }
}

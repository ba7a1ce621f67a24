/*
 * Second @Mod entry point with the same ID, loaded only on the physical client. Its one listener
 * maps both ritual entity types to the renderer constructors nested in GarrebexClient.
 */
package com.garrebex.client;

import com.garrebex.ModEntities;
import com.garrebex.GarrebexMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Клиентская точка входа мода (только Dist.CLIENT): регистрирует рендереры
 * сущностей из {@link GarrebexClient}.
 */
@Mod(value = GarrebexMod.MOD_ID, dist = Dist.CLIENT)
public class GarrebexClientMod {

    public GarrebexClientMod(IEventBus modEventBus) {
        modEventBus.addListener(this::registerRenderers);
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers e) {
        // get() only works because entity registration has already finished when the render
        // registration event fires.
        e.registerEntityRenderer(ModEntities.RITUAL_WITHER.get(), GarrebexClient.RitualWitherRenderer::new);
        e.registerEntityRenderer(ModEntities.RITUAL_MINION.get(), GarrebexClient.RitualMinionRenderer::new);
        // The log line confirms that both renderers were registered.
        GarrebexMod.LOGGER.info("Garrebex: client entity renderers registered");
    }
}

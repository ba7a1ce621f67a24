/*
 * Mod entry point that wires content to the mod event bus. The constructor attaches the item and
 * entity registers, then adds three listeners: attributes for the two ritual mobs, three
 * server-to-client payloads, and placement of the Oblivion blade in creative tabs. Two static
 * helpers serve the rest of the mod. id() builds locations in this mod's namespace, and award()
 * grants mod advancements, always granting root before any other.
 */
package com.garrebex;

import com.mojang.logging.LogUtils;
import com.garrebex.entity.RitualMinionSkeleton;
import com.garrebex.entity.RitualWitherSkeleton;
import com.garrebex.network.LightningPayload;
import com.garrebex.network.ScreenFadePayload;
import com.garrebex.network.ZoneDarkPayload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Garrebex — мод про тёмную магию и «Забвение».
 *
 * Главный класс: связывает DeferredRegister'ы, атрибуты мобов, сетевые пакеты
 * и вкладки творческого режима.
 */
@Mod(GarrebexMod.MOD_ID)
public class GarrebexMod {

    public static final String MOD_ID = "garrebex";
    public static final Logger LOGGER = LogUtils.getLogger();

    public GarrebexMod(IEventBus modEventBus) {
        // Registers are attached before any listener runs, because the ModEntities and ModItems
        // holders used below resolve only after registration has fired.
        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);

        modEventBus.addListener(this::onAttributes);
        modEventBus.addListener(this::onPayloads);
        modEventBus.addListener(this::onCreativeTabs);
    }

    /** Атрибуты ритуальных мобов. */
    private void onAttributes(EntityAttributeCreationEvent event) {
        // Each ritual entity type gets the attribute set built by its own class.
        event.put(ModEntities.RITUAL_WITHER.get(), RitualWitherSkeleton.createAttributes().build());
        event.put(ModEntities.RITUAL_MINION.get(), RitualMinionSkeleton.createAttributes().build());
    }

    /** Регистрация S2C-пакетов. */
    private void onPayloads(RegisterPayloadHandlersEvent event) {
        // The protocol version string is "1", and client and server registrations are matched on
        // it.
        PayloadRegistrar r = event.registrar("1");
        // All three payloads are registered play-phase and client-bound only, and each handler
        // forwards to its payload's static handle method.
        r.playToClient(ScreenFadePayload.TYPE, ScreenFadePayload.STREAM_CODEC,
                (p, ctx) -> ScreenFadePayload.handle(p, ctx));
        r.playToClient(LightningPayload.TYPE, LightningPayload.STREAM_CODEC,
                (p, ctx) -> LightningPayload.handle(p, ctx));
        r.playToClient(ZoneDarkPayload.TYPE, ZoneDarkPayload.STREAM_CODEC,
                (p, ctx) -> ZoneDarkPayload.handle(p, ctx));
    }

    /** Кладём клинок «Забвение» во вкладки «Бой» и «Инструменты». */
    private void onCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // The item is added once for each of the two matching tab events and skipped for every
        // other tab.
        if (event.getTabKey() == CreativeModeTabs.COMBAT
                || event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.OBLIVION);
        }
    }

    /** Сокращение создания ResourceLocation нашего мода. */
    public static ResourceLocation id(String path) {
        // For example, id("root") gives garrebex:root.
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /** Выдать серверному игроку достижение мода по пути (для всех, кроме root, — сначала root). */
    public static void award(ServerPlayer player, String advancementPath) {
        // цепочка достижений мода начинается с garrebex:root
        if (!"root".equals(advancementPath)) award(player, "root");
        // The recursion stops at "root". For example, award(p, "x") first grants garrebex:root and
        // then garrebex:x.
        var holder = player.server.getAdvancements().get(id(advancementPath));
        // An unknown advancement id gives null and is silently skipped. The criterion name must
        // match the one declared in the advancement JSON.
        if (holder != null) player.getAdvancements().award(holder, "triggered");
    }

}

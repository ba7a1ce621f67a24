/*
 * Checks what the mod sets up when it is loaded on a dedicated server. The first test compares the
 * registry entries for the item and both entities, the default attribute values, the payload ids
 * with their order and version, and which creative tabs list Oblivion. The second sends each
 * payload type to a player and calls its registered handler directly, then expects three sent
 * packets, no queued client work, no renderers, no Minecraft instance and no class loaded from the
 * client package.
 */
package com.garrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrebex.network.LightningPayload;
import com.garrebex.network.ScreenFadePayload;
import com.garrebex.network.ZoneDarkPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void theDedicatedServerLoadsTheModsContent() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            // GarrebexMod.id builds the registry key; each lookup must return the same object the
            // mod's holder gives.
            assertEquals(ModItems.OBLIVION.get(), BuiltInRegistries.ITEM.get(GarrebexMod.id("oblivion")));
            assertEquals(ModEntities.RITUAL_WITHER.get(), BuiltInRegistries.ENTITY_TYPE.get(GarrebexMod.id("ritual_wither")));
            assertEquals(ModEntities.RITUAL_MINION.get(), BuiltInRegistries.ENTITY_TYPE.get(GarrebexMod.id("ritual_minion")));
            LivingEntity wither = ModEntities.RITUAL_WITHER.get().create(game.level);
            LivingEntity minion = ModEntities.RITUAL_MINION.get().create(game.level);
            // The expected values, in order: max health 20, attack damage 8, follow range 40,
            // movement speed 0.28 and knockback resistance 0.35.
            assertEquals(List.of(20.0, 8.0, 40.0, 0.28, 0.35), List.of(wither.getAttributeValue(Attributes.MAX_HEALTH),
                    wither.getAttributeValue(Attributes.ATTACK_DAMAGE), wither.getAttributeValue(Attributes.FOLLOW_RANGE),
                    wither.getAttributeValue(Attributes.MOVEMENT_SPEED), wither.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE)));
            assertEquals(List.of(16.0, 32.0, 0.26), List.of(minion.getAttributeValue(Attributes.MAX_HEALTH),
                    minion.getAttributeValue(Attributes.FOLLOW_RANGE), minion.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            // The keys are compared as a list, so this test fails if the payloads are registered
            // in a different order.
            assertEquals(List.of(GarrebexMod.id("screen_fade"), GarrebexMod.id("lightning"), GarrebexMod.id("zone_dark")),
                    List.copyOf(PayloadRegistrar.PAYLOADS.keySet()));
            PayloadRegistrar.PAYLOADS.values().forEach(r -> assertEquals("1", r.version()));
            // Collects the tabs holding an Oblivion stack in the map's iteration order and expects
            // tools and utilities before combat.
            assertEquals(List.of(CreativeModeTabs.TOOLS_AND_UTILITIES, CreativeModeTabs.COMBAT), ModLoader.TAB_CONTENTS.entrySet().stream()
                    .filter(e -> e.getValue().stream().anyMatch(s -> s.is(ModItems.OBLIVION.get()))).map(Map.Entry::getKey).toList());
            // No tab may receive more than one stack from the mod.
            ModLoader.TAB_CONTENTS.values().forEach(stacks -> assertTrue(stacks.size() <= 1));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void noClientCodeRunsOnADedicatedServer() throws Exception {
        try (TestGame game = new TestGame(Dist.DEDICATED_SERVER)) {
            ServerPlayer player = game.join("Player", 100.5, 202.5);
            // One payload of each of the three registered types.
            List<CustomPacketPayload> payloads = List.of(new ScreenFadePayload(40), new LightningPayload(1, 2, 3), new ZoneDarkPayload(true));
            List<Runnable> enqueued = new ArrayList<>();
            for (CustomPacketPayload p : payloads) {
                PacketDistributor.sendToPlayer(player, p);
                ((IPayloadHandler<CustomPacketPayload>) PayloadRegistrar.PAYLOADS.get(p.type().id()).handler()).handle(p, enqueued::add);
            }
            // Sending still works on a dedicated server: one packet per payload reaches the
            // connection.
            assertEquals(3, player.connection.sent.size());
            assertTrue(enqueued.isEmpty());
            assertTrue(ModLoader.RENDERERS.isEmpty());
            assertNull(Minecraft.getInstance());
            // getDefinedPackage returns null when the test's class loader has defined no class in
            // that package, so touching any client class would fail this test.
            assertNull(getClass().getClassLoader().getDefinedPackage("com.garrebex.client"), "no client class was loaded");
        }
    }
}

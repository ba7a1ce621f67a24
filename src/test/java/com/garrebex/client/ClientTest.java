/*
 * Tests the client side: renderers, the lightning payload, the zone dim and the screen fade as
 * drawn fills, and how effects behave while paused. JUnit builds a new instance for each test, and
 * the constructor creates a client game, joins a local player and clears the zone and the fade.
 * That reset is needed because ClientEffects keeps its state in static fields that outlive the
 * previous test. Payloads are sent to the local player and take effect only on the next mc.tick,
 * and fills() reads the alpha byte of each fill that render draws.
 */
package com.garrebex.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrebex.ModEntities;
import com.garrebex.TestGame;
import com.garrebex.network.LightningPayload;
import com.garrebex.network.ScreenFadePayload;
import com.garrebex.network.ZoneDarkPayload;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ClientTest {
    private final Minecraft mc;
    private final TestGame game;
    private final ServerPlayer local;

    ClientTest() throws Exception {
        game = new TestGame(Dist.CLIENT);
        mc = Minecraft.getInstance();
        local = game.join("Local", 100.5, 202.5);
        mc.paused = false;
        // Zero ticks stops any running fade and false leaves the zone, and the tick right after
        // runs both handlers.
        send(new ZoneDarkPayload(false), new ScreenFadePayload(0));
        mc.tick();
    }

    @Test
    void bothMobsGetTheirRenderers() {
        // The casts fail if either entity type got a renderer of another class.
        var wither = (GarrebexClient.RitualWitherRenderer) ModLoader.RENDERERS.get(ModEntities.RITUAL_WITHER.get());
        var minion = (GarrebexClient.RitualMinionRenderer) ModLoader.RENDERERS.get(ModEntities.RITUAL_MINION.get());
        assertEquals(2, ModLoader.RENDERERS.size());
        assertEquals(ModelLayers.WITHER_SKELETON, wither.getModel().root.layer);
        assertEquals(ModelLayers.SKELETON, minion.getModel().root.layer);
        assertEquals("minecraft:textures/entity/skeleton/wither_skeleton.png", wither.getTextureLocation(null).toString());
        assertEquals("minecraft:textures/entity/skeleton/skeleton.png", minion.getTextureLocation(null).toString());
        for (LivingEntityRenderer<?, ?> r : List.of(wither, minion)) {
            assertEquals(List.of(HumanoidArmorLayer.class, ItemInHandLayer.class), r.layers.stream().map(Object::getClass).toList());
        }
        PoseStack pose = new PoseStack();
        wither.scale(null, pose, 0);
        // The wither renderer scales by 1.2 on each axis.
        assertArrayEquals(new float[] {1.2f, 1.2f, 1.2f}, pose.lastScale);
    }

    @Test
    void lightningStrikesAtThePayloadsPointForShow() {
        send(new LightningPayload(101.5, 65, 199.25));
        // The handler is queued for the client's main thread, so no bolt exists until the next
        // mc.tick.
        assertTrue(bolts().isEmpty(), "handled on the client's main thread");
        mc.tick();
        LightningBolt bolt = bolts().getFirst();
        assertEquals(1, bolts().size());
        assertEquals(new Vec3(101.5, 65, 199.25), bolt.position());
        assertTrue(bolt.isVisualOnly());
    }

    @Test
    void theZoneDimsTheWholeScreenWhileInside() {
        send(new ZoneDarkPayload(true));
        assertEquals(List.of(), fills());
        mc.tick();
        int[] fill = mc.render().fills.getFirst();
        // One black fill over the whole 480 x 270 screen, with alpha in the top byte: 0.35 * 255 =
        // 89.25, which truncates to 89.
        assertArrayEquals(new int[] {0, 0, 480, 270, (int) (ClientEffects.alpha() * 255) << 24}, fill);
        assertEquals(89 << 24, fill[4], "0.35 of black");
        send(new ZoneDarkPayload(false));
        mc.tick();
        // With the zone left and no fade running, render draws no fill at all.
        assertEquals(List.of(), fills());
    }

    @Test
    void theScreenFadeRisesAndFallsOverItsTicks() {
        // Trace: the first tick sets fadeLeft to 20 and counts it down to 19, so t = 0.05, alpha =
        // 1 - |0.1 - 1| = 0.1 and 25; at fadeLeft 10 alpha is 1 and 255; the twentieth tick
        // reaches 0 and draws nothing, which leaves 19 values.
        send(new ScreenFadePayload(20));
        List<Integer> alphas = new ArrayList<>();
        for (int t = 0; t < 20; t++) {
            mc.tick();
            alphas.addAll(fills());
        }
        assertEquals(List.of(25, 51, 76, 101, 127, 153, 178, 203, 229, 255, 229, 203, 178, 153, 127, 101, 76, 51, 25), alphas);
        send(new ScreenFadePayload(300));
        mc.tick();
        // First tick: fadeLeft 299, t = 1/300, alpha 2/300 = 1/150, and no fill is drawn; on the
        // next, fadeLeft 298 gives 4/300 * 255 = 3.4, which truncates to 3.
        assertEquals(List.of(), fills(), "alpha 1/150 is under the 0.01 threshold");
        mc.tick();
        assertEquals(List.of(3), fills());
    }

    @Test
    void effectsHoldStillWhilePaused() {
        // While paused, the payloads are applied but the fade does not count down: fadeLeft stays
        // 20, so t = 0, the fade adds 0 and only the zone's 89 shows.
        mc.paused = true;
        send(new ScreenFadePayload(20), new ZoneDarkPayload(true));
        for (int t = 0; t < 5; t++) mc.tick();
        assertEquals(List.of(89), fills());
        mc.paused = false;
        mc.tick();
        assertEquals(List.of(89), fills(), "max of zone 0.35 and the fade's 0.1");
        // Four more ticks bring fadeLeft to 15: t = 0.25, alpha 0.5, and 127.5 truncates to 127.
        for (int t = 0; t < 4; t++) mc.tick();
        assertEquals(List.of(127), fills());
    }

    private void send(CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : payloads) PacketDistributor.sendToPlayer(local, p);
    }

    private List<Integer> fills() {
        // The unsigned shift turns each fill's colour into its alpha byte, 0 to 255.
        return mc.render().fills.stream().map(f -> f[4] >>> 24).toList();
    }

    private List<LightningBolt> bolts() {
        return mc.level.getEntitiesOfClass(LightningBolt.class, null);
    }
}

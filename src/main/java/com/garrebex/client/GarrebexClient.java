/*
 * Client-only event subscriber. After each unpaused client tick it advances ClientEffects, and
 * after the GUI renders it draws a full-screen black overlay whose opacity is
 * ClientEffects.alpha(). It also holds the two ritual mob renderers that GarrebexClientMod
 * registers: the wither variant reuses the vanilla wither skeleton model and texture at 1.2× size,
 * and the minion reuses the plain skeleton.
 */
package com.garrebex.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.garrebex.GarrebexMod;
import com.garrebex.entity.RitualMinionSkeleton;
import com.garrebex.entity.RitualWitherSkeleton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.SkeletonModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Сборщик клиентских хуков: тик ClientEffects + рендер GUI-оверлея (затемнение
 * экрана) + рендереры сущностей. Подписывается на события только под Dist.CLIENT.
 */
@EventBusSubscriber(modid = GarrebexMod.MOD_ID, value = Dist.CLIENT)
public final class GarrebexClient {
    private GarrebexClient() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post e) {
        // на паузе эффекты не тикают
        if (Minecraft.getInstance().isPaused()) return;
        // Effects advance once per client tick, on the Post phase. Skipping paused ticks freezes
        // fades and zone darkness while a menu pauses the game.
        ClientEffects.tick();
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        // No overlay is drawn when ClientEffects reports no active effect.
        if (!ClientEffects.active()) return;
        float a = ClientEffects.alpha();
        // Near-transparent values are skipped: 0.01 would map to alpha 2 of 255, which is
        // practically invisible.
        if (a <= 0.01f) return;
        GuiGraphics g = e.getGuiGraphics();
        Window win = Minecraft.getInstance().getWindow();
        // Maps alpha from 0..1 to 0..255 by truncation; for example, 0.5 gives 127.
        int alpha = (int) (a * 255f);
        // ARGB colour with zero RGB and alpha in the top byte, so 127 gives 0x7F000000. Width and
        // height are GUI-scaled to match the GuiGraphics coordinate space.
        g.fill(0, 0, win.getGuiScaledWidth(), win.getGuiScaledHeight(), (alpha << 24)); // чёрный с альфой
    }

    // ===== Рендереры сущностей =====

    /**
     * Ритуальный иссушённый скелет — рендер как ванильный иссушённый скелет,
     * в 1.2 раза крупнее.
     */
    public static class RitualWitherRenderer
            extends HumanoidMobRenderer<RitualWitherSkeleton, SkeletonModel<RitualWitherSkeleton>> {
        private static final ResourceLocation TEXTURE =
                ResourceLocation.withDefaultNamespace("textures/entity/skeleton/wither_skeleton.png");

        public RitualWitherRenderer(EntityRendererProvider.Context ctx) {
            // Shadow radius is 0.7, larger than the minion's 0.5, to suit the bigger model.
            super(ctx, new SkeletonModel<>(ctx.bakeLayer(ModelLayers.WITHER_SKELETON)), 0.7f);
            // Armour is drawn with the wither skeleton's inner and outer armour models, so worn
            // gear fits the taller body.
            this.addLayer(new HumanoidArmorLayer<>(this,
                    new SkeletonModel<>(ctx.bakeLayer(ModelLayers.WITHER_SKELETON_INNER_ARMOR)),
                    new SkeletonModel<>(ctx.bakeLayer(ModelLayers.WITHER_SKELETON_OUTER_ARMOR)),
                    ctx.getModelManager()));
            // Adds the layer that draws whatever the mob holds in its hands.
            this.addLayer(new ItemInHandLayer<>(this, ctx.getItemInHandRenderer()));
        }

        @Override
        public ResourceLocation getTextureLocation(RitualWitherSkeleton entity) {
            return TEXTURE;
        }

        @Override
        protected void scale(RitualWitherSkeleton entity, PoseStack poseStack, float partialTick) {
            // Only the drawn model grows by 1.2 on every axis. The hitbox comes from the sizes set
            // in ModEntities.
            poseStack.scale(1.2f, 1.2f, 1.2f);
        }
    }

    /** Ритуальная копия — рендер как ванильный скелет. */
    public static class RitualMinionRenderer
            extends HumanoidMobRenderer<RitualMinionSkeleton, SkeletonModel<RitualMinionSkeleton>> {
        private static final ResourceLocation TEXTURE =
                ResourceLocation.withDefaultNamespace("textures/entity/skeleton/skeleton.png");

        public RitualMinionRenderer(EntityRendererProvider.Context ctx) {
            // Same layer setup as the wither renderer, but with the vanilla skeleton model layers,
            // a 0.5 shadow and no scale override.
            super(ctx, new SkeletonModel<>(ctx.bakeLayer(ModelLayers.SKELETON)), 0.5f);
            this.addLayer(new HumanoidArmorLayer<>(this,
                    new SkeletonModel<>(ctx.bakeLayer(ModelLayers.SKELETON_INNER_ARMOR)),
                    new SkeletonModel<>(ctx.bakeLayer(ModelLayers.SKELETON_OUTER_ARMOR)),
                    ctx.getModelManager()));
            this.addLayer(new ItemInHandLayer<>(this, ctx.getItemInHandRenderer()));
        }

        @Override
        public ResourceLocation getTextureLocation(RitualMinionSkeleton entity) {
            return TEXTURE;
        }
    }
}

/*
 * Sends a duration in ticks to the client and forwards it to ClientPayloads.fade. Like the other
 * payloads, handle does nothing outside the client distribution. Otherwise it queues the call onto
 * the main thread instead of running it on the network thread.
 */
package com.garrebex.network;

import com.garrebex.GarrebexMod;
import com.garrebex.client.ClientPayloads;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ScreenFadePayload(int ticks) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ScreenFadePayload> TYPE =
            new CustomPacketPayload.Type<>(GarrebexMod.id("screen_fade"));

    /**
     * VAR_INT keeps short tick counts, those under 128, to a single byte.
     */
    public static final StreamCodec<ByteBuf, ScreenFadePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ScreenFadePayload::ticks,
            ScreenFadePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ScreenFadePayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        context.enqueueWork(() -> ClientPayloads.fade(payload));
    }
}

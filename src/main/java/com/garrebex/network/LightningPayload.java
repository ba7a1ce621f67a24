/*
 * Carries a world position from server to client, where it is passed to ClientPayloads.lightning.
 * The codec writes x, y and z as three doubles in that order. handle drops the packet outside the
 * client distribution and otherwise queues the call onto the main thread through the payload
 * context.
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

public record LightningPayload(double x, double y, double z) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<LightningPayload> TYPE =
            new CustomPacketPayload.Type<>(GarrebexMod.id("lightning"));

    public static final StreamCodec<ByteBuf, LightningPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, LightningPayload::x,
            ByteBufCodecs.DOUBLE, LightningPayload::y,
            ByteBufCodecs.DOUBLE, LightningPayload::z,
            LightningPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(LightningPayload payload, IPayloadContext context) {
        // This guard keeps the client-only ClientPayloads class from being reached on a dedicated
        // server.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        context.enqueueWork(() -> ClientPayloads.lightning(payload));
    }
}

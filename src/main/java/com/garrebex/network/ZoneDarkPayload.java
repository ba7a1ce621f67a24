/*
 * Sends one boolean, inZone, from server to client, where ClientPayloads.zoneDark receives it.
 * Like the other payloads, handle ignores it outside the client distribution. Otherwise it queues
 * the call onto the main thread so client state is not touched from the network thread.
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

public record ZoneDarkPayload(boolean inZone) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ZoneDarkPayload> TYPE =
            new CustomPacketPayload.Type<>(GarrebexMod.id("zone_dark"));

    /**
     * The flag travels as a single boolean value.
     */
    public static final StreamCodec<ByteBuf, ZoneDarkPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, ZoneDarkPayload::inZone,
            ZoneDarkPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ZoneDarkPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        context.enqueueWork(() -> ClientPayloads.zoneDark(payload));
    }
}

/*
 * Encodes each network payload with its stream codec, decodes it back, and pins the exact byte
 * size of the wire form.
 */
package com.garrebex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.codec.StreamCodec;
import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    @Test
    void eachPayloadRoundTripsInItsWireSize() {
        // Three doubles take eight bytes each, for 24 in total.
        assertEquals(24, roundTrip(LightningPayload.STREAM_CODEC, new LightningPayload(100.5, -64.25, 1e7)));
        assertEquals(1, roundTrip(ZoneDarkPayload.STREAM_CODEC, new ZoneDarkPayload(true)));
        assertEquals(1, roundTrip(ZoneDarkPayload.STREAM_CODEC, new ZoneDarkPayload(false)));
        // 127 fits in one byte and 128 needs two, as does 16383. This matches a variable-length
        // int that carries seven bits per byte, so 14 bits reach 16383.
        assertEquals(1, roundTrip(ScreenFadePayload.STREAM_CODEC, new ScreenFadePayload(127)));
        assertEquals(2, roundTrip(ScreenFadePayload.STREAM_CODEC, new ScreenFadePayload(128)));
        assertEquals(2, roundTrip(ScreenFadePayload.STREAM_CODEC, new ScreenFadePayload(16383)));
    }

    /** Encodes the payload, checks it decodes to an equal one using every byte, and answers the byte count. */
    private static <T> int roundTrip(StreamCodec<ByteBuf, T> codec, T payload) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, payload);
        // The size is taken before decoding, because decoding advances the reader index.
        int size = buf.readableBytes();
        assertEquals(payload, codec.decode(buf));
        // No bytes left over means decode read exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
        return size;
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): byte NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private ByteTag(byte data) {
        super(data);
    }

    /**
     * Always new; the real method returns cached instances.
     */
    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    @Override
    public byte getId() {
        return 1;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getAsByte());
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): float NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private FloatTag(float data) {
        super(data);
    }

    /**
     * Always new; the real method shares one instance for zero.
     */
    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    @Override
    public byte getId() {
        return 5;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(getAsFloat());
    }
}

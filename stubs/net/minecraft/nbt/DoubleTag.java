// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): double NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private DoubleTag(double data) {
        super(data);
    }

    /**
     * Always new; the real method shares one instance for zero.
     */
    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override
    public byte getId() {
        return 6;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(getAsDouble());
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_DOUBLE = 6;
    int TAG_COMPOUND = 10;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;
}

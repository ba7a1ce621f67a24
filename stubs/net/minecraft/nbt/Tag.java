// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a collision shape, only full or empty here.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean isEmpty) {
    public static final VoxelShape EMPTY = new VoxelShape(true);
    public static final VoxelShape BLOCK = new VoxelShape(false);
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block getBlock, Map<Property<?>, Comparable<?>> values) {
    public boolean is(Block block) {
        return getBlock == block;
    }

    public boolean isAir() {
        return getBlock.has(Block.AIR_FLAG);
    }

    public boolean liquid() {
        return getBlock.has(Block.LIQUID);
    }

    public boolean isSolid() {
        return getBlock.has(Block.SOLID);
    }

    public boolean canBeReplaced() {
        return getBlock.has(Block.REPLACEABLE);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        // Gives only a full cube or nothing, while the game returns the block's own shape at that
        // position.
        return getBlock.has(Block.NO_COLLISION) ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + getBlock);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        // A value outside the property's possible values is accepted here, while the game throws.
        // Each call also builds a new state, while the game hands back a shared instance.
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + getBlock);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(getBlock, Map.copyOf(copy));
    }

    @Override
    public String toString() {
        return getBlock + (values.isEmpty() ? "" : values.toString());
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a block kind.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Describes a block by bit flags instead of the game's properties, and its default state takes
 * each property's first value rather than an explicitly registered one.
 */
public class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int SOLID = 1, LIQUID = 2, AIR_FLAG = 4, REPLACEABLE = 8, NO_COLLISION = 16, HAS_ENTITY = 32;

    private final int flags;
    private final Map<String, Property<?>> properties = new HashMap<>();
    private final BlockState defaultState;

    public Block(int flags, Property<?>... properties) {
        this.flags = flags;
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> property : properties) {
            this.properties.put(property.getName(), property);
            values.put(property, property.getPossibleValues().getFirst());
        }
        this.defaultState = new BlockState(this, Map.copyOf(values));
    }

    public boolean has(int flag) {
        return (flags & flag) != 0;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return has(HAS_ENTITY) ? new BlockEntity(pos, state) : null;
    }

    @Override
    public String toString() {
        return "Block{" + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}

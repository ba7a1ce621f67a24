// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a block template read from structure NBT.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = BlockPos.ZERO;

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }

    public Vec3i getSize() {
        return size;
    }

    /**
     * Reads one palette list and no entities. The game also accepts several palettes under
     * palettes and loads the template's entities.
     */
    public void load(CompoundTag tag) {
        blocks.clear();
        ListTag s = tag.getList("size", 3);
        size = new Vec3i(s.getInt(0), s.getInt(1), s.getInt(2));
        ListTag palette = tag.getList("palette", 10);
        List<BlockState> states = new ArrayList<>();
        for (int i = 0; i < palette.size(); i++) {
            states.add(readState(palette.getCompound(i)));
        }
        ListTag list = tag.getList("blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.getCompound(i);
            ListTag p = b.getList("pos", 3);
            blocks.add(new StructureBlockInfo(new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2)),
                    states.get(b.getInt("state")), b.contains("nbt", 10) ? b.getCompound("nbt") : null));
        }
    }

    private static BlockState readState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Name")));
        BlockState state = (block == null ? Blocks.AIR : block).defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (String name : props.getAllKeys()) {
            Property<?> property = state.getBlock().getProperty(name);
            if (property != null) {
                state = with(state, property, props.getString(name));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }

    public List<StructureBlockInfo> filterBlocks(BlockPos offset, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> out = new ArrayList<>();
        // The settings are ignored, so no rotation or mirroring is applied, unlike the game.
        for (StructureBlockInfo info : blocks) {
            if (info.state().is(block)) {
                out.add(new StructureBlockInfo(info.pos().offset(offset), info.state(), info.nbt()));
            }
        }
        return out;
    }

    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                                RandomSource random, int flags) {
        BoundingBox box = settings.getBoundingBox();
        for (StructureBlockInfo info : blocks) {
            BlockPos at = info.pos().offset(pos);
            // Pivot, random and the settings' rotation, mirror and processors are ignored. An
            // existing block entity is also not cleared before its block is replaced, unlike the
            // game.
            if (box != null && !box.isInside(at) || !level.setBlock(at, info.state(), flags) || info.nbt() == null) {
                continue;
            }
            BlockEntity be = level.getBlockEntity(at);
            if (be != null) {
                CompoundTag tag = info.nbt().copy();
                tag.putInt("x", at.getX());
                tag.putInt("y", at.getY());
                tag.putInt("z", at.getZ());
                be.loadWithComponents(tag, level.registryAccess());
            }
        }
        return !blocks.isEmpty();
    }
}

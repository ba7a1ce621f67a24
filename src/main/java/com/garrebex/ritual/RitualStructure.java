/*
 * Loads the ritual's structure template from the server's structure manager and derives the
 * anchors RitualManager places it by. These are the campfire's template-relative position, the Y
 * of the soil layer, and a spawn point beside the campfire in world coordinates. Positions from
 * blocksOf are relative to the template corner, because the filter runs at BlockPos.ZERO with
 * default placement settings.
 */
package com.garrebex.ritual;

import com.garrebex.GarrebexMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

public final class RitualStructure {
    private RitualStructure() {
    }

    /**
     * Empty when the server's structure manager has no template under this id.
     */
    public static Optional<StructureTemplate> load(ServerLevel level) {
        return level.getServer().getStructureManager().get(GarrebexMod.id("ritualmod"));
    }

    public static List<StructureTemplate.StructureBlockInfo> blocksOf(StructureTemplate template, Block block) {
        return template.filterBlocks(BlockPos.ZERO, new StructurePlaceSettings(), block);
    }

    /**
     * Prefers a soul campfire, then a plain one, and takes the first of the filtered list. With
     * neither, it falls back to the horizontal center at y 1, for example (5,1,5) for an 11-wide
     * template.
     */
    public static BlockPos campfireOffset(StructureTemplate template) {
        List<StructureTemplate.StructureBlockInfo> campfires = new ArrayList<>();
        campfires.addAll(blocksOf(template, Blocks.SOUL_CAMPFIRE));
        if (campfires.isEmpty()) {
            campfires.addAll(blocksOf(template, Blocks.CAMPFIRE));
        }
        if (!campfires.isEmpty()) {
            return campfires.getFirst().pos();
        }
        Vec3i size = template.getSize();
        return new BlockPos(size.getX() / 2, 1, size.getZ() / 2);
    }

    // Most common Y of soul soil/sand blocks in the template, taken as the ground layer
    public static int groundY(StructureTemplate template) {
        List<StructureTemplate.StructureBlockInfo> soils = blocksOf(template, Blocks.SOUL_SOIL);
        soils.addAll(blocksOf(template, Blocks.SOUL_SAND));
        if (soils.isEmpty()) {
            return 0;
        }
        // Only Y values 0 to 15 are counted. On a tie, the Y that first reached the top count is
        // kept, because the comparison is strict.
        int[] counts = new int[16];
        int maxY = 0;
        for (StructureTemplate.StructureBlockInfo info : soils) {
            int y = info.pos().getY();
            if (y >= 0 && y < counts.length) {
                counts[y]++;
                if (counts[y] > counts[maxY]) {
                    maxY = y;
                }
            }
        }
        return maxY;
    }

    /**
     * Example: origin (95,65,195) and campfire (5,1,5) give (101.5, 67.0, 200.5). That is the
     * center of the block east of the campfire, one block above the campfire's level.
     */
    public static Vec3 spawnBesideCampfire(BlockPos origin, BlockPos campfireRel) {
        return new Vec3(
                origin.getX() + campfireRel.getX() + 1.5,
                origin.getY() + campfireRel.getY() + 1.0,
                origin.getZ() + campfireRel.getZ() + 0.5);
    }
}

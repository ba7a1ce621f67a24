// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): campfires.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    CampfireBlock() {
        super(HAS_ENTITY, LIT);
    }

    // The real one also puts out cooking items and plays effects; the stand-in has neither.
    public static void dowse(Entity entity, LevelAccessor level, BlockPos pos, BlockState state) {
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): chests.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Solid block always creating a chest block entity.
 */
public class ChestBlock extends Block {
    ChestBlock() {
        super(SOLID | HAS_ENTITY);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}

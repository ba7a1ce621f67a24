// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): vaults.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class VaultBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.horizontal("facing");

    VaultBlock() {
        // Only facing is defined here, while the game's vault also has vault_state and ominous
        // properties.
        super(SOLID | HAS_ENTITY, FACING);
    }
}

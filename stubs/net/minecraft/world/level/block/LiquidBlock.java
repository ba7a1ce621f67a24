// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): water and lava.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
    LiquidBlock() {
        super(LIQUID | REPLACEABLE | NO_COLLISION);
    }
}

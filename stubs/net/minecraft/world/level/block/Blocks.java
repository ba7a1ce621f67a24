// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the blocks the mod and the host use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers a few vanilla blocks by flags alone. Ground blocks are solid, air, fire and soul fire
 * are replaceable without collision, the bubble column is also liquid, and cobweb only lacks
 * collision. Water and lava use the liquid block class.
 */
public final class Blocks {
    private static final int GROUND = Block.SOLID;
    private static final int PASSABLE = Block.REPLACEABLE | Block.NO_COLLISION;

    public static final Block AIR = register("air", new Block(Block.AIR_FLAG | PASSABLE));
    public static final Block STONE = register("stone", new Block(GROUND));
    public static final Block DIRT = register("dirt", new Block(GROUND));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(GROUND));
    public static final Block BLACKSTONE = register("blackstone", new Block(GROUND));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", new Block(GROUND));
    public static final Block SOUL_SAND = register("soul_sand", new Block(GROUND));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(GROUND));
    public static final Block WATER = register("water", new LiquidBlock());
    public static final Block LAVA = register("lava", new LiquidBlock());
    public static final Block BUBBLE_COLUMN = register("bubble_column", new Block(Block.LIQUID | PASSABLE));
    public static final Block FIRE = register("fire", new Block(PASSABLE));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(PASSABLE));
    public static final Block COBWEB = register("cobweb", new Block(Block.NO_COLLISION));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock());
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock());
    public static final Block VAULT = register("vault", new VaultBlock());
    public static final Block CHEST = register("chest", new ChestBlock());

    private Blocks() {}

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a level's blocks (a flat ground under air to start from), block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPatterns;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Keeps blocks and block entities in maps keyed by packed position. Positions never written read
 * as flat ground: grass at y 64, dirt from 61 to 63, stone down to -64, and air above and below.
 * Unlike the game, setBlock ignores its flags, block and neighbour updates and sounds do nothing,
 * and difficulty is always 2.25. addFreshEntity posts the join event only server side.
 * tickEntities ticks entities in order and posts just the Post tick event, then prunes removed
 * ones and advances game time. All levels share one lazily built registry set.
 */
public abstract class Level implements LevelAccessor {
    private static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    /** The top of the flat ground: players stand on it at y 65. */
    public static final int GROUND_Y = 64;
    private static RegistryAccess registries;

    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.random = RandomSource.create(seed ^ dimension.location().hashCode());
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registries();
    }

    public static RegistryAccess registries() {
        if (registries == null) {
            registries = new RegistryAccess(Enchantments.registry(), TrimMaterials.registry(), TrimPatterns.registry(),
                    DamageTypes.registry());
        }
        return registries;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        if (state != null) return state;
        int y = pos.getY();
        Block block = y > GROUND_Y || y < getMinBuildHeight() ? Blocks.AIR
                : y == GROUND_Y ? Blocks.GRASS_BLOCK : y > GROUND_Y - 4 ? Blocks.DIRT : Blocks.STONE;
        return block.defaultBlockState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        blocks.put(pos.asLong(), state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos.asLong());
            BlockEntity entity = state.getBlock().newBlockEntity(pos.immutable(), state);
            if (entity != null) blockEntities.put(pos.asLong(), entity);
        }
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public void setBlockEntity(BlockEntity entity) {
        blockEntities.put(entity.getBlockPos().asLong(), entity);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    public boolean addFreshEntity(Entity entity) {
        if (!clientSide && NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        return entities.stream().filter(e -> !e.isRemoved()).toList();
    }

    public List<? extends Player> players() {
        return getEntitiesOfClass(Player.class, null);
    }

    public Player getPlayerByUUID(UUID id) {
        return players().stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public Player getNearestPlayer(Entity from, double distance) {
        Player best = null;
        for (Player player : players()) {
            double d = player.distanceToSqr(from);
            if (!player.isSpectator() && (distance < 0 || d < distance * distance)
                    && (best == null || d < best.distanceToSqr(from))) {
                best = player;
            }
        }
        return best;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && (box == null || entity.getBoundingBox().intersects(box))
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(2.25F);
    }

    /** One tick of every entity, each followed by EntityTickEvent.Post. */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved() || entity.level() != this) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
        gameTime++;
    }
}

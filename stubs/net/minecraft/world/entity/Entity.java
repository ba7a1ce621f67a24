// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an entity's state (position, motion, fire, flags, NBT), with no physics.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * State-only entity with no physics; tick just counts ticks and fire.
 */
public abstract class Entity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed, onGround, noGravity, invulnerable;
    private int remainingFireTicks;
    private CompoundTag persistentData;
    public float fallDistance;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public int tickCount;
    protected boolean noPhysics;
    public Vec3 stuckSpeedMultiplier = Vec3.ZERO;
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Gives the registry id, e.g. "minecraft:skeleton", where Minecraft gives the type's
     * translated name or a custom name.
     */
    public Component getName() {
        return Component.literal(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
    }

    /**
     * Uses the level's random; each entity in Minecraft has its own.
     */
    public RandomSource getRandom() {
        return level.random;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(x, y - 0.2, z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        return position().distanceToSqr(ox, oy, oz);
    }

    public double distanceToSqr(Vec3 p) {
        return distanceToSqr(p.x, p.y, p.z);
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.x, e.y, e.z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Empty here; Minecraft copies the current position and rotation into the old values.
     */
    public void setOldPosAndRot() {
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double mx, double my, double mz) {
        deltaMovement = new Vec3(mx, my, mz);
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    /**
     * Always empty here; Minecraft returns the riders.
     */
    public List<Entity> getPassengers() {
        return List.of();
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean isOnFire() {
        return !fireImmune() && remainingFireTicks > 0;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    /**
     * The argument is ignored here; Minecraft sets the invisible flag.
     */
    public void setInvisible(boolean invisible) {
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return removed || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void makeStuckInBlock(BlockState state, Vec3 motionMultiplier) {
        fallDistance = 0;
        stuckSpeedMultiplier = motionMultiplier;
    }

    /**
     * One shared factory here; Minecraft takes it from the level.
     */
    public DamageSources damageSources() {
        return DAMAGE_SOURCES;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    /** Steps a ray from the eyes along the look direction through the level's blocks. */
    public HitResult pick(double range, float partialTick, boolean hitFluids) {
        // Samples every 0.05 blocks, treating any non-air block as a full cube; Minecraft clips
        // block shapes, and partialTick is ignored here.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        Vec3 look = new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        Vec3 eye = new Vec3(x, y + getEyeHeight(), z);
        BlockPos prev = BlockPos.containing(eye);
        for (double d = 0; d <= range; d += 0.05) {
            BlockPos pos = BlockPos.containing(eye.add(look.x * d, look.y * d, look.z * d));
            if (pos.equals(prev)) continue;
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && (hitFluids || !state.liquid())) {
                for (Direction dir : Direction.values()) {
                    // The face toward the previous cell is hit; when none touches it, as after a
                    // diagonal step, UP is used.
                    if (pos.relative(dir).equals(prev)) return new BlockHitResult(pos, dir);
                }
                return new BlockHitResult(pos, Direction.UP);
            }
            prev = pos;
        }
        return new BlockHitResult(prev, Direction.UP, true);
    }

    public void tick() {
        tickCount++;
        // Fire only counts down, with no damage as in Minecraft: 10 ticks become 6 for a
        // fire-immune type, 9 otherwise.
        if (remainingFireTicks > 0) remainingFireTicks = fireImmune() ? Math.max(0, remainingFireTicks - 4) : remainingFireTicks - 1;
    }

    public boolean save(CompoundTag tag) {
        if (removed || !type.canSerialize()) return false;
        tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        tag.put("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.x));
        motion.add(DoubleTag.valueOf(deltaMovement.y));
        motion.add(DoubleTag.valueOf(deltaMovement.z));
        tag.put("Motion", motion);
        // Rotation is saved as Yaw and Pitch here; Minecraft writes one Rotation list.
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putUUID("UUID", uuid);
        tag.putInt("Fire", remainingFireTicks);
        tag.putFloat("FallDistance", fallDistance);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putBoolean("NoGravity", noGravity);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        ListTag motion = tag.getList("Motion", 6);
        setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        yRot = tag.getFloat("Yaw");
        xRot = tag.getFloat("Pitch");
        uuid = tag.getUUID("UUID");
        remainingFireTicks = tag.getInt("Fire");
        fallDistance = tag.getFloat("FallDistance");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        readAdditionalSaveData(tag);
    }

    public void addAdditionalSaveData(CompoundTag tag) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
    }
}

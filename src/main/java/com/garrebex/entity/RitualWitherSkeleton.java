/*
 * A wither skeleton variant for a ritual arena. It rises out of the ground in a short animation,
 * stays clamped inside an arena box, and accepts only ritual participants as targets. It can use
 * one timed ability: a speed burst, a fang strike or a minion summon. beginRise starts the rise,
 * and tick then plays it before handing over to normal AI, the arena clamp and tickAbility.
 * configureRole picks the ability, and focusRitualParticipants stores the allowed players and
 * chooses a target. The RISING and CASTING flags are synced entity data, and saving writes the
 * rise, ability and arena state so loading can restore it.
 */
package com.garrebex.entity;

import com.garrebex.ModEntities;
import com.garrebex.ritual.ActiveRitual;
import com.garrebex.ritual.RitualManager;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class RitualWitherSkeleton extends WitherSkeleton {

    /**
     * NONE turns tickAbility off entirely, SPEED is an instant self-buff, and FANGS and SKELETONS
     * are channelled casts that resolve in finishCast.
     */
    public enum Ability { NONE, SPEED, FANGS, SKELETONS }

    /**
     * Both flags live in synced entity data so clients see the same value; RISING also selects the
     * rise branch in tick and grants invulnerability while set.
     */
    private static final EntityDataAccessor<Boolean> RISING = SynchedEntityData.defineId(RitualWitherSkeleton.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> CASTING = SynchedEntityData.defineId(RitualWitherSkeleton.class, EntityDataSerializers.BOOLEAN);

    /**
     * All durations are in game ticks at 20 per second: the rise takes 18 ticks, abilities recur
     * at most every 800 ticks (40 s) and a cast channels for 100 ticks (5 s).
     */
    private static final int RISE_TICKS = 18;
    private static final int ABILITY_COOLDOWN = 800;
    private static final int CAST_TICKS = 100;
    /**
     * Purple dust shared by the cast, fang and fang-hit effects; the vector is RGB in the 0 to 1
     * range and the float is the particle scale.
     */
    private static final DustParticleOptions SHULKER_DUST = new DustParticleOptions(
            new Vector3f(0.64F, 0.22F, 0.78F), 1.15F);

    /**
     * Counts up from 0 to RISE_TICKS while rising and sets the easing progress.
     */
    private int riseTicks;
    private int wave = 1;
    /**
     * Block the skeleton rises from; tick re-centres X and Z on it every rise tick.
     */
    private BlockPos emergePos = BlockPos.ZERO;
    private double startY;
    private double standY;
    /**
     * Arena box; null disables both the clamp in stayInside and the leash checks during targeting.
     */
    private AABB leash;
    private Ability ability = Ability.NONE;
    private int abilityCooldown;
    private int castLeft;
    /**
     * speedLeft runs the 60-tick speed burst and slowLeft the 60-tick slowness after it; either
     * one being non-zero blocks a new ability.
     */
    private int speedLeft;
    private int slowLeft;
    /**
     * Empty means no stored set, and isRitualTarget then asks RitualManager instead.
     */
    private Set<UUID> ritualParticipants = Set.of();

    public RitualWitherSkeleton(EntityType<? extends WitherSkeleton> type, Level level) {
        super(type, level);
        // Persistence keeps the entity from despawning when players move away, and loot pickup is
        // off so its equipment stays as set.
        setPersistenceRequired();
        setCanPickUpLoot(false);
        this.xpReward = 8;
    }

    /**
     * Starts from the base wither skeleton attributes and replaces speed, follow range, melee
     * damage and knockback resistance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return WitherSkeleton.createAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.28D)
                .add(Attributes.FOLLOW_RANGE, 40.0D)
                .add(Attributes.ATTACK_DAMAGE, 8.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.35D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(RISING, false);
        builder.define(CASTING, false);
    }

    /**
     * Puts the skeleton at the block centre, 0.85 below its final height. With soul at y=64,
     * standY is 65 and startY is 64.15. AI, gravity and collision are switched off so tick alone
     * moves it. setOldPosAndRot stops clients interpolating from the old position, and
     * syncPosition pushes the new spot at once.
     */
    public void beginRise(BlockPos soul, int wave, AABB leash) {
        this.wave = wave;
        this.leash = leash;
        this.emergePos = soul.immutable();
        this.riseTicks = 0;
        this.standY = soul.getY() + 1.0D;
        this.startY = standY - 0.85D;
        setInvisible(false);
        setNoAi(true);
        setNoGravity(true);
        this.noPhysics = true;
        setPos(soul.getX() + 0.5D, startY, soul.getZ() + 0.5D);
        setOldPosAndRot();
        setDeltaMovement(Vec3.ZERO);
        this.entityData.set(RISING, true);
        syncPosition();
    }

    /**
     * For wave 4 and later, index 0 gets SPEED, 1 gets FANGS and 2 gets SKELETONS. Before wave 4,
     * indexes 0 and 2 get SKELETONS. Every other index gets NONE. The first cooldown is staggered
     * by index: 50, 80 and 110 ticks for indexes 0, 1 and 2, so their first abilities do not start
     * together.
     */
    public void configureRole(int spawnIndex, int wave) {
        this.wave = wave;
        if (wave >= 4 && spawnIndex == 0) {
            ability = Ability.SPEED;
        } else if (wave >= 4 && spawnIndex == 1) {
            ability = Ability.FANGS;
        } else if (spawnIndex == 2 || (wave < 4 && spawnIndex == 0)) {
            ability = Ability.SKELETONS;
        } else {
            ability = Ability.NONE;
        }
        this.abilityCooldown = 50 + spawnIndex * 30;
    }

    public boolean isRising() {
        return entityData.get(RISING);
    }

    public int getWave() {
        return wave;
    }

    public void setLeash(AABB leash) {
        this.leash = leash;
    }

    /** Нацеливается только на участников ритуала. */
    public void focusRitualParticipants(Set<UUID> participants) {
        // On the client, or with a null or empty set, the previously stored participants and
        // target stay as they were.
        if (level().isClientSide() || participants == null || participants.isEmpty()) {
            return;
        }
        this.ritualParticipants = Set.copyOf(participants);

        LivingEntity current = getTarget();
        // super.setTarget is used here and below to skip the overridden setTarget filter, since
        // this method already checks membership itself.
        if (current instanceof Player p && !ritualParticipants.contains(p.getUUID())) {
            super.setTarget(null);
            current = null;
        }

        // A live current target is kept unless it is a player more than 36 blocks away (1296 = 36
        // squared) or outside the arena box.
        boolean needNew = current == null || !current.isAlive();
        if (!needNew && current instanceof Player) {
            double dist = distanceToSqr(current);
            if (dist > 1296.0D || (leash != null && !leash.contains(current.position()))) {
                needNew = true;
            }
        }
        if (!needNew) {
            return;
        }

        // Picks the nearest living, non-spectator participant within 40 blocks (1600 = 40 squared)
        // and within the arena grown by 2 blocks; if none qualifies, the target stays cleared or
        // unchanged.
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (UUID id : ritualParticipants) {
            Player p = level().getPlayerByUUID(id);
            if (p == null || !p.isAlive() || p.isSpectator()) {
                continue;
            }
            if (leash != null && !leash.inflate(2.0D).contains(p.position())) {
                continue;
            }
            double dist = distanceToSqr(p);
            if (dist < bestDist && dist < 1600.0D) {
                bestDist = dist;
                best = p;
            }
        }
        if (best != null) {
            super.setTarget(best);
            getNavigation().moveTo(best, 1.15D);
            setAggressive(true);
        }
    }

    /**
     * Only players can qualify. A non-empty stored set decides alone; otherwise the ritual found
     * at the skeleton's own position decides, and no ritual there means no target.
     */
    private boolean isRitualTarget(LivingEntity target) {
        if (target instanceof Player p) {
            if (!ritualParticipants.isEmpty()) {
                return ritualParticipants.contains(p.getUUID());
            }
            ActiveRitual ritual = RitualManager.findAt(level(), position());
            return ritual != null && ritual.isParticipant(p.getUUID());
        }
        return false;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // Filtering before the vanilla checks stops the skeleton from attacking anyone outside the
        // ritual, whatever its goals select.
        if (!isRitualTarget(target)) {
            return false;
        }
        return super.canAttack(target);
    }

    @Override
    public void setTarget(LivingEntity target) {
        // Clearing with null is always allowed; a non-ritual target is ignored silently, so the
        // previous target stays.
        if (target == null) {
            super.setTarget(null);
            return;
        }
        if (!isRitualTarget(target)) {
            return;
        }
        super.setTarget(target);
    }

    /** Рассылает пакет телепорта напрямую игрокам поблизости. */
    private void syncPosition() {
        // Sends only to players in the same level within 96 blocks; hasImpulse marks the motion as
        // changed for the normal entity tracker as well.
        if (!(level() instanceof ServerLevel server) || level().isClientSide()) {
            return;
        }
        hasImpulse = true;
        for (ServerPlayer player : server.getServer().getPlayerList().getPlayers()) {
            if (player.level() == server && player.distanceToSqr(this) < 96.0 * 96.0) {
                player.connection.send(new ClientboundTeleportEntityPacket(this));
            }
        }
    }

    @Override
    public void tick() {
        // While rising, the rest of tick is skipped after super.tick, so there is no arena clamp,
        // fire clearing or ability use until the rise ends.
        if (isRising()) {
            riseTicks++;
            double t = Math.min(1.0D, riseTicks / (double) RISE_TICKS);
            // Quadratic ease-out that moves fast first and settles gently. At riseTicks 9, t is
            // 0.5 and eased is 0.75, so y is startY plus 0.6375. t is capped at 1, so y never
            // passes standY.
            double eased = 1.0D - (1.0D - t) * (1.0D - t);
            double y = startY + (standY - startY) * eased;
            double x = emergePos.getX() + 0.5D;
            double z = emergePos.getZ() + 0.5D;
            setPos(x, y, z);
            setDeltaMovement(Vec3.ZERO);
            // Particles and a position resync are sent every third tick, on ticks 3, 6, …, 18,
            // rather than every tick.
            if (level() instanceof ServerLevel server && riseTicks % 3 == 0) {
                server.sendParticles(ParticleTypes.SOUL, x, y + 0.2D, z, 4, 0.15D, 0.2D, 0.15D, 0.01D);
                syncPosition();
            }
            // On the last tick the flags set in beginRise are restored and the skeleton is snapped
            // exactly to standY before the final sync.
            if (riseTicks >= RISE_TICKS) {
                this.entityData.set(RISING, false);
                setNoAi(false);
                setNoGravity(false);
                this.noPhysics = false;
                setPos(x, standY, z);
                setOldPosAndRot();
                syncPosition();
            }
            super.tick();
            return;
        }
        super.tick();
        stayInside();
        // Fire is cleared every tick so the burning visual never lingers even though fireImmune
        // already blocks fire damage.
        if (isOnFire()) {
            clearFire();
        }
        if (!level().isClientSide()) {
            tickAbility();
        }
    }

    private void tickAbility() {
        // The cooldown counts down every tick, including during casts and the speed burst, but a
        // new ability also needs both speed and slow timers at zero.
        if (ability == Ability.NONE || !isAlive()) {
            return;
        }
        if (abilityCooldown > 0) {
            abilityCooldown--;
        }
        if (speedLeft > 0) {
            speedLeft--;
            // When the speed burst ends, 60 ticks of Slowness III (amplifier 2) follow, and
            // slowLeft holds back the next ability for that time.
            if (speedLeft == 0) {
                addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2, false, true, true));
                slowLeft = 60;
            }
        }
        if (slowLeft > 0) {
            slowLeft--;
        }
        // While casting, the skeleton is frozen every tick: item use, motion and navigation are
        // stopped and AI is kept off, while it keeps facing the nearest player within 16 blocks.
        if (castLeft > 0) {
            castLeft--;
            stopUsingItem();
            setDeltaMovement(Vec3.ZERO);
            getNavigation().stop();
            setNoAi(true);
            Player look = level().getNearestPlayer(this, 16.0D);
            if (look != null) {
                getLookControl().setLookAt(look, 40.0F, 40.0F);
            }
            if (level() instanceof ServerLevel server) {
                server.sendParticles(SHULKER_DUST, getX(), getY() + 1.4D, getZ(), 6, 0.35D, 0.5D, 0.35D, 0.0D);
                server.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.6D, getZ(), 2, 0.2D, 0.3D, 0.2D, 0.01D);
                server.sendParticles(ParticleTypes.SOUL, getX(), getY() + 0.4D, getZ(), 3, 0.2D, 0.2D, 0.2D, 0.01D);
            }
            // The cast resolves only when the counter reaches zero here; interruptCast zeroes it
            // without resolving, so damage cancels the effect.
            if (castLeft == 0) {
                this.entityData.set(CASTING, false);
                setNoAi(false);
                finishCast();
                abilityCooldown = ABILITY_COOLDOWN;
            }
            return;
        }
        if (abilityCooldown > 0 || speedLeft > 0 || slowLeft > 0) {
            return;
        }
        // A new ability starts only when some player is within 18 blocks.
        Player target = level().getNearestPlayer(this, 18.0D);
        if (target == null) {
            return;
        }
        startAbility();
    }

    private void startAbility() {
        switch (ability) {
            // Speed IV (amplifier 3) for 60 ticks; any slowness is removed first and the full
            // cooldown starts at once.
            case SPEED -> {
                addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 3, false, true, true));
                removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
                speedLeft = 60;
                abilityCooldown = ABILITY_COOLDOWN;
                level().playSound(null, blockPosition(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 0.55F, 1.6F);
            }
            // Casts only arm the counter here; the cooldown is set when the cast finishes or is
            // interrupted.
            case FANGS, SKELETONS -> {
                castLeft = CAST_TICKS;
                entityData.set(CASTING, true);
                setNoAi(true);
                getNavigation().stop();
                level().playSound(null, blockPosition(), SoundEvents.EVOKER_PREPARE_SUMMON,
                        SoundSource.HOSTILE, 1.0F, 0.7F);
            }
            default -> {
            }
        }
    }

    private void finishCast() {
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // The fangs land on the nearest player within 16 blocks, or under the skeleton if there is
        // none.
        if (ability == Ability.FANGS) {
            Player target = server.getNearestPlayer(this, 16.0D);
            Vec3 focus = target != null ? target.position() : position();
            double x = focus.x;
            double z = focus.z;
            BlockPos ground = BlockPos.containing(x, focus.y, z);
            // Scans down from the focus block through air to the first non-air block, or the build
            // floor. For a player standing at y 70.0 on a block at 69, the scan stops at 69 and
            // the fangs spawn at y 70.
            while (ground.getY() > server.getMinBuildHeight() && server.getBlockState(ground).isAir()) {
                ground = ground.below();
            }
            double y = ground.getY() + 1.0D;
            // Yaw is converted from degrees to radians for the fangs. The three fangs share one
            // spot with warmup delays 0, 2 and 4 ticks, so they strike one after another.
            float rot = (target != null ? target.getYRot() : getYRot()) * (float) (Math.PI / 180.0);
            for (int i = 0; i < 3; i++) {
                server.addFreshEntity(new EvokerFangs(server, x, y, z, rot, i * 2, this));
            }
            server.sendParticles(SHULKER_DUST, x, y + 0.15D, z, 28, 0.35D, 0.2D, 0.35D, 0.0D);
            server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y + 0.2D, z, 16, 0.2D, 0.15D, 0.2D, 0.01D);
            server.playSound(null, BlockPos.containing(x, y, z), SoundEvents.EVOKER_CAST_SPELL,
                    SoundSource.HOSTILE, 1.0F, 0.8F);
        } else if (ability == Ability.SKELETONS) {
            // Four minions are placed two blocks to the east, west, south and north at the
            // skeleton's own height.
            int[][] offsets = {{2, 0}, {-2, 0}, {0, 2}, {0, -2}};
            for (int[] off : offsets) {
                // A null from create skips that spot, so fewer than four minions may appear.
                RitualMinionSkeleton minion = ModEntities.RITUAL_MINION.get().create(server);
                if (minion != null) {
                    double x = getX() + off[0];
                    double z = getZ() + off[1];
                    minion.moveTo(x, getY(), z, getYRot(), 0.0F);
                    // Minions share this skeleton's arena box and get a bow that never drops;
                    // participants are passed on only when a set is stored.
                    minion.setLeash(leash);
                    minion.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
                    minion.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
                    server.addFreshEntity(minion);
                    if (!ritualParticipants.isEmpty()) {
                        minion.focusRitualParticipants(ritualParticipants);
                    }
                    server.sendParticles(ParticleTypes.SOUL, x, getY() + 1.0D, z, 8, 0.2D, 0.4D, 0.2D, 0.02D);
                }
            }
            server.playSound(null, blockPosition(), SoundEvents.SKELETON_AMBIENT, SoundSource.HOSTILE, 1.0F, 0.6F);
        }
    }

    /**
     * Does nothing when not casting; otherwise the cast ends with no effect and the full 800-tick
     * cooldown, the same as a finished cast.
     */
    private void interruptCast() {
        if (castLeft <= 0) {
            return;
        }
        castLeft = 0;
        this.entityData.set(CASTING, false);
        setNoAi(false);
        abilityCooldown = ABILITY_COOLDOWN;
        level().playSound(null, blockPosition(), SoundEvents.EVOKER_CAST_SPELL,
                SoundSource.HOSTILE, 0.45F, 1.8F);
    }

    /** Удерживает босса внутри границ арены. */
    private void stayInside() {
        if (leash == null || level().isClientSide()) {
            return;
        }
        // Keeps the skeleton 0.7 inside each side wall and 0.2 under the top; the floor is exact.
        // With leash minX 10, x is held at 10.7 or more.
        double x = Mth.clamp(getX(), leash.minX + 0.7D, leash.maxX - 0.7D);
        double y = Mth.clamp(getY(), leash.minY, leash.maxY - 0.2D);
        double z = Mth.clamp(getZ(), leash.minZ + 0.7D, leash.maxZ - 0.7D);
        if (x != getX() || z != getZ() || y != getY()) {
            setPos(x, y, z);
            // Horizontal speed is cut to 55 % after a correction so the skeleton does not keep
            // pushing into the wall.
            setDeltaMovement(getDeltaMovement().multiply(0.55D, 1.0D, 0.55D));
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any positive damage that does not bypass invulnerability breaks the cast, even when
        // super.hurt then rejects the hit.
        if (castLeft > 0 && amount > 0 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            interruptCast();
        }
        return super.hurt(source, amount);
    }

    @Override
    public void makeStuckInBlock(BlockState state, Vec3 motionMultiplier) {
        // Cobwebs are ignored entirely; other slowing blocks still go through the normal handling.
        if (state.is(Blocks.COBWEB)) {
            return;
        }
        super.makeStuckInBlock(state, motionMultiplier);
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Makes the rising skeleton immune to everything except damage tagged to bypass
        // invulnerability.
        if (isRising() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("GarrebexWave", wave);
        tag.putBoolean("GarrebexRising", isRising());
        tag.putInt("GarrebexRiseTicks", riseTicks);
        tag.putInt("GarrebexEmergeX", emergePos.getX());
        tag.putInt("GarrebexEmergeY", emergePos.getY());
        tag.putInt("GarrebexEmergeZ", emergePos.getZ());
        tag.putDouble("GarrebexStartY", startY);
        tag.putDouble("GarrebexStandY", standY);
        tag.putString("GarrebexAbility", ability.name());
        tag.putInt("GarrebexAbilityCd", abilityCooldown);
        tag.putInt("GarrebexCast", castLeft);
        // The arena box and participants share the minion skeleton's save format, so the same
        // readers restore them below.
        RitualMinionSkeleton.saveRitualBounds(tag, leash, ritualParticipants);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing integer and double keys read as zero.
        wave = tag.getInt("GarrebexWave");
        riseTicks = tag.getInt("GarrebexRiseTicks");
        emergePos = new BlockPos(tag.getInt("GarrebexEmergeX"), tag.getInt("GarrebexEmergeY"), tag.getInt("GarrebexEmergeZ"));
        startY = tag.getDouble("GarrebexStartY");
        standY = tag.getDouble("GarrebexStandY");
        // A zero standY is treated as missing and rebuilt as the emerge height plus one. This is
        // the same rule beginRise uses, so a saved rise resumes on the same path.
        if (standY == 0.0D) {
            standY = emergePos.getY() + 1.0D;
            startY = standY - 0.85D;
        }
        // A missing or unknown ability name falls back to NONE instead of failing the load.
        try {
            ability = Ability.valueOf(tag.getString("GarrebexAbility"));
        } catch (IllegalArgumentException ignored) {
            ability = Ability.NONE;
        }
        abilityCooldown = tag.getInt("GarrebexAbilityCd");
        castLeft = tag.getInt("GarrebexCast");
        leash = RitualMinionSkeleton.readLeash(tag);
        ritualParticipants = RitualMinionSkeleton.readParticipants(tag);
        // The AI, gravity and collision flags are rebuilt from the saved rise and cast state.
        // The speed and slow timers are not read here, so they start at their defaults after
        // loading.
        boolean rising = tag.getBoolean("GarrebexRising");
        this.entityData.set(RISING, rising);
        this.entityData.set(CASTING, castLeft > 0);
        setNoAi(rising || castLeft > 0);
        setNoGravity(rising);
        this.noPhysics = rising;
    }

    /**
     * True for fangs owned by any ritual wither skeleton, not only a particular one.
     */
    public static boolean ownsFangs(EvokerFangs fangs) {
        return fangs.getOwner() instanceof RitualWitherSkeleton;
    }

    /**
     * Emits a small purple, soul-flame and end-rod trail at the fangs each call, only on the
     * server and only for fangs from this skeleton type.
     */
    public static void fangAura(EvokerFangs fangs) {
        if (fangs.level() instanceof ServerLevel server && ownsFangs(fangs)) {
            server.sendParticles(SHULKER_DUST, fangs.getX(), fangs.getY() + 0.18D, fangs.getZ(),
                    3, 0.16D, 0.1D, 0.16D, 0.0D);
            server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, fangs.getX(), fangs.getY() + 0.22D, fangs.getZ(),
                    1, 0.08D, 0.1D, 0.08D, 0.0D);
            server.sendParticles(ParticleTypes.END_ROD, fangs.getX(), fangs.getY() + 0.35D, fangs.getZ(),
                    1, 0.05D, 0.12D, 0.05D, 0.0D);
        }
    }

    public static void hitWithFangs(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The player's tick count is stored in persistent data, so a second call in the same tick
        // does nothing. This keeps overlapping fangs from stacking the effects.
        if (player.getPersistentData().getInt("GarrebexFangHit") == player.tickCount) {
            return;
        }
        player.getPersistentData().putInt("GarrebexFangHit", player.tickCount);
        // Effects: burning for 4 seconds, Wither II and Weakness II for 60 ticks, Slowness III and
        // Darkness for 40 ticks.
        player.igniteForSeconds(4.0F);
        player.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 1, false, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2, false, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 1, false, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 40, 0, false, true, true));
        // Launches the player upward at 1.15 while keeping horizontal motion. Fall distance is
        // reset so earlier falling adds no damage, and the motion packet makes the client apply
        // the launch at once.
        player.setDeltaMovement(player.getDeltaMovement().x, 1.15D, player.getDeltaMovement().z);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
        level.sendParticles(SHULKER_DUST, player.getX(), player.getY() + 1.0D, player.getZ(),
                20, 0.5D, 0.65D, 0.5D, 0.0D);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, player.getX(), player.getY() + 0.9D, player.getZ(),
                18, 0.32D, 0.5D, 0.32D, 0.02D);
        level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.15D, player.getZ(),
                10, 0.28D, 0.45D, 0.28D, 0.02D);
        level.playSound(null, player.blockPosition(), SoundEvents.SHULKER_BULLET_HIT,
                SoundSource.HOSTILE, 1.0F, 0.65F);
        level.playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE,
                SoundSource.HOSTILE, 0.7F, 0.5F);
    }
}

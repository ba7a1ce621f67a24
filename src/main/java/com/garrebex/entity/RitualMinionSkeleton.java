package com.garrebex.entity;

import com.garrebex.ritual.ActiveRitual;
import com.garrebex.ritual.RitualManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Миньон ритуала — скелет, который атакует только участников ритуала.
 *
 * Особенности:
 *  - Обычный враждебный Skeleton со своим ranged-AI; вооружение здесь
 *    не навешиваем.
 *  - Учёт participants: целится только в игроков-участников ритуала
 *    (передаются через {@link #focusRitualParticipants}); если набор пуст,
 *    участники берутся из ритуала в позиции миньона.
 *  - Не выходит за границы ядра ритуала (см. {@link #setLeash}).
 *  - Не горит, не подбирает и не дропает лут.
 *  - Не сбрасывает прежний target, пока тот жив, ближе 32 блоков и внутри ядра ритуала.
 */
public class RitualMinionSkeleton extends Skeleton {

    /** AABB ядра ритуала — миньон не выходит за его границы (если задан). */
    private AABB leash;

    /** UUID игроков — участников ритуала. */
    private Set<UUID> ritualParticipants = Set.of();

    public RitualMinionSkeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
        // The minion never despawns on its own.
        this.setPersistenceRequired();
        this.setCanPickUpLoot(false);
        this.xpReward = 2;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Skeleton.createAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    /**
     * Задаёт границы ядра ритуала; без них миньон не ограничен.
     */
    public void setLeash(AABB leash) {
        this.leash = leash;
    }

    /**
     * Запоминает участников ритуала: на других игроков миньон не агрится.
     */
    public void focusRitualParticipants(Set<UUID> participants) {
        // A null or empty set changes nothing, so the earlier participants stay in force.
        if (level().isClientSide() || participants == null || participants.isEmpty()) {
            return;
        }
        // This is an immutable copy, so later changes to the caller's set do not affect targeting.
        // A null element throws here.
        this.ritualParticipants = Set.copyOf(participants);
        // Если текущий target не participant — сбрасываем.
        LivingEntity current = this.getTarget();
        if (current instanceof Player p && !this.ritualParticipants.contains(p.getUUID())) {
            super.setTarget(null);
            current = null;
        }
        // Новый target нужен, если прежнего нет, он мёртв, далеко или вне ядра.
        boolean needNew = current == null || !current.isAlive();
        if (!needNew && current instanceof Player) {
            double dSq = this.distanceToSqr(current);
            // 32 * 32 = 1024 is the squared 32-block follow range, so no square root is needed.
            if (dSq > 32.0 * 32.0 || (leash != null && !leash.contains(current.position()))) {
                needNew = true;
            }
        }
        if (!needNew) return;
        // Выбрать ближайшего participant в границах.
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (UUID uuid : this.ritualParticipants) {
            Player p = level().getPlayerByUUID(uuid);
            if (p == null || !p.isAlive() || p.isSpectator()) continue;
            // Candidates may stand up to 2 blocks outside the core, but a kept target must be
            // strictly inside it, so a pick made in that margin is replaced on the next call.
            if (leash != null && !leash.inflate(2.0).contains(p.position())) continue;
            double dsq = this.distanceToSqr(p);
            if (dsq < bestDist && dsq < 32.0 * 32.0) {
                bestDist = dsq;
                best = p;
            }
        }
        if (best != null) {
            super.setTarget(best);
            this.getNavigation().moveTo(best, 1.1);
            this.setAggressive(true);
        }
    }

    private boolean isRitualTarget(LivingEntity target) {
        if (!(target instanceof Player p)) return false;
        // The ritual at the minion's position is consulted only while no participants were given.
        if (!this.ritualParticipants.isEmpty()) {
            return this.ritualParticipants.contains(p.getUUID());
        }
        ActiveRitual present = RitualManager.findAt(level(), position());
        return present != null && present.isParticipant(p.getUUID());
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        if (!isRitualTarget(target)) return false;
        return super.canAttack(target);
    }

    @Override
    public void setTarget(LivingEntity target) {
        // Clearing is always allowed. A non-ritual target is ignored and the old target stays.
        if (target == null) {
            super.setTarget(null);
            return;
        }
        if (!isRitualTarget(target)) return;
        super.setTarget(target);
    }

    @Override
    public void tick() {
        super.tick();
        if (leash != null && !level().isClientSide()) {
            // Keeps the body 0.7 blocks inside each horizontal side. For example, minX 10 and maxX
            // 20 allow x from 10.7 to 19.3.
            double x = Mth.clamp(this.getX(), leash.minX + 0.7, leash.maxX - 0.7);
            double y = Mth.clamp(this.getY(), leash.minY, leash.maxY - 0.2);
            double z = Mth.clamp(this.getZ(), leash.minZ + 0.7, leash.maxZ - 0.7);
            if (x != this.getX() || z != this.getZ() || y != this.getY()) {
                this.setPos(x, y, z);
                // Only horizontal speed is damped after snapping back. Vertical motion is left
                // alone so falls still finish.
                this.setDeltaMovement(getDeltaMovement().multiply(0.4, 1.0, 0.4));
            }
        }
    }

    public boolean fireImmune() {
        return true;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("GarrebexMinion", true);
        saveRitualBounds(tag, leash, ritualParticipants);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        leash = readLeash(tag);
        ritualParticipants = readParticipants(tag);
    }

    /**
     * Пишет границы ядра и участников, чтобы они пережили выгрузку чанка или перезапуск.
     */
    static void saveRitualBounds(CompoundTag tag, AABB leash, Set<UUID> participants) {
        if (leash != null) {
            ListTag box = new ListTag();
            for (double v : new double[] {leash.minX, leash.minY, leash.minZ, leash.maxX, leash.maxY, leash.maxZ}) {
                box.add(DoubleTag.valueOf(v));
            }
            tag.put("GarrebexLeash", box);
        }
        ListTag ids = new ListTag();
        for (UUID id : participants) {
            CompoundTag c = new CompoundTag();
            c.putUUID("Id", id);
            ids.add(c);
        }
        tag.put("GarrebexParticipants", ids);
    }

    /** A tag saved without bounds gives null, so the mob stays unbounded. */
    static AABB readLeash(CompoundTag tag) {
        ListTag box = tag.getList("GarrebexLeash", Tag.TAG_DOUBLE);
        return box.size() == 6 ? new AABB(box.getDouble(0), box.getDouble(1), box.getDouble(2),
                box.getDouble(3), box.getDouble(4), box.getDouble(5)) : null;
    }

    static Set<UUID> readParticipants(CompoundTag tag) {
        // No list gives an empty set, the same as never focused.
        ListTag ids = tag.getList("GarrebexParticipants", Tag.TAG_COMPOUND);
        Set<UUID> read = new HashSet<>();
        for (int i = 0; i < ids.size(); i++) {
            read.add(ids.getCompound(i).getUUID("Id"));
        }
        return Set.copyOf(read);
    }

    protected boolean shouldDropLoot() {
        return false;
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): evoker fangs: after the warmup they bite the living entities they touch, once, then vanish.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private final LivingEntity owner;
    private int warmupDelayTicks;
    private int lifeTicks = 22;

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        super(EntityType.EVOKER_FANGS, level);
        moveTo(x, y, z, yRot * (180F / (float) Math.PI), 0);
        this.warmupDelayTicks = warmupDelay;
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks >= 0) return;
        if (warmupDelayTicks == -8) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2, 0, 0.2))) {
                // The game also spares targets allied with the owner, and this stub checks only
                // life and the owner.
                if (target.isAlive() && target != owner) target.hurt(damageSources().indirectMagic(this, owner), 6.0F);
            }
        }
        if (--lifeTicks < 0) discard();
    }
}

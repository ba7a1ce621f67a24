// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a dropped stack; it despawns at the end of its lifespan.
package net.minecraft.world.entity.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    public int lifespan = 6000;
    public int pickupDelay;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any damage the source can deal removes the item at once, while the game's item entity
        // has 5 health to wear down first.
        if (isInvulnerableTo(source)) return false;
        discard();
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= lifespan) discard();
    }
}

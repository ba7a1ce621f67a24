// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a bucket item.
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Properties properties) {
        super(properties);
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a boss bar.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/**
 * Only RED and NOTCHED_10 exist here; Minecraft has more colours and overlays.
 */
public abstract class BossEvent {
    public enum BossBarColor { RED }

    public enum BossBarOverlay { NOTCHED_10 }

    protected Component name;
    protected float progress = 1.0F;
    protected final BossBarColor color;
    protected final BossBarOverlay overlay;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}

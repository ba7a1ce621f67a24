// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a render transform, recorded.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public float[] lastScale = {1f, 1f, 1f};

    public void scale(float x, float y, float z) {
        lastScale = new float[] {x, y, z};
    }
}

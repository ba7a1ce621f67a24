// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a baked model part.
package net.minecraft.client.model.geom;

public final class ModelPart {
    public final ModelLayerLocation layer;

    public ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }
}

// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): vanilla model layer ids.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Only six vanilla layer ids are kept here; Minecraft's ModelLayers defines many more.
 */
public final class ModelLayers {
    public static final ModelLayerLocation SKELETON = layer("skeleton", "main");
    public static final ModelLayerLocation SKELETON_INNER_ARMOR = layer("skeleton", "inner_armor");
    public static final ModelLayerLocation SKELETON_OUTER_ARMOR = layer("skeleton", "outer_armor");
    public static final ModelLayerLocation WITHER_SKELETON = layer("wither_skeleton", "main");
    public static final ModelLayerLocation WITHER_SKELETON_INNER_ARMOR = layer("wither_skeleton", "inner_armor");
    public static final ModelLayerLocation WITHER_SKELETON_OUTER_ARMOR = layer("wither_skeleton", "outer_armor");

    private ModelLayers() {}

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(model), layer);
    }
}

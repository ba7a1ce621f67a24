// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = attribute("max_health");
    public static final Holder<Attribute> MOVEMENT_SPEED = attribute("movement_speed");
    public static final Holder<Attribute> FOLLOW_RANGE = attribute("follow_range");
    public static final Holder<Attribute> ATTACK_DAMAGE = attribute("attack_damage");
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = attribute("knockback_resistance");

    private Attributes() {}

    private static Holder<Attribute> attribute(String name) {
        Attribute attribute = new Attribute(name);
        return () -> attribute;
    }
}

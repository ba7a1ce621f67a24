// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a tag, holding its members here.
package net.minecraft.tags;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds its own members, unlike Minecraft; create ignores the registry, and keys compare by
 * identity rather than value.
 */
public final class TagKey<T> {
    private final ResourceLocation location;
    private final Set<Object> members = new HashSet<>();

    private TagKey(ResourceLocation location) {
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(location);
    }

    public TagKey<T> add(Object... values) {
        Collections.addAll(members, values);
        return this;
    }

    public boolean contains(Object member) {
        return members.contains(member);
    }

    public ResourceLocation location() {
        return location;
    }
}

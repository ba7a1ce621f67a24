// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player's profile.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {
}

// Stand-in for authlib's GameProfile (a player's UUID and name), written from the mod's calls; not part of the mod.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}

package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1068;
import net.minecraft.class_745;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;

/** Player Hidder: teleport requesters are "Someone", other players have the default skin and no name tag. */
class PlayerHiderTest {

    @Test
    void teleportRequestersShowAsSomeoneAndPlayersWithTheDefaultSkinAndNoNameTag() {
        Host host = Game.start();
        Game.menu(host, "CLIENT");
        host.click("MORE SETTINGS");
        host.click("PLAYER HIDDER");
        host.pressKey("ESCAPE");
        host.drain();
        host.serverMessage("[VIP] Steve sent you a teleport request.");
        host.serverActionBar("Steve has sent you a teleport request");
        host.serverTitle("Steve sent you a teleport request", "Alex sent you a teleport request");
        class_745 steve = new class_745(host.client.field_1687, new GameProfile(UUID.randomUUID(), "Steve"));
        class_10055 rendered = new class_10055();
        new class_1007().method_62604(steve, rendered, 0f);

        assertEquals(List.of("[chat] Someone sent you a teleport request."), host.drain());
        assertEquals("Someone has sent you a teleport request", host.inGameHud.overlayMessage.getString());
        assertEquals("Someone sent you a teleport request", host.inGameHud.title.getString());
        assertEquals("Someone sent you a teleport request", host.inGameHud.subtitle.getString());
        assertEquals(class_1068.method_4648(new UUID(0L, 0L)), steve.method_52814());
        assertNull(rendered.field_53337);
    }
}

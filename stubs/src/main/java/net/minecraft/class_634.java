// Stand-in for Minecraft 1.21.11's class_634 (ClientPlayNetworkHandler; ClientCommonNetworkHandler's sendPacket folded in),
// written from the mod's calls; not part of the mod. It logs what the client sends, keeps the player list, and declares the
// seven packet handlers that ClientPacketListenerMixin targets; each applies its packet to the client's world.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    /** Commands sent (without the leading '/'), chat messages sent, and packets sent, in order. */
    public final List<String> sentCommands = new ArrayList<>();
    public final List<String> sentChatMessages = new ArrayList<>();
    public final List<class_2596<?>> sentPackets = new ArrayList<>();
    /** The tab list, by player UUID (host fills it). */
    public final Map<UUID, class_640> playerList = new LinkedHashMap<>();
    public final class_2535 connection = new class_2535();
    /** Last server view distance received (class_4273), 0 until then. */

    /** Host-side: adds (or replaces) a tab-list entry. */
    public class_640 addPlayerListEntry(class_640 entry) {
        playerList.put(entry.method_2966().id(), entry);
        return entry;
    }

    public class_640 method_2871(UUID uuid) {
        return playerList.get(uuid);
    }

    public Collection<class_640> method_45732() {
        return Collections.unmodifiableCollection(playerList.values());
    }

    public class_2535 method_48296() {
        return connection;
    }

    public void method_45730(String command) {
        // Only logs the command, where Minecraft sends a command packet to the server.
        sentCommands.add(command);
    }

    /** Sends a chat message (not called by the mod; the host calls it when ALLOW_CHAT lets a message through). */
    public void method_45729(String message) {
        sentChatMessages.add(message);
    }

    public void method_52787(class_2596<?> packet) {
        // Only logs the packet, where Minecraft writes it to the connection.
        sentPackets.add(packet);
    }

    private static class_638 world() {
        return class_310.method_1551().field_1687;
    }

    /** Loads the chunk (empty unless the host filled it already). */
    public void method_11128(class_2672 packet) {
        class_638 world = world();
        if (world != null) {
            world.loadChunk(packet.method_11523(), packet.method_11524());
        }
    }

    public void method_11136(class_2626 packet) {
        class_638 world = world();
        if (world != null) {
            world.setBlockState(packet.method_11309(), packet.method_11308());
        }
    }

    public void method_11100(class_2637 packet) {
        class_638 world = world();
        if (world != null) {
            packet.method_30621(world::setBlockState);
        }
    }

    public void method_11107(class_2666 packet) {
        class_638 world = world();
        if (world != null) {
            world.unloadChunk(packet.comp_1726().field_9181, packet.comp_1726().field_9180);
        }
    }

    public void method_11157(class_2708 packet) {
        class_746 player = class_310.method_1551().field_1724;
        if (packet.position != null && player != null) {
            player.method_5814(packet.position.field_1352, packet.position.field_1351, packet.position.field_1350);
        }
    }

    /**
     * Empty body: the packet changes nothing here, unlike Minecraft's handler.
     */
    public void method_20203(class_4273 packet) {
    }

    public void method_11117(class_2724 packet) {
        // The stand-in packet carries nothing; the host resets the player/world itself.
    }
}

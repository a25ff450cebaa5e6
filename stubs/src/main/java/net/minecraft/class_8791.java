// Stand-in for Minecraft 1.21.11's class_8791 (SyncedClientOptions: the client settings the server is told; here the
// language and the view distance, the others left out), written for the view-distance sync; not part of the mod.
package net.minecraft;

public record class_8791(String comp_1951, int comp_1952) {
}

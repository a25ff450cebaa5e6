// Stand-in for Minecraft 1.21.11's class_1297 (Entity; EntityLike, Nameable and ScoreHolder members folded in),
// written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private static int nextId = 1;

    public final int id = nextId++;
    public UUID uuid = UUID.randomUUID();
    protected final class_1299<?> type;
    public class_1937 world;

    public class_243 pos = class_243.field_1353;
    public class_243 prevPos = class_243.field_1353;
    public class_243 velocity = class_243.field_1353;
    public float yaw;
    public float pitch;
    public float field_5982;
    public float field_6004;
    public float bodyYaw;
    public float headYaw;
    public boolean onGround;
    public boolean removed;
    public boolean field_5960;
    public boolean sprinting;
    public boolean invisible;
    public boolean invulnerable;
    public boolean silent;
    public boolean noGravity;
    public int air = 300;
    public class_1297 vehicle;
    public class_2561 customName;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    // --- position and movement ---

    public class_243 method_73189() {
        return pos;
    }

    public class_1937 method_73183() {
        return world;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public int method_31477() {
        return (int) Math.floor(pos.field_1352);
    }

    public int method_31478() {
        return (int) Math.floor(pos.field_1351);
    }

    public int method_31479() {
        return (int) Math.floor(pos.field_1350);
    }

    public class_2338 method_24515() {
        return class_2338.method_49638(pos);
    }

    public void method_33574(class_243 p) {
        this.pos = p;
    }

    public void method_5814(double x, double y, double z) {
        method_33574(new class_243(x, y, z));
    }

    /** resetPosition: the previous position and rotation become the current ones. */
    public void method_22862() {
        prevPos = pos;
        field_5982 = yaw;
        field_6004 = pitch;
    }

    public class_243 method_30950(float tickDelta) {
        return new class_243(
                prevPos.field_1352 + (pos.field_1352 - prevPos.field_1352) * tickDelta,
                prevPos.field_1351 + (pos.field_1351 - prevPos.field_1351) * tickDelta,
                prevPos.field_1350 + (pos.field_1350 - prevPos.field_1350) * tickDelta);
    }

    /** getMovement: how far the entity moved during the last tick. */
    public class_243 method_60478() {
        return pos.method_1020(prevPos);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 v) {
        this.velocity = v;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    /** move (mixin target): applies the offset to the position, unless the moved box runs into blocks (field_5960, no clip: always). */
    public void method_5784(class_1313 movementType, class_243 movement) {
        // All or nothing here: a blocked offset is dropped, while Minecraft's move clips it
        // against collisions and slides along them.
        if (field_5960 || world == null || world.method_8587(this, method_5829().method_997(movement))) {
            method_33574(pos.method_1019(movement));
        }
    }

    /** tick (mixin target in subclasses): remembers the previous position and rotation. */
    public void method_5773() {
        // Only stores the previous position and rotation; Minecraft's tick also handles fire,
        // fluids, portals and other per-tick state.
        method_22862();
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_38785() {
    }

    // --- rotation ---

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5636(float bodyYaw) {
        this.bodyYaw = bodyYaw;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    /** changeLookDirection (mixin target): mouse deltas turn the entity by 0.15 degrees per unit; pitch stays in [-90, 90]. */
    public void method_5872(double deltaX, double deltaY) {
        // No vehicle hears of the turn here, unlike Minecraft, which lets the vehicle react to a
        // passenger looking around.
        float dPitch = (float) deltaY * 0.15F;
        float dYaw = (float) deltaX * 0.15F;
        float newPitch = Math.max(-90.0F, Math.min(90.0F, pitch + dPitch));
        field_6004 += newPitch - pitch;
        field_5982 += dYaw;
        pitch = newPitch;
        yaw += dYaw;
    }

    public class_243 method_5828(float tickDelta) {
        float p = field_6004 + (pitch - field_6004) * tickDelta;
        float y = field_5982 + (yaw - field_5982) * tickDelta;
        return class_243.method_1030(p, y);
    }

    // --- size, eyes, box ---

    public float method_17681() {
        return type.width;
    }

    public float method_17682() {
        return type.height;
    }

    public float method_5751() {
        return type.eyeHeight;
    }

    public double method_23320() {
        return pos.field_1351 + method_5751();
    }

    public class_243 method_33571() {
        return new class_243(pos.field_1352, method_23320(), pos.field_1350);
    }

    public class_243 method_5836(float tickDelta) {
        return method_30950(tickDelta).method_1031(0.0, method_5751(), 0.0);
    }

    public class_238 method_5829() {
        // Size comes from the type alone; Minecraft's box and eye height follow the current pose
        // and scale.
        double half = method_17681() / 2.0;
        return new class_238(pos.field_1352 - half, pos.field_1351, pos.field_1350 - half,
                pos.field_1352 + half, pos.field_1351 + method_17682(), pos.field_1350 + half);
    }

    // --- distances and ray casts ---

    public double method_5707(class_243 p) {
        return pos.method_1025(p);
    }

    public double method_5858(class_1297 other) {
        return pos.method_1025(other.pos);
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    /** raycast from the eyes along the look vector, through the world's block ray cast. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 start = method_5836(tickDelta);
        class_243 end = start.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        if (world == null) {
            return class_3965.method_17778(end, class_2350.field_11036, class_2338.method_49638(end));
        }
        return world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this));
    }

    // --- identity ---

    public class_1299<?> method_5864() {
        return type;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        // Title-cased id here; Minecraft's default name is the type's translated name.
        return customName != null ? customName : class_2561.method_43470(class_1792.titleCase(type.id));
    }

    public String method_5820() {
        return uuid.toString();
    }

    public class_1297 method_5854() {
        return vehicle;
    }

    // --- flags ---

    public void method_31472() {
        removed = true;
    }

    public boolean method_31481() {
        return removed;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean method_5756(class_1657 player) {
        // Ignores the viewer; Minecraft returns false for spectators and for teammates allowed to
        // see friendly invisibles.
        return invisible;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void method_5803(boolean silent) {
        this.silent = silent;
    }

    public boolean method_5740() {
        return noGravity;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public int method_5669() {
        return air;
    }

    public int method_5748() {
        return 300;
    }

    public boolean method_5799() {
        // Checks one block only; Minecraft tests the fluid across the whole bounding box.
        return world != null && world.method_8316(method_24515()).method_15767(class_3486.field_15517);
    }

    public boolean method_5722(class_1297 other) {
        // Always false; Minecraft compares scoreboard teams.
        return false;
    }

    public boolean method_5863() {
        // True for every entity; Minecraft's base entity returns false and living entities
        // override it.
        return true;
    }

    public boolean method_7325() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type.id + " #" + id + " at " + pos + "]";
    }
}

package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * The #bot bot: one job at a time (go to a point, mine a block type, or the loot bot). It plans
 * with PathFinder and moves the player through the vanilla key states, which
 * Freecam.recordKeyBindings hands to the player while the bot is active.
 */
@Environment(EnvType.CLIENT)
final class AutoBot {
    /** PathFinder searches 16 blocks around start and goal, so long trips go in legs of this length. */
    private static final double LEG_LENGTH = 32.0;
    private static final double WAYPOINT_REACHED = 0.35;
    private static final double ARRIVED = 1.0;
    private static final double REACH = 4.5;
    private static final int SEARCH_RADIUS = 24;
    private static final int LOOT_Y = -50;
    private static final int STUCK_TICKS = 40;
    private static final int HOTBAR_SIZE = 9;
    /** The player's main inventory and hotbar close every container menu; the slots before them are the container's. */
    private static final int PLAYER_SLOTS = 36;
    private static final int OPEN_TICKS = 20;

    private enum Job {
        GOTO,
        MINE,
        LOOT
    }

    private final SuspiciousChunkScanner baseFinder;
    private Job job;
    private class_243 target;
    private class_2248 block;
    /** The block being mined, or the container the loot job goes to. */
    private class_2338 targetBlock;
    private final List<class_243> waypoints = new ArrayList<>();
    /** Blocks the bot could not reach; the mine job looks past them. */
    private final Set<class_2338> unreachable = new HashSet<>();
    /** Containers the loot job has emptied (or could not open). */
    private final Set<class_2338> looted = new HashSet<>();
    private boolean descended;
    /** Ticks since the loot job used the container, waiting for its screen. */
    private int openTicks = -1;
    private class_243 lastPosition;
    private int stuckTicks;

    AutoBot(SuspiciousChunkScanner baseFinder) {
        this.baseFinder = baseFinder;
    }

    void goTo(double x, double y, double z) {
        start(Job.GOTO);
        target = new class_243(x, y, z);
    }

    void mine(class_310 client, class_2248 block) {
        start(Job.MINE);
        this.block = block;
    }

    void startLoot(class_310 client) {
        start(Job.LOOT);
    }

    boolean isLooting() {
        return job == Job.LOOT;
    }

    boolean isActive() {
        return job != null;
    }

    /** Ends the job and lets go of every key and block the bot was holding. */
    void stop(class_310 client) {
        if (job != null) {
            releaseKeys(client.field_1690);
            Freecam.recordKeyBindings(client, false);
            if (client.field_1761 != null) {
                client.field_1761.method_2925();
            }
            class_746 player = client.field_1724;
            if (job == Job.LOOT && player != null && player.field_7512 != player.field_7498) {
                player.method_7346();
            }
        }
        job = null;
        target = null;
        block = null;
        targetBlock = null;
        waypoints.clear();
        unreachable.clear();
    }

    /** The waypoints still ahead, for PathRenderer. */
    List<class_243> getWaypoints() {
        return waypoints;
    }

    void tick(class_310 client) {
        if (job == null) {
            return;
        }
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        if (player == null || world == null) {
            stop(client);
            return;
        }
        releaseKeys(client.field_1690);
        switch (job) {
            case GOTO -> tickGoTo(client, player, world);
            case MINE -> tickMine(client, player, world);
            case LOOT -> tickLoot(client, player, world);
        }
        if (job != null) {
            Freecam.recordKeyBindings(client, true);
        }
    }

    private void start(Job job) {
        this.job = job;
        target = null;
        block = null;
        targetBlock = null;
        waypoints.clear();
        unreachable.clear();
        looted.clear();
        openTicks = -1;
        descended = false;
        lastPosition = null;
        stuckTicks = 0;
    }

    private void tickGoTo(class_310 client, class_746 player, class_638 world) {
        if (horizontalDistance(player.method_73189(), target) < ARRIVED) {
            finish(client, "Arrived at " + target.field_1352 + ", " + target.field_1350 + ".");
            return;
        }
        if (waypoints.isEmpty()) {
            class_243 position = player.method_73189();
            double distance = horizontalDistance(position, target);
            class_243 leg = distance <= LEG_LENGTH ? target : position.method_1019(new class_243(
                    target.field_1352 - position.field_1352, 0.0, target.field_1350 - position.field_1350)
                    .method_1021(LEG_LENGTH / distance));
            waypoints.addAll(PathFinder.findPath(world, player, leg));
            if (waypoints.isEmpty()) {
                finish(client, "No path found towards " + target.field_1352 + ", " + target.field_1350 + ".");
                return;
            }
        }
        walk(client, player, world, leg(player));
    }

    /** The point the current waypoints lead to, for re-planning around a stuck spot. */
    private class_243 leg(class_746 player) {
        return waypoints.isEmpty() ? player.method_73189() : waypoints.get(waypoints.size() - 1);
    }

    private void tickMine(class_310 client, class_746 player, class_638 world) {
        if (targetBlock != null && world.method_8320(targetBlock).method_26204() != block) {
            // Broken (or changed): on to the next one.
            targetBlock = null;
            waypoints.clear();
            client.field_1761.method_2925();
        }
        if (targetBlock == null) {
            targetBlock = findNearest(player, world);
            if (targetBlock == null) {
                return;
            }
        }
        if (inReach(player, targetBlock)) {
            waypoints.clear();
            breakBlock(client, player, world, targetBlock, class_2350.field_11036);
            return;
        }
        if (waypoints.isEmpty()) {
            waypoints.addAll(PathFinder.findPath(world, player, standingSpot(player, targetBlock)));
            if (waypoints.isEmpty()) {
                unreachable.add(targetBlock);
                targetBlock = null;
                return;
            }
        }
        walk(client, player, world, standingSpot(player, targetBlock));
        if (waypoints.isEmpty() && !inReach(player, targetBlock)) {
            unreachable.add(targetBlock);
            targetBlock = null;
        }
    }

    /** Digs straight down to Y -50, then empties the chests and shulker boxes near it one after another. */
    private void tickLoot(class_310 client, class_746 player, class_638 world) {
        if (descended) {
            tickContainers(client, player, world);
            return;
        }
        class_2338 feet = player.method_24515();
        if (feet.method_10264() <= LOOT_Y) {
            descended = true;
            client.field_1761.method_2925();
            ChatMessenger.send(class_2561.method_43470("Loot Bot reached Y " + feet.method_10264() + "."), false);
            return;
        }
        if (RtpBaseFinder.isLavaNearby(client)) {
            finish(client, "Lava nearby - Loot Bot stopped.");
            return;
        }
        class_2338 below = feet.method_10074();
        class_2680 state = world.method_8320(below);
        client.field_1690.field_1832.method_23481(true);
        if (state.method_26215()) {
            return;
        }
        if (state.method_26214(world, below) < 0.0F) {
            finish(client, "Cannot dig through the block below - Loot Bot stopped.");
            return;
        }
        breakBlock(client, player, world, below, class_2350.field_11036);
    }

    private void tickContainers(class_310 client, class_746 player, class_638 world) {
        if (openTicks >= 0) {
            if (player.field_7512 != player.field_7498) {
                takeAll(client, player);
            } else if (++openTicks <= OPEN_TICKS) {
                return;
            }
            // Emptied, or its screen never opened: on to the next one.
            looted.add(targetBlock);
            targetBlock = null;
            openTicks = -1;
        }
        if (targetBlock == null) {
            targetBlock = findContainer(player, world);
            waypoints.clear();
            if (targetBlock == null) {
                finish(client, "Loot Bot finished: no more chests or shulkers nearby.");
                return;
            }
        }
        if (inReach(player, targetBlock)) {
            waypoints.clear();
            open(client, player, targetBlock);
            return;
        }
        if (waypoints.isEmpty()) {
            waypoints.addAll(PathFinder.findPath(world, player, standingSpot(player, targetBlock)));
            if (waypoints.isEmpty()) {
                looted.add(targetBlock);
                targetBlock = null;
                return;
            }
        }
        walk(client, player, world, standingSpot(player, targetBlock));
        if (waypoints.isEmpty() && !inReach(player, targetBlock)) {
            looted.add(targetBlock);
            targetBlock = null;
        }
    }

    /** Looks at the container and uses it; Freecam lets this use through while it is on. */
    private void open(class_310 client, class_746 player, class_2338 pos) {
        face(player, pos.method_46558());
        class_3965 hit = new class_3965(pos.method_46558(), class_2350.field_11036, pos, false);
        Freecam.runSuppressed(() -> client.field_1761.method_2896(player, class_1268.field_5808, hit));
        openTicks = 0;
    }

    /** Shift-clicks every stack of the open container into the inventory, then closes it. */
    private static void takeAll(class_310 client, class_746 player) {
        class_1703 handler = player.field_7512;
        for (int slot = 0; slot < handler.field_7761.size() - PLAYER_SLOTS; slot++) {
            if (handler.method_7611(slot).method_7681()) {
                client.field_1761.method_2906(handler.field_7763, slot, 0, class_1713.field_7794, player);
            }
        }
        player.method_7346();
    }

    /** The nearest chest or shulker box in the loaded chunks around the player that is not emptied yet. */
    private class_2338 findContainer(class_746 player, class_638 world) {
        class_1923 center = new class_1923(player.method_24515());
        int chunks = SEARCH_RADIUS >> 4;
        class_2338 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int x = center.field_9181 - chunks; x <= center.field_9181 + chunks; x++) {
            for (int z = center.field_9180 - chunks; z <= center.field_9180 + chunks; z++) {
                class_2818 chunk = world.method_2935().method_2857(x, z, class_2806.field_12803, false);
                if (chunk == null) {
                    continue;
                }
                for (class_2586 blockEntity : chunk.method_12214().values()) {
                    class_2248 type = blockEntity.method_11010().method_26204();
                    class_2338 pos = blockEntity.method_11016();
                    double distance = player.method_33571().method_1025(pos.method_46558());
                    if ((type == class_2246.field_10034 || type == class_2246.field_10380 || type instanceof class_2480)
                            && !looted.contains(pos) && distance < bestDistance) {
                        best = pos;
                        bestDistance = distance;
                    }
                }
            }
        }
        return best;
    }

    /** Turns toward the next waypoint and holds forward, dropping waypoints as they are reached. */
    private void walk(class_310 client, class_746 player, class_638 world, class_243 goal) {
        class_243 position = player.method_73189();
        while (!waypoints.isEmpty() && horizontalDistance(position, waypoints.get(0)) < WAYPOINT_REACHED) {
            waypoints.remove(0);
        }
        if (waypoints.isEmpty()) {
            return;
        }
        class_243 next = waypoints.get(0);
        if (lastPosition != null && horizontalDistance(position, lastPosition) < 0.05) {
            if (++stuckTicks >= STUCK_TICKS) {
                // Plans again, this time around the cell it could not get into.
                stuckTicks = 0;
                waypoints.clear();
                waypoints.addAll(PathFinder.findPathAvoiding(world, player, goal,
                        (int) Math.floor(next.field_1352), (int) Math.floor(next.field_1350)));
                return;
            }
        } else {
            stuckTicks = 0;
        }
        lastPosition = position;
        float yaw = (float) Math.toDegrees(Math.atan2(next.field_1350 - position.field_1350,
                next.field_1352 - position.field_1352)) - 90.0F;
        player.method_36456(yaw);
        player.method_5847(yaw);
        player.method_36457(0.0F);
        client.field_1690.field_1894.method_23481(true);
    }

    private void breakBlock(class_310 client, class_746 player, class_638 world, class_2338 pos, class_2350 side) {
        class_2680 state = world.method_8320(pos);
        int tool = bestToolSlot(player, state);
        if (tool >= 0 && player.method_31548().method_67532() != tool) {
            player.method_31548().method_61496(tool);
        }
        face(player, pos.method_46558());
        // Breaks its own target directly; holding the attack key would also make the game mine whatever the
        // crosshair meets first, and the two would keep restarting each other's progress.
        client.field_1761.method_2902(pos, side);
        player.method_6104(class_1268.field_5808);
    }

    private static void face(class_746 player, class_243 point) {
        class_243 eye = player.method_33571();
        double dx = point.field_1352 - eye.field_1352;
        double dy = point.field_1351 - eye.field_1351;
        double dz = point.field_1350 - eye.field_1350;
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        player.method_36456(yaw);
        player.method_5847(yaw);
        player.method_36457(pitch);
    }

    /** The nearest loaded block of the mined type within reach height of the player's level. */
    private class_2338 findNearest(class_746 player, class_638 world) {
        class_2338 feet = player.method_24515();
        class_2338 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                for (int dy = -3; dy <= 4; dy++) {
                    class_2338 pos = feet.method_10069(dx, dy, dz);
                    double distance = dx * dx + dy * dy + dz * dz;
                    if (distance < bestDistance && world.method_22340(pos) && !unreachable.contains(pos)
                            && world.method_8320(pos).method_26204() == block) {
                        best = pos;
                        bestDistance = distance;
                    }
                }
            }
        }
        return best;
    }

    /** The centre of the cell beside the block on the player's side, at the player's height. */
    private static class_243 standingSpot(class_746 player, class_2338 pos) {
        double dx = player.method_23317() - (pos.method_10263() + 0.5);
        double dz = player.method_23321() - (pos.method_10260() + 0.5);
        int stepX = Math.abs(dx) >= Math.abs(dz) ? (int) Math.signum(dx) : 0;
        int stepZ = stepX == 0 ? (int) Math.signum(dz) : 0;
        return new class_243(pos.method_10263() + stepX + 0.5, player.method_23318(), pos.method_10260() + stepZ + 0.5);
    }

    private static boolean inReach(class_746 player, class_2338 pos) {
        return player.method_33571().method_1025(pos.method_46558()) <= REACH * REACH;
    }

    private static double horizontalDistance(class_243 a, class_243 b) {
        double dx = a.field_1352 - b.field_1352;
        double dz = a.field_1350 - b.field_1350;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** The fastest hotbar tool that can harvest the block, or -1 when there is none. */
    private static int bestToolSlot(class_746 player, class_2680 state) {
        int best = -1;
        float bestSpeed = -1.0F;
        for (int slot = 0; slot < HOTBAR_SIZE; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (state.method_29291() && !stack.method_7951(state)) {
                continue;
            }
            float speed = stack.method_7924(state);
            if (speed > bestSpeed) {
                bestSpeed = speed;
                best = slot;
            }
        }
        return best;
    }

    private void finish(class_310 client, String message) {
        stop(client);
        ChatMessenger.send(class_2561.method_43470(message), false);
    }

    private static void releaseKeys(class_315 options) {
        options.field_1894.method_23481(false);
        options.field_1881.method_23481(false);
        options.field_1913.method_23481(false);
        options.field_1849.method_23481(false);
        options.field_1903.method_23481(false);
        options.field_1832.method_23481(false);
        options.field_1867.method_23481(false);
        options.field_1886.method_23481(false);
    }
}

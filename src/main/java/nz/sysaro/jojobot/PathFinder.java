/*
 * Plans a walking route across horizontal block cells, from the player's cell to the target's
 * cell, with A* search: four-way moves, a cost of one per step and a Manhattan heuristic, inside a
 * box padded by SEARCH_RADIUS around both ends. Each cell is probed once with the player's own
 * collision box at the player's current height, and the result is cached for that search. The
 * found chain of cells becomes waypoints at the player's y: short runs keep every cell, long
 * straight runs keep only sparse points, and each point is nudged off centre at random across the
 * direction of travel. An empty list means no route was found.
 */
package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_638;
import net.minecraft.class_746;

@Environment(value=EnvType.CLIENT)
final class PathFinder {
    private static final int SEARCH_RADIUS = 16;
    /**
     * Caps the number of polls; hitting the cap returns an empty list even when the goal could be
     * reached.
     */
    private static final int MAX_ITERATIONS = 2000;
    private static final int[][] DIRECTIONS = new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final double CLEARANCE = 0.2;
    /**
     * A straight run at least this long is thinned to one point per SEGMENT_STEP cells, plus its
     * last cell.
     */
    private static final int STRAIGHT_MIN = 4;
    private static final int SEGMENT_STEP = 40;
    /**
     * Offsets fall this far to either side of the cell centre, landing 0.38–0.44 or 0.56–0.62 into
     * the cell.
     */
    private static final double JITTER_MIN = 0.06;
    private static final double JITTER_MAX = 0.12;

    private PathFinder() {
    }

    static List<class_243> findPath(class_638 level, class_746 player, class_243 target) {
        return PathFinder.search(level, player, target, null);
    }

    /**
     * Same search with one cell never taken as a neighbour; only expansions check it, so it cannot
     * exclude the start cell.
     */
    static List<class_243> findPathAvoiding(class_638 level, class_746 player, class_243 target, int blockedX, int blockedZ) {
        return PathFinder.search(level, player, target, new GridCell(blockedX, blockedZ));
    }

    private static List<class_243> search(class_638 level, class_746 player, class_243 target, GridCell blocked) {
        // Flooring puts x = -0.3 in cell -1, where a plain cast would give 0.
        GridCell start = new GridCell((int)Math.floor(player.method_23317()), (int)Math.floor(player.method_23321()));
        GridCell goal = new GridCell((int)Math.floor(target.field_1352), (int)Math.floor(target.field_1350));
        int minX = Math.min(start.x(), goal.x()) - SEARCH_RADIUS;
        int maxX = Math.max(start.x(), goal.x()) + SEARCH_RADIUS;
        int minZ = Math.min(start.z(), goal.z()) - SEARCH_RADIUS;
        int maxZ = Math.max(start.z(), goal.z()) + SEARCH_RADIUS;
        PriorityQueue queue = new PriorityQueue(Comparator.comparingDouble(ScoredCell::score));
        HashMap costs = new HashMap();
        HashMap cameFrom = new HashMap();
        HashMap walkable = new HashMap();
        costs.put(start, 0.0);
        queue.add(new ScoredCell(start, PathFinder.manhattanDistance(start, goal)));
        int iterations = 0;
        // Polls count toward the cap even for stale queue entries left behind when a cell's cost
        // improved.
        while (!queue.isEmpty() && iterations++ < MAX_ITERATIONS) {
            GridCell current = ((ScoredCell)queue.poll()).node();
            if (current.equals(goal)) {
                return PathFinder.reconstructPath(cameFrom, start, goal, player.method_23318());
            }
            for (int[] direction : DIRECTIONS) {
                GridCell next = new GridCell(current.x() + direction[0], current.z() + direction[1]);
                if (next.x() < minX || next.x() > maxX || next.z() < minZ || next.z() > maxZ || next.equals(blocked)) continue;
                double tentative = (Double)costs.get(current) + 1.0;
                // Cost is compared before walkability, so the collision probe runs only for cells
                // that would improve; the goal cell must pass the probe too.
                if (tentative >= (Double)costs.getOrDefault(next, Double.POSITIVE_INFINITY) || !((Boolean)walkable.computeIfAbsent(next, c -> PathFinder.isWalkable(level, player, (GridCell)c))).booleanValue()) continue;
                costs.put(next, tentative);
                cameFrom.put(next, current);
                queue.add(new ScoredCell(next, tentative + PathFinder.manhattanDistance(next, goal)));
            }
        }
        return List.of();
    }

    private static boolean isWalkable(class_638 level, class_746 player, GridCell cell) {
        // A cell with water near its centre, at the player's height, is never walkable.
        if (WaterProbe.hasWaterNear(level, new class_243(cell.x() + 0.5, player.method_23318(), cell.z() + 0.5))) {
            return false;
        }
        class_238 bounds = player.method_5829().method_989(cell.x() + 0.5 - player.method_23317(), 0.0, cell.z() + 0.5 - player.method_23321());
        // The player's box is moved sideways to the cell centre; the cell passes only when the
        // level check holds there and fails for the same box lowered by CLEARANCE, 0.2 blocks.
        return level.method_8587(player, bounds) && !level.method_8587(player, bounds.method_989(0.0, -CLEARANCE, 0.0));
    }

    private static double manhattanDistance(GridCell from, GridCell to) {
        return Math.abs(from.x() - to.x()) + Math.abs(from.z() - to.z());
    }

    /**
     * Follows cameFrom back from the goal and returns an empty list if the chain breaks; when
     * start equals goal, it also returns an empty list.
     */
    private static List<class_243> reconstructPath(Map<GridCell, GridCell> cameFrom, GridCell start, GridCell goal, double y) {
        GridCell cell;
        ArrayList path = new ArrayList();
        for (cell = goal; !cell.equals(start); cell = cameFrom.get(cell)) {
            path.add(cell);
            if (cameFrom.get(cell) != null) continue;
            return List.of();
        }
        ArrayList<GridCell> ordered = new ArrayList<GridCell>(path.size());
        for (int i = path.size() - 1; i >= 0; --i) {
            ordered.add((GridCell)path.get(i));
        }
        if (ordered.isEmpty()) {
            return List.of();
        }
        ArrayList waypoints = new ArrayList();
        GridCell before = start;
        int index = 0;
        // Groups consecutive steps that share a direction. From start (0,0), the cells (1,0)
        // through (4,0) form one straight run of 4, which yields only (4,0), and (4,1) then forms
        // a one-cell run.
        while (index < ordered.size()) {
            GridCell current = ordered.get(index);
            int dx = current.x() - before.x();
            int dz = current.z() - before.z();
            int end = index;
            while (end + 1 < ordered.size()) {
                GridCell a = ordered.get(end);
                GridCell b = ordered.get(end + 1);
                if (b.x() - a.x() != dx || b.z() - a.z() != dz) break;
                ++end;
            }
            if (end - index + 1 >= STRAIGHT_MIN) {
                PathFinder.addStraightSegment(waypoints, ordered, index, end, dx, dz, y);
            } else {
                // All cells in a short run share one offset, so their points stay on a single line
                // parallel to travel.
                double offset = PathFinder.randomOffset();
                for (int i = index; i <= end; ++i) {
                    waypoints.add(PathFinder.cellCenter(ordered.get(i), dx, dz, offset, y));
                }
            }
            before = ordered.get(end);
            index = end + 1;
        }
        return waypoints;
    }

    private static void addStraightSegment(List<class_243> waypoints, List<GridCell> path, int start, int end, int dx, int dz, double y) {
        // The first inner point falls SEGMENT_STEP cells into the run; a 100-cell run from index 0
        // adds indices 39 and 79, then the end at 99, each with its own offset.
        int index = start + SEGMENT_STEP - 1;
        while (index < end) {
            waypoints.add(PathFinder.cellCenter(path.get(index), dx, dz, PathFinder.randomOffset(), y));
            index += SEGMENT_STEP;
        }
        waypoints.add(PathFinder.cellCenter(path.get(end), dx, dz, PathFinder.randomOffset(), y));
    }

    private static class_243 cellCenter(GridCell cell, int dx, int dz, double offset, double y) {
        // The offset applies only across travel: a run along x jitters z and a run along z jitters
        // x, while the other axis stays at the centre, 0.5.
        double offsetX = dz != 0 ? offset : 0.5;
        double offsetZ = dx != 0 ? offset : 0.5;
        return new class_243(cell.x() + offsetX, y, cell.z() + offsetZ);
    }

    private static double randomOffset() {
        double distance = ThreadLocalRandom.current().nextDouble(JITTER_MIN, JITTER_MAX);
        boolean positive = ThreadLocalRandom.current().nextBoolean();
        return 0.5 + (positive ? distance : -distance);
    }

    @Environment(value=EnvType.CLIENT)
    private record GridCell(int x, int z) {
    }

    @Environment(value=EnvType.CLIENT)
    private record ScoredCell(GridCell node, double score) {
    }
}

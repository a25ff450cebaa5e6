package nz.sysaro.jojobot;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/** Turns the player's aim toward selected entities while holding a sword, axe or bow. */
@Environment(EnvType.CLIENT)
final class AimAssist {
    private static final double MELEE_RANGE = 12.0;
    private static final double BOW_RANGE = 96.0;
    private static final float FOV_LIMIT = 70f;
    private static final float TARGET_LOSS_FOV = 105f;
    private static final double GRAVITY = 0.05;
    private static final float MELEE_YAW_STEP = 14f;
    private static final float MELEE_PITCH_STEP = 10f;
    private static final float BOW_YAW_STEP = 9f;
    private static final float BOW_PITCH_STEP = 7f;
    private static final float ATTACK_READY_THRESHOLD = 0.9f;

    private final EntityHighlightRenderer settings;
    private class_1297 target;
    private double smoothX;
    private double smoothY;
    private double smoothZ;
    private double aimGoalX;
    private double aimGoalY;
    private double aimGoalZ;
    private int retargetTicks;

    AimAssist(EntityHighlightRenderer settings) {
        this.settings = settings;
    }

    void updateAim(class_310 mc, boolean aimSuppressed) {
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null || mc.field_1755 != null || aimSuppressed
                || Freecam.isActive() || FreeLookController.isFreeLookActive()) {
            clearTarget();
            return;
        }

        class_1799 heldWeapon = player.method_6047();
        boolean holdingBow = heldWeapon.method_31574(class_1802.field_8102);
        if (!holdingBow && !isMeleeWeapon(heldWeapon)) {
            clearTarget();
            return;
        }

        double range = holdingBow ? BOW_RANGE : MELEE_RANGE;
        if (!isInAimRange(player, target, range, TARGET_LOSS_FOV)) {
            setTarget(findTarget(mc, player, range));
        }
        if (target == null) return;

        class_243 aimPoint = smoothAimPoint(target);
        float targetYaw;
        float targetPitch;
        if (holdingBow) {
            BowAim bowAim = computeBowAim(player, heldWeapon, target, aimPoint);
            targetYaw = bowAim.yaw();
            targetPitch = bowAim.pitch();
        } else {
            Rotation rotation = computeAngles(player.method_33571(), aimPoint);
            targetYaw = rotation.yaw();
            targetPitch = rotation.pitch();
        }

        float yawStep = holdingBow ? BOW_YAW_STEP : MELEE_YAW_STEP;
        float pitchStep = holdingBow ? BOW_PITCH_STEP : MELEE_PITCH_STEP;
        float yawDelta = class_3532.method_15363(class_3532.method_15393(targetYaw - player.method_36454()), -yawStep, yawStep);
        float newYaw = player.method_36454() + yawDelta;
        float newPitch = class_3532.method_15363(
                player.method_36455() + class_3532.method_15363(targetPitch - player.method_36455(), -pitchStep, pitchStep),
                -89.9f,
                89.9f);
        player.method_36456(newYaw);
        player.method_36457(newPitch);
        player.method_5847(newYaw);

        if (!holdingBow && settings.isAutoAttackEnabled()) {
            tryAttack(mc, player, target);
        }
    }

    private static void tryAttack(class_310 mc, class_746 player, class_1297 target) {
        if (mc.field_1761 == null || player.method_6115() || target.method_31481() || !target.method_5805()
                || !player.method_6057(target) || player.method_7261(0f) < ATTACK_READY_THRESHOLD) {
            return;
        }

        double interactionRange = player.method_55755();
        class_243 eye = player.method_33571();
        class_238 box = target.method_5829();
        double closestX = class_3532.method_15350(eye.field_1352, box.field_1323, box.field_1320);
        double closestY = class_3532.method_15350(eye.field_1351, box.field_1322, box.field_1325);
        double closestZ = class_3532.method_15350(eye.field_1350, box.field_1321, box.field_1324);
        if (eye.method_1025(new class_243(closestX, closestY, closestZ)) > interactionRange * interactionRange) return;

        mc.field_1761.method_2918(player, target);
        player.method_6104(class_1268.field_5808);
    }

    private class_1297 findTarget(class_310 mc, class_746 player, double range) {
        class_1297 best = null;
        double bestScore = Double.POSITIVE_INFINITY;
        for (class_1297 candidate : mc.field_1687.method_18112()) {
            if (!isInAimRange(player, candidate, range, FOV_LIMIT)) continue;
            Rotation rotation = computeAngles(player.method_33571(), candidate.method_5829().method_1005());
            double angleError = Math.hypot(class_3532.method_15393(rotation.yaw() - player.method_36454()),
                    rotation.pitch() - player.method_36455());
            double score = angleError * angleError + player.method_5739(candidate) * 0.04;
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    private boolean isInAimRange(class_746 player, class_1297 candidate, double range, float fov) {
        if (candidate == null || candidate == player || candidate.method_31481() || !candidate.method_5805()
                || !settings.hasAimBot(candidate.method_5864())
                || player.method_5858(candidate) > range * range
                || !player.method_6057(candidate)) {
            return false;
        }
        Rotation rotation = computeAngles(player.method_33571(), candidate.method_5829().method_1005());
        return Math.abs(class_3532.method_15393(rotation.yaw() - player.method_36454())) <= fov
                && Math.abs(rotation.pitch() - player.method_36455()) <= fov;
    }

    private class_243 smoothAimPoint(class_1297 entity) {
        if (--retargetTicks <= 0) pickNewAimGoal(false);
        smoothX += (aimGoalX - smoothX) * 0.18;
        smoothY += (aimGoalY - smoothY) * 0.18;
        smoothZ += (aimGoalZ - smoothZ) * 0.18;

        class_238 box = entity.method_5829();
        return new class_243(
                class_3532.method_16436(smoothX, box.field_1323, box.field_1320),
                class_3532.method_16436(smoothY, box.field_1322, box.field_1325),
                class_3532.method_16436(smoothZ, box.field_1321, box.field_1324));
    }

    private void setTarget(class_1297 newTarget) {
        if (target == newTarget) return;
        target = newTarget;
        if (target != null) pickNewAimGoal(true);
    }

    private void pickNewAimGoal(boolean resetCurrent) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        aimGoalX = random.nextDouble(0.18, 0.82);
        aimGoalY = random.nextDouble(0.12, 0.90);
        aimGoalZ = random.nextDouble(0.18, 0.82);
        retargetTicks = random.nextInt(6, 13);
        if (resetCurrent) {
            smoothX = aimGoalX;
            smoothY = aimGoalY;
            smoothZ = aimGoalZ;
            pickNewAimGoal(false);
        }
    }

    private void clearTarget() {
        target = null;
        retargetTicks = 0;
    }

    private static boolean isMeleeWeapon(class_1799 stack) {
        if (stack.method_7960()) return false;
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        return path.endsWith("_sword") || path.endsWith("_axe");
    }

    private static BowAim computeBowAim(class_746 player, class_1799 bow, class_1297 target, class_243 aimPoint) {
        double launchSpeed = getBowPower(player, bow);
        class_243 shooter = player.method_33571();
        double horizontal = Math.hypot(aimPoint.field_1352 - shooter.field_1352, aimPoint.field_1350 - shooter.field_1350);
        double flightTime = Math.min(40.0, horizontal / Math.max(0.25, launchSpeed));
        class_243 velocity = target.method_18798();
        class_243 predictedPoint = aimPoint.method_1031(
                velocity.field_1352 * flightTime,
                class_3532.method_15350(velocity.field_1351, -0.5, 0.5) * flightTime,
                velocity.field_1350 * flightTime);

        double dx = predictedPoint.field_1352 - shooter.field_1352;
        double dy = predictedPoint.field_1351 - shooter.field_1351;
        double dz = predictedPoint.field_1350 - shooter.field_1350;
        double horizontalDistance = Math.hypot(dx, dz);
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        if (horizontalDistance < 0.0001) return new BowAim(yaw, dy >= 0.0 ? -89.9f : 89.9f);

        double velocity2 = launchSpeed * launchSpeed;
        double root = velocity2 * velocity2
                - GRAVITY * (GRAVITY * horizontalDistance * horizontalDistance + 2.0 * dy * velocity2);
        if (root < 0.0) return new BowAim(yaw, computeAngles(shooter, predictedPoint).pitch());

        double elevation = Math.atan((velocity2 - Math.sqrt(root)) / (GRAVITY * horizontalDistance));
        return new BowAim(yaw, (float) -Math.toDegrees(elevation));
    }

    private static double getBowPower(class_746 player, class_1799 bow) {
        int drawTicks = 20;
        if (player.method_6115() && player.method_6030().method_31574(class_1802.field_8102)) {
            drawTicks = Math.max(1, bow.method_7935(player) - player.method_6014());
        }
        double draw = Math.min(1.0, drawTicks / 20.0);
        double curve = (draw * draw + draw * 2.0) / 3.0;
        return Math.max(0.25, Math.min(1.0, curve) * 3.0);
    }

    private static Rotation computeAngles(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        double horizontal = Math.hypot(dx, dz);
        return new Rotation(
                (float) Math.toDegrees(Math.atan2(-dx, dz)),
                (float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }

    @Environment(EnvType.CLIENT)
    private record BowAim(float yaw, float pitch) {}

    @Environment(EnvType.CLIENT)
    private record Rotation(float yaw, float pitch) {}
}

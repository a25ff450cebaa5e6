package nz.sysaro.jojobot;

import com.sun.jna.platform.win32.Kernel32;

import java.util.EnumSet;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Keeps the system and display awake while any Feature is active. It acts only on Windows.
 */
@Environment(EnvType.CLIENT)
final class SystemSleepGuard {
    private static final int FLAG_SYSTEM_REQUIRED = 0x00000001;
    private static final int FLAG_DISPLAY_REQUIRED = 0x00000002;
    // Continuous flag; passed alone it clears the earlier request
    private static final int FLAG_CLEAR = 0x80000000;

    private static final EnumSet<Feature> activeFeatures = EnumSet.noneOf(Feature.class);
    private static boolean sleepBlocked;

    private SystemSleepGuard() {
    }

    static synchronized void setFeatureActive(Feature feature, boolean active) {
        // Only a real change to the set reaches updateSleepState, so repeated calls do nothing.
        boolean changed = active ? activeFeatures.add(feature) : activeFeatures.remove(feature);
        if (!changed) {
            return;
        }

        updateSleepState();
    }

    private static void updateSleepState() {
        if (!isWindows()) {
            return;
        }

        boolean shouldBlockSleep = !activeFeatures.isEmpty();
        if (shouldBlockSleep == sleepBlocked) {
            return;
        }

        // SetThreadExecutionState applies to the calling thread. Any throw leaves sleepBlocked
        // false.
        try {
            if (shouldBlockSleep) {
                int previousState = Kernel32.INSTANCE.SetThreadExecutionState(FLAG_CLEAR | FLAG_SYSTEM_REQUIRED | FLAG_DISPLAY_REQUIRED);
                // A return of 0 means the call failed, so sleepBlocked stays false and the next
                // change tries again.
                sleepBlocked = previousState != 0;
            } else {
                Kernel32.INSTANCE.SetThreadExecutionState(FLAG_CLEAR);
                sleepBlocked = false;
            }
        } catch (Throwable ignored) {
            sleepBlocked = false;
        }
    }

    private static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("windows");
    }

    @Environment(EnvType.CLIENT)
    enum Feature {
        AUTO_BUY,
        RTP_BASE_FINDER
    }
}

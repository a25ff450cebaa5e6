// Stand-in for Minecraft 1.21.11's class_310 (MinecraftClient: the client singleton, its world, player, screen and task queue),
// written from the mod's calls; not part of the mod. The host makes it (the constructor sets the singleton) and fills the fields.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;

public class class_310 {
    private static volatile class_310 instance;

    public class_638 field_1687;
    public class_315 field_1690;
    public class_746 field_1724;
    public class_312 field_1729 = new class_312();
    public boolean field_1730 = true;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public class_761 field_1769;
    public class_327 field_1772;
    public class_757 field_1773;

    public class_1297 cameraEntity;
    public class_1041 window = new class_1041();
    public class_9779 renderTickCounter = new class_9779();
    public class_1060 textureManager = new class_1060();
    public class_898 entityRenderDispatcher = new class_898();
    public class_634 networkHandler;
    public class_642 currentServerEntry;
    public int currentFps = 60;
    /** True while this client runs its own (singleplayer) server. */
    public boolean integratedServerRunning;
    /** The reason given to the last disconnect (method_73360), or null. */
    public class_2561 lastDisconnectReason;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        instance = this;
        this.field_1690 = new class_315();
    }

    public static class_310 method_1551() { return instance; }

    public void method_1504(class_1297 entity) { this.cameraEntity = entity; }

    /** Closes the old screen (removed()), then opens the new one at the window's scaled size; no screen locks the cursor to the game. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null && old != screen) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.scaledWidth, window.scaledHeight);
        if (screen == null) field_1729.method_1612(); else field_1729.cursorLocked = false;
    }

    public class_1060 method_1531() { return textureManager; }

    public boolean method_1496() { return integratedServerRunning; }

    public class_642 method_1558() { return currentServerEntry; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    public class_634 method_1562() { return networkHandler; }

    /** Use-item key action (mixin target): each hand uses the block aimed at, else its item; a use that does not pass ends it. */
    public void method_1583() {
        if (field_1724 == null || field_1761 == null) return;
        for (class_1268 hand : class_1268.values()) {
            if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.BLOCK
                    && field_1761.method_2896(field_1724, hand, hit) != class_1269.field_5811) return;
            if (!field_1724.method_5998(hand).method_7960() && field_1761.method_2919(field_1724, hand) != class_1269.field_5811) return;
        }
    }

    /** Host side, the attack key (doAttack): the entity aimed at is attacked, the block aimed at is mined; the hand swings. */
    public void doAttack() {
        if (field_1724 == null || field_1761 == null) return;
        if (field_1765 instanceof class_3966 hit) {
            field_1761.method_2918(field_1724, hit.getEntity());
        } else if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.BLOCK) {
            field_1761.method_2902(hit.method_17777(), hit.getSide());
        }
        field_1724.method_6104(class_1268.field_5808);
    }

    /** Host side (handleInputEvents, each tick without a screen): each press of the attack key attacks unless Fabric's ClientPreAttackCallback cancels it; each press of the use key uses. */
    public void handleInputEvents() {
        while (field_1690.field_1886.method_1436()) {
            if (field_1724 != null && !ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(this, field_1724, 1)) doAttack();
        }
        while (field_1690.field_1904.method_1436()) method_1583();
    }

    /** Host side (handleBlockBreaking, each tick without a screen): a held attack key keeps mining the block aimed at. */
    public void handleBlockBreaking() {
        if (field_1724 != null && field_1761 != null && field_1690.field_1886.method_1434()
                && field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.BLOCK
                && field_1761.method_2902(hit.method_17777(), hit.getSide())) {
            field_1724.method_6104(class_1268.field_5808);
        }
    }

    public class_1041 method_22683() { return window; }

    public int method_47599() { return currentFps; }

    public class_9779 method_61966() { return renderTickCounter; }

    /** Disconnects with a reason: the connection closes now; the player leaves the world once the current tick's work is done. */
    public void method_73360(class_2561 reason) {
        lastDisconnectReason = reason;
        if (networkHandler != null) networkHandler.connection.open = false;
        execute(() -> {
            field_1687 = null;
            field_1724 = null;
        });
    }

    /** Queues a task for the client thread; the host runs it with runTasks(). */
    public void execute(Runnable task) { tasks.add(task); }

    /** Host side: runs the queued tasks (also those queued while running). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}

// Stand-in for Minecraft 1.21.11's class_1283 (DamageTracker), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_1283 {
    private final class_1309 entity;
    /** Host-side: the death message to report; when null, "<name> died". */
    public class_2561 deathMessage;

    public class_1283(class_1309 entity) {
        this.entity = entity;
    }

    public class_2561 method_5548() {
        // Literal text; Minecraft builds a translated message from recorded damage.
        return deathMessage != null ? deathMessage : class_2561.method_43470(entity.method_5477().getString() + " died");
    }
}

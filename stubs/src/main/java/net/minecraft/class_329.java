// Stand-in for Minecraft 1.21.11's class_329 (InGameHud: keeps the overlay, title and subtitle texts set; draws the scoreboard sidebar as plain text, nothing else), written from the mod's calls; not part of the mod.
package net.minecraft;

public class class_329 {
    public class_2561 overlayMessage;
    public boolean overlayTinted;
    public class_2561 title;
    public class_2561 subtitle;

    public void method_1758(class_2561 message, boolean tinted) {
        this.overlayMessage = message;
        this.overlayTinted = tinted;
    }

    public void method_34004(class_2561 title) {
        this.title = title;
    }

    public void method_34002(class_2561 subtitle) {
        this.subtitle = subtitle;
    }

    /** renderScoreboardSidebar: the sidebar objective's title, then up to 15 shown scores, highest first. */
    public void method_55803(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        class_269 scoreboard = client.field_1687 == null ? null : client.field_1687.method_8428();
        class_266 objective = scoreboard == null ? null : scoreboard.method_1189(class_8646.field_45157);
        if (objective == null) {
            return;
        }
        // In this stub the sidebar starts at mid-screen, one third of the way down, with no
        // background; Minecraft draws it against the right edge and right-aligns the scores.
        int x = context.method_51421() / 2;
        int y = context.method_51443() / 3;
        context.method_51439(client.field_1772, objective.method_1114(), x, y, -1, false);
        for (class_9011 score : scoreboard.method_1184(objective).stream().filter(score -> !score.method_55385())
                .sorted(java.util.Comparator.comparingInt(class_9011::comp_2128).reversed()).limit(15).toList()) {
            y += 9;
            context.method_51433(client.field_1772, score.method_55387().getString() + ": "
                    + score.method_55386(objective.method_55380(null)).getString(), x, y, -1, false);
        }
    }
}

// Stand-in for Minecraft 1.21.11's class_269 (Scoreboard: objectives, scores, display slots, teams),
// written from the mod's calls; not part of the mod. The host fills it with the helper methods below.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    public final Map<String, class_266> objectives = new LinkedHashMap<>();
    public final Map<class_8646, class_266> displaySlots = new EnumMap<>(class_8646.class);
    public final Map<class_266, Map<String, class_9011>> scores = new HashMap<>();
    public final Map<String, class_268> teams = new LinkedHashMap<>();
    public final Map<String, class_268> holderTeams = new HashMap<>();

    public class_268 method_1164(String holder) {
        return holderTeams.get(holder);
    }

    public Collection<class_9011> method_1184(class_266 objective) {
        Map<String, class_9011> byHolder = scores.get(objective);
        // Entries come in the order setScore first stored each holder, while the game's scoreboard
        // keeps scores in hash maps, so its order is not defined.
        return byHolder == null ? List.of() : new ArrayList<>(byHolder.values());
    }

    public class_266 method_1189(class_8646 slot) {
        return displaySlots.get(slot);
    }

    // ---- host side ----

    public class_266 addObjective(String name, class_2561 displayName) {
        class_266 objective = new class_266(name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    public void setObjectiveSlot(class_8646 slot, class_266 objective) {
        if (objective == null) displaySlots.remove(slot);
        else displaySlots.put(slot, objective);
    }

    public void setScore(class_266 objective, String holder, int value) {
        setScore(objective, holder, value, null, null);
    }

    public void setScore(class_266 objective, String holder, int value, class_2561 display, class_9022 numberFormat) {
        scores.computeIfAbsent(objective, o -> new LinkedHashMap<>())
                .put(holder, new class_9011(holder, value, display, numberFormat));
    }
}

// Stand-in for Minecraft 1.21.11's class_1924 (entity queries), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public interface class_1924 {
    List<? extends class_1657> method_18456();

    List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate);

    <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate);
}

// Stand-in for Minecraft 1.21.11's class_7922 (DefaultedRegistry: a registry with a default id), written from the mod's calls; not part of the mod.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface class_7922<T> extends class_2378<T> {

    /** The registry implementation. Unknown values map to the default id; unknown ids give an empty Optional. */
    class Impl<T> implements class_7922<T> {
        private final class_2960 defaultId;
        private final String constantsClass;
        private final Map<class_2960, T> byId = new LinkedHashMap<>();
        private final Map<T, class_2960> ids = new IdentityHashMap<>();
        private boolean bootstrapped;

        /** constantsClass: the class whose static initialiser registers the values (loaded on first read). */
        public Impl(class_2960 defaultId, String constantsClass) {
            this.defaultId = defaultId;
            this.constantsClass = constantsClass;
        }

        private void bootstrap() {
            if (bootstrapped || constantsClass == null) return;
            bootstrapped = true;
            try {
                Class.forName(constantsClass, true, class_7922.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }

        @Override
        public synchronized T register(class_2960 id, T value) {
            // A repeated id replaces the old value; Minecraft's registry rejects duplicate keys
            // and freezes after startup.
            byId.put(id, value);
            ids.put(value, id);
            return value;
        }

        @Override
        public class_2960 method_10221(T value) {
            bootstrap();
            class_2960 id = ids.get(value);
            return id != null ? id : defaultId;
        }

        @Override
        public Set<class_2960> method_10235() {
            bootstrap();
            return Collections.unmodifiableSet(byId.keySet());
        }

        @Override
        public Optional<T> method_17966(class_2960 id) {
            bootstrap();
            return Optional.ofNullable(byId.get(id));
        }

        @Override
        public Iterator<T> iterator() {
            bootstrap();
            return Collections.unmodifiableCollection(byId.values()).iterator();
        }
    }
}

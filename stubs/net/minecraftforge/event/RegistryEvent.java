// Stand-in for Forge's RegistryEvent.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

public class RegistryEvent {
    public static class MissingMappings {
        private final List<Mapping> mappings = new ArrayList<>();

        public MissingMappings(List<String> keys) {
            for (String key : keys) mappings.add(new Mapping(key));
        }

        public List<Mapping> getMappings() {
            return mappings;
        }

        public static class Mapping {
            private final String key;
            public boolean ignored;

            Mapping(String key) {
                this.key = key;
            }

            public String getKey() {
                return key;
            }

            /**
             * This only sets a flag, whereas Forge records an IGNORE action.
             */
            public void ignore() {
                ignored = true;
            }
        }
    }
}

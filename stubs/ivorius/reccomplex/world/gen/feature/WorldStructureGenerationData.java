// Stand-in for Recurrent Complex's record of the structures generated in a world.
package ivorius.reccomplex.world.gen.feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class WorldStructureGenerationData {
    private static final Map<World, WorldStructureGenerationData> DATA = new HashMap<>();
    private final List<Entry> entries = new ArrayList<>();

    public static WorldStructureGenerationData get(World world) {
        return DATA.computeIfAbsent(world, w -> new WorldStructureGenerationData());
    }

    public void addEntry(String structureID, BlockPos pos) {
        entries.add(new Entry(structureID, pos));
    }

    public Stream<Entry> entriesAt(BlockPos pos) {
        // Matches only entries whose stored position equals pos exactly; Recurrent Complex matches
        // entries whose structure bounds contain it.
        return entries.stream().filter(e -> e.pos.x == pos.x && e.pos.y == pos.y && e.pos.z == pos.z);
    }

    public static class Entry {
        private final String structureID;
        private final BlockPos pos;

        Entry(String structureID, BlockPos pos) {
            this.structureID = structureID;
            this.pos = pos;
        }

        public String getStructureID() {
            return structureID;
        }
    }
}

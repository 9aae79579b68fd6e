/*
 * Checks, once per server start, that ten named reccomplex structures are recorded at fixed
 * columns and regenerates any that are not, and tells the registry to ignore missing mappings
 * whose key begins with "fossil:". The constructor puts the instance on the Forge event bus so its
 * tick and missing-mapping handlers fire. The server-started handler resets the shared state, and
 * each later server tick counts down, checks one landmark by index and runs its gen command only
 * when the lookup finds no match.
 */
package com.talnovan.landmarks;

import java.lang.reflect.Method;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Ensures the exterior landmarks for the ten world NPCs are present using the
 * loaded reccomplex #gen command.
 *
 * If a landmark's generation data entry cannot be found at its position, the
 * landmark is generated again. Missing "fossil:" registry mappings are ignored
 * so the world can load without them.
 */
@Mod(modid = TalnovanLandmarkGuardian.MODID,
     name = "Talnovan Landmark Guardian",
     version = "1.0.3",
     acceptableRemoteVersions = "*",
     dependencies = "required-after:reccomplex;required-after:customnpcs")
public final class TalnovanLandmarkGuardian {

    public static final String MODID = "dinotechlandmarks";

    /**
     * Index i of COMMANDS, STRUCTURE_IDS, X and Z describes the same landmark, so all four arrays
     * must keep the same length and order. The coordinates in each command must match X and Z, or
     * the check looks at a different column than the one generated.
     */
    private static final String[] COMMANDS = {
            "#gen Talnovan_ElaraHall --x 0 --z 0",
            "#gen Talnovan_BrannWorkshop --x 180 --z 40",
            "#gen Talnovan_SadaFossilCamp --x -320 --z -180",
            "#gen Talnovan_WillowGrove --x -210 --z 260",
            "#gen Talnovan_OrinObservatory --x -260 --z 310",
            "#gen Talnovan_StormwingAerie --x 520 --z -360",
            "#gen Talnovan_SunstoneLodge --x 680 --z 440",
            "#gen Talnovan_PetraQuarryOffice --x 360 --z 620",
            "#gen Talnovan_NovaMissionControl --x -620 --z 120",
            "#gen Talnovan_KaelChampionHall --x 120 --z -140"
    };
    private static final String[] STRUCTURE_IDS = {
            "Talnovan_ElaraHall", "Talnovan_BrannWorkshop",
            "Talnovan_SadaFossilCamp", "Talnovan_WillowGrove",
            "Talnovan_OrinObservatory", "Talnovan_StormwingAerie",
            "Talnovan_SunstoneLodge", "Talnovan_PetraQuarryOffice",
            "Talnovan_NovaMissionControl", "Talnovan_KaelChampionHall"
    };
    private static final int[] X = {0, 180, -320, -210, -260, 520, 680, 360, -620, 120};
    private static final int[] Z = {0, 40, -180, 260, 310, -360, 440, 620, 120, -140};

    private MinecraftServer server;
    private int nextCommand;
    private int ticksUntilNext;
    private boolean active;
    public TalnovanLandmarkGuardian() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onMissingMappings(RegistryEvent.MissingMappings event) {
        // Each mapping is handled on its own: a reflection failure is logged and the loop moves
        // on, and a null key becomes the text "null", which is not ignored.
        for (Object mapping : event.getMappings()) {
            try {
                String key = String.valueOf(mapping.getClass().getMethod("getKey").invoke(mapping));
                if (key.startsWith("fossil:")) {
                    mapping.getClass().getMethod("ignore").invoke(mapping);
                    System.out.println("[Talnovan] Released removed Fossils & Archeology mapping: " + key);
                }
            } catch (ReflectiveOperationException e) {
                System.err.println("[Talnovan] Could not inspect a removed registry mapping: " + e.getMessage());
            }
        }
    }

    @Mod.EventHandler
    public void onServerStarted(FMLServerStartedEvent event) {
        server = FMLCommonHandler.instance().getMinecraftServerInstance();
        nextCommand = 0;
        // With 20 here and 80 later, the first landmark is handled on the 20th ending server tick
        // and the tenth on tick 20 + 9 × 80 = 740.
        ticksUntilNext = 20;
        // A null server leaves the guardian inactive, so the tick handler never uses it.
        active = server != null;
        System.out.println("[Talnovan] Landmark safety check started.");
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only END phases count down, and the body runs on the tick that brings the counter to
        // zero, since the decrement happens before the comparison.
        if (!active || event.phase != TickEvent.Phase.END || --ticksUntilNext > 0) return;
        int command = nextCommand++;
        if (!hasStructure(STRUCTURE_IDS[command], X[command], Z[command])) {
            server.func_71187_D().func_71556_a(server, COMMANDS[command]);
            System.out.println("[Talnovan] Restored missing landmark: " + STRUCTURE_IDS[command]);
        } else {
            System.out.println("[Talnovan] Landmark already present: " + STRUCTURE_IDS[command]);
        }
        // After the last index the guardian stays inactive for the rest of this server run, and a
        // restored landmark is not checked again.
        if (nextCommand >= COMMANDS.length) {
            active = false;
            System.out.println("[Talnovan] All ten NPC landmarks are present or queued for placement.");
        } else {
            ticksUntilNext = 80;
        }
    }

    private boolean hasStructure(String structureId, int x, int z) {
        try {
            Class<?> generationData = Class.forName("ivorius.reccomplex.world.gen.feature.WorldStructureGenerationData");
            Method lookup = null;
            for (Method method : generationData.getMethods()) {
                // The first public one-argument method named get is taken as the lookup and is
                // called statically with the value read from the server.
                if (method.getName().equals("get") && method.getParameterTypes().length == 1) { lookup = method; break; }
            }
            if (lookup == null) return false;
            Object data = lookup.invoke(null, server.func_130014_f_());
            Class<?> blockPosClass = Class.forName("net.minecraft.util.math.BlockPos");
            Method entriesAt = generationData.getMethod("entriesAt", blockPosClass);
            // Every height from 0 to 255 in the column is scanned, and the first entry whose
            // structure ID equals the requested one ends the search with true.
            for (int y = 0; y < 256; y++) {
                Object blockPos = blockPosClass.getConstructor(int.class, int.class, int.class).newInstance(x, y, z);
                for (Object entry : ((Stream<?>) entriesAt.invoke(data, blockPos)).toArray()) {
                    try {
                        if (structureId.equals(String.valueOf(entry.getClass().getMethod("getStructureID").invoke(entry)))) return true;
                    } catch (NoSuchMethodException ignored) {
                        // Entries without a structure ID are skipped.
                    }
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            System.err.println("[Talnovan] Landmark lookup failed; attempting safe restoration: " + e.getMessage());
            // Returning false on any reflective failure means a failed lookup leads to the gen
            // command being run.
            return false;
        }
    }
}

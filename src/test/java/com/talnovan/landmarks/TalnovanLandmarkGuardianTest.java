/*
 * Runs the landmark guardian inside the stub server with chosen placed structures and missing
 * registry keys, then asserts on its captured console output, which start collects for each test.
 */
package com.talnovan.landmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.MinecraftServer;
import org.junit.Test;

public class TalnovanLandmarkGuardianTest {

    /**
     * Entries containing @ become placed structures (name@x,y,z) and the rest become missing
     * registry keys; main reads args[1] as a tick count, so 740 START/END tick pairs are posted.
     */
    private static String start(String... entries) throws Exception {
        String[] args = new String[entries.length + 2];
        args[0] = TalnovanLandmarkGuardian.class.getName();
        args[1] = "740";
        System.arraycopy(entries, 0, args, 2, entries.length);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is redirected to a buffer so start can return everything printed; the finally
        // restores System.out even when main throws, so later tests still print to the console.
        System.setOut(new PrintStream(printed, true));
        try {
            MinecraftServer.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void restoresOnlyTheMissingLandmarks() throws Exception {
        String out = start("Talnovan_ElaraHall@0,70,0", "Talnovan_SunstoneLodge@680,112,440");
        assertTrue(out.contains("Landmark already present: Talnovan_ElaraHall"));
        assertTrue(out.contains("Landmark already present: Talnovan_SunstoneLodge"));
        assertTrue(out.contains("[Server] #gen Talnovan_WillowGrove --x -210 --z 260"));
        // Counts gen commands by splitting on their prefix, since k occurrences give k+1 pieces;
        // with 2 of 10 landmarks present, 10 - 2 = 8 commands are expected.
        assertEquals(8, out.split("\\[Server\\] #gen ").length - 1);
        assertTrue(out.contains("All ten NPC landmarks are present or queued for placement."));
    }

    @Test
    public void releasesOnlyRemovedFossilMappings() throws Exception {
        String out = start("fossil:tar_drop");
        assertTrue(out.contains("Released removed Fossils & Archeology mapping: fossil:tar_drop"));
        assertTrue(out.contains("Landmark safety check started."));
        // A key the mod does not ignore makes main stop before the mod starts, so no safety check
        // is logged.
        out = start("fossil:tar_drop", "thaumcraft:wand");
        assertTrue(out.contains("[Server] World not loaded, missing registry entry: thaumcraft:wand"));
        assertFalse(out.contains("Landmark safety check started."));
    }
}

// Stand-in for Minecraft's dedicated server: loads one world, starts the mod and runs its ticks.
package net.minecraft.server;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ivorius.reccomplex.world.gen.feature.WorldStructureGenerationData;
import net.minecraft.command.ICommandManager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class MinecraftServer {
    private final World world = new World();

    public ICommandManager func_71187_D() {
        // Unlike Minecraft, commands are not executed here: each is only printed with a [Server]
        // prefix and reported as succeeding with 1.
        return (sender, command) -> {
            System.out.println("[Server] " + command);
            return 1;
        };
    }

    public World func_130014_f_() {
        return world;
    }

    /**
     * Unlike Minecraft's entry point, this takes the mod class, a tick count and test entries,
     * runs that many ticks and returns.
     */
    public static void main(String[] args) throws Exception {
        Object mod = Class.forName(args[0]).getConstructor().newInstance();
        MinecraftServer server = new MinecraftServer();
        List<String> keys = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            String[] entry = args[i].split("[@,]");
            if (!args[i].contains("@")) keys.add(args[i]);
            else WorldStructureGenerationData.get(server.world).addEntry(entry[0], new BlockPos(
                    Integer.parseInt(entry[1]), Integer.parseInt(entry[2]), Integer.parseInt(entry[3])));
        }
        RegistryEvent.MissingMappings missing = new RegistryEvent.MissingMappings(keys);
        MinecraftForge.EVENT_BUS.post(missing);
        for (RegistryEvent.MissingMappings.Mapping mapping : missing.getMappings()) {
            if (!mapping.ignored) {
                System.out.println("[Server] World not loaded, missing registry entry: " + mapping.getKey());
                return;
            }
        }
        FMLCommonHandler.instance().server = server;
        for (Method method : mod.getClass().getMethods())
            if (method.isAnnotationPresent(Mod.EventHandler.class)) method.invoke(mod, new FMLServerStartedEvent());
        int ticks = Integer.parseInt(args[1]);
        for (int tick = 0; tick < ticks; tick++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
        System.out.println("[Server] Stopped after " + ticks + " ticks");
    }
}

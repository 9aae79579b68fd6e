// Stand-in for Minecraft's command manager.
package net.minecraft.command;

public interface ICommandManager {
    int func_71556_a(Object sender, String command);
}

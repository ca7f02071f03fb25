// A stand-in for the Bukkit API: only the members that the plug-in and the stand-in server call.
package org.bukkit.plugin.java;

import java.util.Collections;
import java.util.Map;

import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    private Map<String, PluginCommand> commands = Collections.emptyMap();

    /** Called by the stand-in server before onEnable, with the commands that plugin.yml declares. */
    public final void init(Map<String, PluginCommand> commands) {
        this.commands = commands;
    }

    /** The command that plugin.yml declares under this name, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}

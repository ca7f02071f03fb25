/*
 * Plugin entry point that attaches EditCommand as the executor of the fireworkedit command when
 * enabled.
 */
package us.dalralix.fireworkedit;

import org.bukkit.plugin.java.JavaPlugin;

public class FireworkEdit extends JavaPlugin {
    @Override
    public void onEnable() {
        getCommand("fireworkedit").setExecutor(new EditCommand());
    }

    @Override
    public void onDisable() {

    }
}

/*
 * Registers an EditCommand as executor of the fireworkedit command on enable.
 */
package us.dalralix.fireworkedit;

import org.bukkit.plugin.java.JavaPlugin;

public class FireworkEdit extends JavaPlugin {
    @Override
    public void onEnable() {
        getCommand("fireworkedit").setExecutor(new EditCommand());
    }
}

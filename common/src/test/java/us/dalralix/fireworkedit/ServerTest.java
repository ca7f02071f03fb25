package us.dalralix.fireworkedit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.inventory.meta.FireworkMeta;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/**
 * Starts the stand-in server on this module's plugin.yml and classes, so the plug-in is joined as
 * a server joins it, and types lines as a user would.
 */
abstract class ServerTest {
    static final String ACCENT = ChatColor.DARK_AQUA.toString() + ChatColor.BOLD;
    static final ChatColor FAILED = ChatColor.GRAY;

    StandInServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(getClass().getClassLoader());
    }

    /** Types a line and returns the messages that the player got for it, one a line. */
    String type(String line) {
        List<String> messages = server.getPlayer().getMessages();
        int before = messages.size();
        server.type(line);
        return String.join("\n", messages.subList(before, messages.size()));
    }

    /** Makes the player an op holding a new firework, then types each line. */
    void holdFirework(String... lines) {
        server.type("op");
        server.type("give firework");
        for (String line : lines) {
            server.type(line);
        }
    }

    /** A firework with BALL red, then STAR blue with flicker and trail; returns its effects. */
    List<FireworkEffect> holdTwoEffects() {
        holdFirework("/fireworkedit add ball red", "/fireworkedit add flicker trail star blue");
        return effects();
    }

    FireworkMeta meta() {
        return (FireworkMeta) server.getPlayer().getInventory().getItemInMainHand().getItemMeta();
    }

    List<FireworkEffect> effects() {
        return meta().getEffects();
    }

    static List<Color> fireworkColors(DyeColor... dyes) {
        List<Color> colors = new ArrayList<>();
        for (DyeColor dye : dyes) {
            colors.add(dye.getFireworkColor());
        }
        return colors;
    }
}

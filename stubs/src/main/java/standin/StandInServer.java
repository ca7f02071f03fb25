// A stand-in for a Minecraft server: it loads one plug-in, as a Bukkit server does, and lets a
// user type its commands as a player or at the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    /** Whoever receives messages; each message is kept and printed with the receiver's name. */
    public static class Sender implements CommandSender {
        private final String name;
        private final List<String> messages = new ArrayList<>();
        boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
            System.out.println("[to " + name + "] " + message);
        }

        /** A permission is granted to ops, as plugin.yml's default op reads. */
        @Override
        public boolean hasPermission(String permission) {
            return op;
        }

        public List<String> getMessages() {
            return messages;
        }
    }

    public static final class StandInPlayer extends Sender implements Player {
        private final PlayerInventory inventory = new PlayerInventory();

        StandInPlayer() {
            super("Player", false);
        }

        @Override
        public PlayerInventory getInventory() {
            return inventory;
        }
    }

    private final JavaPlugin plugin;
    private final StandInPlayer player = new StandInPlayer();
    private final Sender console = new Sender("Console", true);

    /** Reads plugin.yml from the loader, creates the class that main names and enables it. */
    public StandInServer(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        Map<String, PluginCommand> commands = new HashMap<>();
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object name : ((Map<?, ?>) declared).keySet()) {
                commands.put(name.toString().toLowerCase(Locale.ROOT), new PluginCommand());
            }
        }
        String main = (String) description.get("main");
        plugin = loader.loadClass(main).asSubclass(JavaPlugin.class).getConstructor().newInstance();
        plugin.init(commands);
        plugin.onEnable();
    }

    public StandInPlayer getPlayer() {
        return player;
    }

    public Sender getConsole() {
        return console;
    }

    /**
     * Takes one line as typed at the console: /command is typed by the player, give, op and deop
     * act on the player, stop disables the plug-in, anything else is a console command. Returns
     * false after stop.
     */
    public boolean type(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "":
                return true;
            case "stop":
                plugin.onDisable();
                return false;
            case "op":
            case "deop":
                player.op = words[0].equals("op");
                return true;
            case "give":
                try {
                    Material material = Material.valueOf(words[1].toUpperCase(Locale.ROOT));
                    player.getInventory().setItemInMainHand(new ItemStack(material));
                } catch (RuntimeException e) {
                    System.out.println("Give one of " + Arrays.toString(Material.values()));
                }
                return true;
            default:
                boolean typedByPlayer = words[0].startsWith("/");
                dispatch(typedByPlayer ? player : console, words, typedByPlayer ? 1 : 0);
                return true;
        }
    }

    private void dispatch(Sender sender, String[] words, int labelStart) {
        String label = words[0].substring(labelStart);
        PluginCommand command = plugin.getCommand(label.toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** java -jar stubs.jar plugin.jar, then type lines; stop or the end of input ends it. */
    public static void main(String[] args) throws Exception {
        // Chat colour codes are printed as they are, in UTF-8 whatever the locale.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        URL jar = new File(args[0]).toURI().toURL();
        StandInServer server = new StandInServer(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()));
        System.out.println("Enabled " + args[0] + ". Type /fireworkedit ..., give firework, give air, op, deop or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); server.type(line == null ? "stop" : line); line = in.readLine()) {
        }
    }
}

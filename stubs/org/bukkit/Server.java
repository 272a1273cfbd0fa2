/*
 * Stand-in for the Bukkit server that hosts the plug-in; no Minecraft server is rebuilt here.
 * It loads a plug-in from its jar (or a classes folder) as a server does: plugin.yml names the
 * main class and the commands, the data folder is plugins/<name>/ under the working folder. It
 * has one world, "world", and reads console lines from standard input:
 *   join <player> [<faction>] [op]   quit <player>   move <player> <x> <y> <z>
 *   as <player> <command line>   tick <n>   board <player>   stop
 * Any other line is a console command. Messages, broadcasts and fireworks print one line each,
 * naming who receives them.
 */
package org.bukkit;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

/**
 * A class with its own main, where Bukkit's Server is an interface implemented by the running
 * server.
 */
public class Server {
    final World world = new World("world");
    final List<Player> players = new CopyOnWriteArrayList<>();
    final Map<String, PluginCommand> commands = new HashMap<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("CONSOLE", message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Prints one line for the receiver, with the colour codes taken out. */
    public static void print(String receiver, String message) {
        System.out.println("[" + receiver + "] " + message.replaceAll("\u00a7.", ""));
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Server server = Bukkit.server = new Server();
        JavaPlugin plugin = server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            try {
                if (!line.trim().isEmpty())
                    server.console(line.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        plugin.onDisable();
    }

    private JavaPlugin load(File path) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        // Only command names are read from plugin.yml; Bukkit also registers each command's
        // aliases, usage and permission.
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet())
            commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString()));
        pluginManager.plugins.put("WorldEdit", new WorldEditPlugin());
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.dataFolder = new File("plugins", name);
        pluginManager.plugins.put(name, plugin);
        // Only onEnable is called here; Bukkit calls onLoad first and enables plug-ins only after
        // all of them are loaded.
        plugin.onEnable();
        return plugin;
    }

    private void console(String line) throws Exception {
        String[] word = line.split(" +");
        switch (word[0]) {
        case "join":
            boolean op = word.length > 2 && word[word.length - 1].equals("op");
            String tag = word.length > (op ? 3 : 2) ? word[2] : "Nature";
            Factions.i.factions.putIfAbsent(tag, new Faction(tag));
            FPlayers.i.players.computeIfAbsent(word[1], name -> new FPlayer(name, Factions.i.getByTag(tag)));
            players.add(new Player(word[1], op, new Location(world, 0, 64, 0)));
            break;
        case "quit":
            players.remove(player(word[1]));
            break;
        case "move":
            Player player = player(word[1]);
            Location to = new Location(world, Double.parseDouble(word[2]), Double.parseDouble(word[3]), Double.parseDouble(word[4]));
            pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
            player.location = to;
            break;
        case "as":
            dispatch(player(word[1]), line.split(" +", 3)[2]);
            break;
        case "tick":
            scheduler.tick(Integer.parseInt(word[1]));
            break;
        case "board":
            for (String entry : player(word[1]).scoreboard.sidebar())
                print(word[1] + "'s board", entry);
            break;
        default:
            dispatch(console, line);
        }
    }

    private Player player(String name) {
        for (Player player : players)
            if (player.getName().equals(name))
                return player;
        throw new IllegalArgumentException("No player named " + name + " is online");
    }

    void dispatch(CommandSender sender, String commandLine) {
        String[] word = commandLine.replaceFirst("^/", "").split(" +");
        PluginCommand command = commands.get(word[0].toLowerCase());
        if (command != null)
            command.execute(sender, word[0], Arrays.copyOfRange(word, 1, word.length));
        else if (sender == console)
            print("CONSOLE ran", commandLine);
        else
            sender.sendMessage("Unknown command: " + commandLine);
    }
}

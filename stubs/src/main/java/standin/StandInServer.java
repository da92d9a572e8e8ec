// The stand-in server: a plain stand-in for a Minecraft server (a host program that is not rebuilt).
// It loads one plug-in as a server does (plugin.yml, main class, data folder plugins/<name>/,
// onEnable), keeps the online players, hands events to the registered listeners, runs commands,
// counts scheduler ticks, and reads the console's lines (see Console).
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import me.clip.placeholderapi.PlaceholderAPI;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    /** What JavaPlugin's constructor takes while the server creates the plug-in's main class. */
    public record PluginSetup(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
    }

    public static final ThreadLocal<PluginSetup> LOADING = new ThreadLocal<>();
    private static final Pattern PLAYER_TEXT = Pattern.compile("^(\\S+): (.*)$");

    private record Handler(Listener listener, Method method) {
    }

    private record Task(long due, long order, Runnable runnable) {
    }

    private final PrintStream out;
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    /**
     * PlaceholderAPI and NBTAPI count as enabled from the start although no such plug-ins are
     * loaded; on a server, isPluginEnabled is true only for a plug-in that is loaded and enabled.
     */
    private final Set<String> enabledPlugins = new HashSet<>(Set.of("PlaceholderAPI", "NBTAPI"));
    private final List<String> printed = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(ChatColor.stripColor(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private JavaPlugin plugin;
    private long currentTick;
    private long taskOrder;

    private StandInServer(PrintStream out) {
        this.out = out;
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, with runFolder as the server's folder. */
    public static StandInServer start(File runFolder, ClassLoader loader, PrintStream out) throws ReflectiveOperationException {
        StandInServer server = new StandInServer(out);
        Bukkit.setServer(server);
        PluginDescriptionFile description;
        try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
            if (yml == null) {
                throw new IllegalArgumentException("No plugin.yml found");
            }
            description = new PluginDescriptionFile(yml);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        File dataFolder = new File(runFolder, "plugins/" + description.getName());
        server.print("[" + description.getName() + "] Loading " + description.getName() + " v" + description.getVersion());
        LOADING.set(new PluginSetup(server, description, dataFolder, loader));
        try {
            server.plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } finally {
            LOADING.remove();
        }
        server.print("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
        try {
            server.plugin.onEnable();
        } catch (RuntimeException e) {
            server.error("Error occurred while enabling " + description.getName(), e);
        }
        return server;
    }

    /** Runs one console line other than wait and stop; see Console. */
    public void handle(String line) {
        String[] words = line.trim().split(" ", 3);
        Matcher playerText = PLAYER_TEXT.matcher(line.trim());
        if (playerText.matches() && player(playerText.group(1)) != null) {
            player(playerText.group(1)).chat(playerText.group(2));
            return;
        }
        switch (words[0].toLowerCase()) {
            case "join" -> join(words[1]);
            case "op" -> withPlayer(words, 2, player -> player.setOp(true));
            case "perm" -> withPlayer(words, 3, player -> player.grant(words[2]));
            case "click" -> withPlayer(words, 2, this::click);
            case "hold" -> withPlayer(words, 3, player -> player.getInventory().setHeldItemSlot(Integer.parseInt(words[2])));
            case "inv" -> withPlayer(words, 2, this::printInventory);
            case "papi" -> withPlayer(words, 3, player -> print(ChatColor.stripColor(PlaceholderAPI.setPlaceholders(player, words[2]))));
            default -> runCommand(console, line.trim());
        }
    }

    private void withPlayer(String[] words, int length, java.util.function.Consumer<StandInPlayer> action) {
        if (words.length < length) {
            print("Usage: " + words[0] + " <name>" + (length > 2 ? " <value>" : ""));
        } else if (player(words[1]) == null) {
            print("No player named " + words[1] + " is online.");
        } else {
            action.accept(player(words[1]));
        }
    }

    /** The online player of exactly that name (ignoring case), or null. */
    public StandInPlayer player(String name) {
        return online.get(name.toLowerCase());
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = player(name);
        if (player == null) {
            player = new StandInPlayer(this, name);
            online.put(name.toLowerCase(), player);
            print(name + " joined the game");
            callEvent(new PlayerJoinEvent(player));
        }
        return player;
    }

    /** A player's text: '/' text fires PlayerCommandPreprocessEvent, then runs unless cancelled. */
    void chat(StandInPlayer player, String text) {
        // Plain text fires no chat event here, so listeners never see it; a server fires
        // AsyncPlayerChatEvent first.
        if (!text.startsWith("/")) {
            print("<" + player.getName() + "> " + text);
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
        callEvent(event);
        if (!event.isCancelled()) {
            runCommand(player, event.getMessage().substring(1));
        }
    }

    /** A right click in the air with the held item. */
    public void click(StandInPlayer player) {
        ItemStack hand = player.getItemInHand();
        callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand.getAmount() == 0 ? null : hand));
    }

    private void runCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = plugin == null ? null : plugin.getCommand(parts[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // No permission from plugin.yml is checked before the executor, and the boolean
            // onCommand returns is dropped; a server refuses senders lacking the command's
            // permission and sends the usage text when onCommand returns false.
            command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            error("Unhandled exception executing '" + commandLine + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    private void printInventory(StandInPlayer player) {
        int held = player.getInventory().getHeldItemSlot();
        boolean empty = true;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null) {
                print("slot " + slot + (slot == held ? " (held)" : "") + ": " + ChatColor.stripColor(item.toString()));
                empty = false;
            }
        }
        if (empty) {
            print(player.getName() + "'s inventory is empty");
        }
    }

    /** Advances the scheduler: each tick runs the tasks due then, in the order they were scheduled. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            List<Task> due = tasks.stream().filter(task -> task.due() <= currentTick)
                    .sorted(Comparator.comparingLong(Task::order)).toList();
            tasks.removeAll(due);
            for (Task task : due) {
                try {
                    task.runnable().run();
                } catch (RuntimeException e) {
                    error("A scheduled task threw", e);
                }
            }
        }
    }

    @Override
    public void runTaskLater(Plugin owner, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), taskOrder++, task));
    }

    @Override
    public void runTaskLaterAsynchronously(Plugin owner, Runnable task, long delay) {
        runTaskLater(owner, task, delay);
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found here; Bukkit also registers the listener class's own
        // non-public @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order with no priorities; Bukkit orders them by
        // EventPriority and skips cancelled events for handlers marked ignoreCancelled.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    error("Could not pass event " + event.getClass().getSimpleName() + " to " + plugin.getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return enabledPlugins.contains(name) || (plugin != null && plugin.getName().equals(name));
    }

    /** Switches a stand-in plug-in (PlaceholderAPI, NBTAPI) on or off. */
    public void setPluginEnabled(String name, boolean enabled) {
        if (enabled) {
            enabledPlugins.add(name);
        } else {
            enabledPlugins.remove(name);
        }
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = player(name);
        if (exact != null) {
            return exact;
        }
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (StandInPlayer player : online.values()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && player.getName().length() - name.length() < delta) {
                found = player;
                delta = player.getName().length() - name.length();
            }
        }
        return found;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void stop() {
        print("[" + plugin.getName() + "] Disabling " + plugin.getName());
        // Pending tasks and listeners stay registered after onDisable here; a server cancels the
        // plug-in's tasks and unregisters its listeners when disabling it.
        plugin.onDisable();
    }

    /** Every console line printed so far. */
    public List<String> getPrinted() {
        return printed;
    }

    /** Every exception a handler, command or task threw. */
    public List<Throwable> getErrors() {
        return errors;
    }

    void print(String line) {
        printed.add(line);
        out.println(line);
    }

    private void error(String what, Throwable e) {
        errors.add(e);
        print(what + ": " + e);
        e.printStackTrace(out);
    }
}

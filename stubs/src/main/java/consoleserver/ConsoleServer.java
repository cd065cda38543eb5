/*
 * Stand-in for the Minecraft server that hosts the plug-in. It loads the plug-in from plugin.yml on
 * the classpath as a server does, calls onEnable, plays the lines typed on standard input in one
 * world, then calls onDisable. The lines are listed in the README.
 */
package consoleserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleServer implements Server, PluginManager, BukkitScheduler {

    private final File folder;
    private final ConsoleWorld world = new ConsoleWorld();
    private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Inventory> inventories = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console = new ConsoleSender();
    private JavaPlugin plugin;
    private long currentTick;

    public ConsoleServer(File folder) {
        this.folder = folder;
    }

    /** The one argument is the server folder; the plug-in's files go to its plugins/ folder. */
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File(args.length > 0 ? args[0] : "."));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.line(line);
            } catch (Exception ex) {
                System.out.println("error: " + ex);
            }
        }
        server.stop();
    }

    public void start() throws Exception {
        Map<?, ?> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Class<?> main = Class.forName(String.valueOf(description.get("main")));
        plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins"));
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    public void line(String line) throws Exception {
        String[] w = line.trim().split(" +");
        switch (w[0]) {
            case "" -> { }
            case "join" -> players.put(w[1], new ConsolePlayer(w[1]));
            case "op" -> ops.add(w[1]);
            case "quit" -> players.remove(player(w[1]).name).online = false;
            case "hold" -> player(w[1]).getInventory().setItemInMainHand(new ItemStack(Material.valueOf(w[2])));
            case "fill" -> {
                int[] c = Arrays.stream(w, 2, 8).mapToInt(Integer::parseInt).toArray();
                for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
                    for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
                        for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++)
                            world.blocks.put(List.of(x, y, z), Material.valueOf(w[1]));
            }
            case "break" -> breakBlock(player(w[1]),
                    world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
            case "tick" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) tick();
            }
            case "count" -> System.out.println(w[1] + ": "
                    + world.blocks.values().stream().filter(Material.valueOf(w[1])::equals).count());
            case "inv" -> {
                for (ItemStack item : player(w[1]).getInventory().getContents()) {
                    if (item == null) continue;
                    ItemMeta meta = item.getItemMeta();
                    System.out.println(item.getType() + " x" + item.getAmount() + ChatColor.stripColor(
                            meta == null ? "" : " name=" + meta.getDisplayName() + " lore=" + meta.getLore()));
                }
            }
            case "complete" -> command(player(w[1]), line.substring(line.indexOf('/')), true);
            default -> {
                if (w[0].startsWith("/")) command(console, line.trim(), false);
                else if (w.length > 1 && w[1].startsWith("/")) command(player(w[0]), line.substring(line.indexOf('/')).trim(), false);
                else System.out.println("Unknown line: " + line);
            }
        }
    }

    private ConsolePlayer player(String name) {
        ConsolePlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }

    private void command(CommandSender sender, String typed, boolean complete) {
        String[] parts = typed.substring(1).split(" ", -1);
        PluginCommand command = plugin.getCommand(parts[0]);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (command == null) System.out.println("Unknown command: " + parts[0]);
        else if (complete) System.out.println("completions: " + command.tabComplete(sender, parts[0], args));
        else command.execute(sender, parts[0], args);
    }

    /** Handlers run in priority order; ignoreCancelled ones are skipped once the event is cancelled. */
    private void breakBlock(Player player, Block block) throws Exception {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        for (Handler handler : handlers) {
            if (event.isCancelled() && handler.annotation().ignoreCancelled()) continue;
            handler.method().invoke(handler.listener(), event);
        }
        if (event.isCancelled()) {
            System.out.println("break cancelled");
        } else {
            System.out.println("broken: " + block.getType());
            // An uncancelled break only turns the block to air, with no item drops, unlike a
            // normal break on a Bukkit server.
            block.setType(Material.AIR);
        }
    }

    /** One server tick: it lasts 50 ms, then the due tasks run. */
    private void tick() throws InterruptedException {
        Thread.sleep(50);
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) continue;
            task.nextRun = currentTick + Math.max(1, task.period);
            task.runnable.run();
        }
        tasks.removeIf(task -> task.cancelled);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            // Only BlockBreakEvent handlers are registered, so handlers for any other event never
            // run here, unlike Bukkit, which delivers every event type.
            if (annotation != null && method.getParameterTypes()[0] == BlockBreakEvent.class) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, period, currentTick + Math.max(1, delay));
        tasks.add(task);
        return task;
    }

    private record Handler(Listener listener, Method method, EventHandler annotation) { }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long period, long nextRun) {
            this.runnable = runnable;
            this.period = period;
            this.nextRun = nextRun;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** Block types by position; AIR where none is set. */
    private static final class ConsoleWorld implements World {
        private final Map<List<Integer>, Material> blocks = new HashMap<>();

        @Override
        public Block getBlockAt(int x, int y, int z) {
            return new ConsoleBlock(this, x, y, z);
        }

        @Override
        public void spawnParticle(Particle particle, Location location, int count) {
            System.out.println("particle " + particle + " x" + count + " at " + location);
        }
    }

    private record ConsoleBlock(ConsoleWorld world, int x, int y, int z) implements Block {
        @Override
        public Material getType() {
            return world.blocks.getOrDefault(List.of(x, y, z), Material.AIR);
        }

        @Override
        public void setType(Material type) {
            world.blocks.put(List.of(x, y, z), type);
        }

        @Override
        public Block getRelative(int modX, int modY, int modZ) {
            return new ConsoleBlock(world, x + modX, y + modY, z + modZ);
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }

        @Override
        public boolean breakNaturally() {
            // Prints a drop line and sets air without spawning any items, unlike Bukkit, where
            // breakNaturally drops the block's items.
            System.out.println("drop " + getType() + " at " + x + " " + y + " " + z);
            setType(Material.AIR);
            return true;
        }
    }

    private static final class ConsoleSender implements CommandSender {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    }

    private final class ConsolePlayer implements Player {
        private final String name;
        private boolean online = true;

        private ConsolePlayer(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + ChatColor.stripColor(message));
        }

        /** Ops hold every permission, others none. */
        @Override
        public boolean hasPermission(String permission) {
            // Permission defaults from plugin.yml are not read, unlike Bukkit, where a non-op can
            // hold a permission whose default is true.
            return ops.contains(name);
        }

        @Override
        public String getName() {
            return name;
        }

        /** The same for a name at each join, as on an offline-mode server. */
        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public Location getLocation() {
            // Always the same spot, wherever the player would be, unlike Bukkit, where it follows
            // the player.
            return new Location(world, 0, 64, 0);
        }

        @Override
        public PlayerInventory getInventory() {
            return inventories.computeIfAbsent(name, key -> new Inventory());
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            System.out.println("[" + name + "] sound " + sound + " " + volume + " " + pitch);
        }

        @Override
        public Spigot spigot() {
            return new Spigot() {
                @Override
                public void sendMessage(ChatMessageType position, BaseComponent... components) {
                    String text = BaseComponent.toLegacyText(components).replace(ChatColor.COLOR_CHAR, '&');
                    System.out.println("[" + name + "] " + position + ": " + text);
                }
            };
        }
    }

    /** The main hand is slot 0. */
    private static final class Inventory implements PlayerInventory {
        private final ItemStack[] slots = new ItemStack[36];

        @Override
        public ItemStack getItemInMainHand() {
            // Slot 0 is always the main hand here, unlike Bukkit, where it is the selected hotbar
            // slot.
            return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            slots[0] = item;
        }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                // Each item takes the first empty slot without merging into a matching stack,
                // unlike Bukkit, which fills partial stacks first.
                int free = Arrays.asList(slots).indexOf(null);
                if (free < 0) left.put(i, items[i]);
                else slots[free] = items[i];
            }
            return left;
        }

        @Override
        public ItemStack[] getContents() {
            return slots.clone();
        }
    }
}

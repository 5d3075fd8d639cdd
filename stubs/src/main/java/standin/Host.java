// Stand-in server (stubs/): loads plugins/*.jar from the folder it is started in, then plays the host's part
// for each console line (see the README for the lines). Tests start it with Host.start and feed the same lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.entity.CraftItem;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Host {
	public final Server server = new Server();

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		Host host = new Host();
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			host.server.enable(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Host.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) host.line(line);
		for (JavaPlugin plugin : host.server.plugins) plugin.onDisable();
		host.server.say("stopped");
	}

	/**
	 * For tests: an empty plugins/ folder (with the files of the seed folder, when one is given), then the
	 * plugin whose plugin.yml is on the class path, enabled.
	 */
	public static Host start(String seed) throws Exception {
		Path plugins = Path.of("plugins");
		if (Files.exists(plugins)) {
			try (Stream<Path> old = Files.walk(plugins)) {
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		if (seed != null) {
			try (Stream<Path> files = Files.walk(Path.of(seed))) {
				for (Path p : (Iterable<Path>) files::iterator) Files.copy(p, plugins.resolve(Path.of(seed).relativize(p)));
			}
		}
		Host host = new Host();
		host.server.enable(Host.class.getClassLoader());
		return host;
	}

	public void run(String... lines) {
		for (String line : lines) line(line);
	}

	/** Everything the player was told, a line each. */
	public String told(String name) {
		return String.join("\n", player(name).messages);
	}

	public Player player(String name) {
		return server.getPlayer(name);
	}

	public Entity entity(int id) {
		for (World w : server.getWorlds()) {
			for (Entity e : w.entities) {
				if (e.getEntityId() == id) return e;
			}
		}
		return null;
	}

	public void line(String line) {
		server.say("> " + line);
		try {
			act(line.trim().split(" +"), line.trim());
		} catch (Exception e) {
			server.say("Cannot do \"" + line + "\": " + e);
		}
	}

	private boolean fire(Event e) {
		return server.getPluginManager().callEvent(e);
	}

	private void act(String[] w, String line) {
		Player p = w.length > 1 ? player(w[1]) : null;
		if (line.startsWith("/")) server.dispatch(server.console, line.substring(1));
		else switch (w[0]) {
		case "join":
			String ip = w[w.length - 1].contains(".") ? w[w.length - 1] : "127.0.0.1";
			p = new Player(w[1], Arrays.asList(w).contains("op"), ip);
			p.place(EntityType.PLAYER, new Location(server.getWorlds().get(0), 0.5, 64, 0.5));
			server.players.add(p);
			// The join message is said before the event fires, so handlers cannot change it the
			// way Bukkit's setJoinMessage allows.
			server.say(w[1] + " joined the game");
			fire(new PlayerJoinEvent(p));
			break;
		case "chat":
			p.chat(line.split(" +", 3)[2]);
			break;
		case "move":
			Location from = p.getLocation();
			World world = w.length > 7 ? server.getWorld(w[7]) : p.getWorld();
			Location to = new Location(world, num(w[2]), num(w[3]), num(w[4]), w.length > 6 ? (float) num(w[5]) : from.getYaw(),
					w.length > 6 ? (float) num(w[6]) : from.getPitch());
			// Handlers cannot redirect the move as Bukkit's setTo allows, so a move that is not
			// cancelled always goes to the parsed location.
			if (fire(new PlayerMoveEvent(p))) p.teleport(to);
			break;
		case "give":
			p.getInventory().setItemInHand(new ItemStack(Integer.parseInt(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
			break;
		case "block":
			block(w.length > 5 ? server.getWorld(w[5]) : server.getWorlds().get(0), w, 1).setType(Material.valueOf(w[4]));
			break;
		case "sign":
			Block b = block(p, w, 2);
			b.setType(Material.SIGN_POST);
			String[] lines = Arrays.copyOf(line.split(" +", 6)[5].split("\\|", -1), 4);
			boolean written = fire(new SignChangeEvent(b, p, lines));
			for (int i = 0; i < 4; i++) ((Sign) b.getState()).setLine(i, written && lines[i] != null ? lines[i] : "");
			break;
		case "place":
			b = block(p, w, 2);
			Material old = b.getType();
			b.setType(Material.valueOf(w[5]));
			if (!fire(new BlockPlaceEvent(b, p))) b.setType(old);
			break;
		case "break":
			b = block(p, w, 2);
			if (fire(new BlockBreakEvent(b, p))) b.breakNaturally();
			break;
		case "click":
			fire(new PlayerInteractEvent(p, Action.valueOf(w[2]), w.length > 5 ? block(p, w, 3) : null,
					w.length > 6 ? BlockFace.valueOf(w[6]) : BlockFace.UP));
			break;
		case "portal":
			// Nothing moves the player here, whereas on Bukkit a portal event that is not
			// cancelled teleports the player to its destination.
			if (fire(new PlayerPortalEvent(p, p.getLocation()))) server.say(w[1] + " went through the portal");
			break;
		case "power":
			// Whatever current a handler sets is ignored and the block is left unchanged, unlike
			// Bukkit, which applies the new current.
			fire(new BlockRedstoneEvent(block(w, 1), 0, 15));
			break;
		case "spawn":
			Entity e = server.getWorlds().get(0).spawnEntity(block(w, 2).getLocation(), EntityType.valueOf(w[1]));
			server.say("spawned " + e.getType() + " " + e.getEntityId());
			break;
		case "drop":
			CraftItem item = new CraftItem();
			item.stack = new ItemStack(Integer.parseInt(w[1]), 1);
			item.place(EntityType.DROPPED_ITEM, block(w, 2).getLocation());
			server.say("dropped item " + item.getEntityId());
			break;
		case "ride":
			entity(Integer.parseInt(w[2])).setPassenger(p);
			break;
		case "roll":
			e = entity(Integer.parseInt(w[1]));
			from = e.getLocation();
			to = new Location(e.getWorld(), num(w[2]), num(w[3]), num(w[4]));
			e.setVelocity(new Vector(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ()));
			e.moveTo(to);
			fire(new VehicleMoveEvent(e));
			break;
		case "pickup":
			item = (CraftItem) entity(Integer.parseInt(w[2]));
			if (fire(new PlayerPickupItemEvent(p))) {
				p.getInventory().addItem(item.getItemStack());
				item.remove();
			}
			break;
		case "hit":
			// No damage is applied whether or not the event is cancelled, unlike Bukkit, which
			// damages the target unless a handler cancels.
			fire(new EntityDamageByEntityEvent(p, player(w[2]), num(w[3])));
			break;
		case "tick":
			for (int i = Integer.parseInt(w[1]); i > 0; i--) server.getScheduler().tick();
			break;
		case "state":
			state();
			break;
		default:
			server.say("Unknown line: " + line);
		}
	}

	private void state() {
		for (Player p : server.players) {
			Location l = p.getLocation();
			String hiddenFrom = "";
			for (Player o : server.players) {
				if (!o.canSee(p)) hiddenFrom += " " + o.getName();
			}
			server.say("player " + p.getName() + " " + l + " yaw " + l.getYaw() + " pitch " + l.getPitch() + " " + p.getGameMode()
					+ (p.getVehicle() == null ? "" : " in " + p.getVehicle().getEntityId()) + " hand " + p.getItemInHand()
					+ (hiddenFrom.isEmpty() ? "" : " hidden from" + hiddenFrom));
		}
		for (World w : server.getWorlds()) {
			for (Entity e : w.entities) {
				server.say("entity " + e.getEntityId() + " " + e.getType() + " " + e.getLocation() + " velocity " + e.getVelocity()
						+ (e.getPassenger() == null ? "" : " passenger " + e.getPassenger().getEntityId()));
			}
			for (Block b : w.blocks.values()) {
				if (b.getType() != Material.AIR) {
					server.say("block " + b.getLocation() + " " + b.getType()
							+ (b.getState() instanceof Sign ? " " + String.join("|", ((Sign) b.getState()).getLines()) : ""));
				}
			}
		}
	}

	private Block block(String[] w, int at) {
		return block(server.getWorlds().get(0), w, at);
	}

	private Block block(Player p, String[] w, int at) {
		return block(p.getWorld(), w, at);
	}

	private static Block block(World world, String[] w, int at) {
		return world.getBlockAt(new Location(world, num(w[at]), num(w[at + 1]), num(w[at + 2])));
	}

	private static double num(String s) {
		return Double.parseDouble(s);
	}
}

/*
 * Bukkit event listener that turns signs whose first line reads "<DESP>" into teleporters, using
 * the fourth line as a key under "port." in the plugin configuration and acting only when that
 * section exists. Clicking the sign, clicking a wooden door two blocks from it, a redstone change
 * at the sign, portal use just below it and a minecart on a detector rail two blocks above it all
 * lead to a teleport. teleportAssign reads the second line's space-separated options (E effect, P
 * where to play it, F floor mode) and the third line as an "x,y,z" velocity, then moves the player
 * or every entity on the flood-filled floor. getLocationByKey turns a config section into a
 * location, creating the world if it is not loaded. setServer must run before any event arrives,
 * and minecart moves are staged over scheduler ticks with the worping list blocking re-entry.
 */
package net.lanteza.minecraft.jar.DESPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.configuration.MemorySection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.PoweredMinecart;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * Keeps no per-sign data; every handler reads what it needs from the sign text and the
 * configuration at the time of the event.
 */
public class DESPortListener implements Listener {
    // sign option "E" value -> effect played on teleport
    HashMap<String, Effect> effectType = new HashMap<String, Effect>();

    /**
     * Plugin whose configuration and scheduler every method goes through; it stays null until
     * setServer is called, so any event handled before then fails with a NullPointerException.
     */
    JavaPlugin server;

    Logger log = Logger.getLogger("Minecraft");

    // minecarts currently being teleported
    ArrayList<UUID> worping = new ArrayList<UUID>();

    /**
     * Static, so shared by every instance; while setEndPortal is true, a left click by a holder of
     * "desport.break" sets the clicked block to type id 119, and while unsetEndPortal is true such
     * a click breaks a block of that id. A right click by the same kind of player clears both
     * flags.
     */
    static boolean setEndPortal = false;
    static boolean unsetEndPortal = false;

    /**
     * Fills the effect table whose keys are matched against the lowercased value of the sign's E
     * option; calling it again only rewrites the same entries.
     */
    public void setServer(JavaPlugin jp) {
        server = jp;
        effectType.put("clk1", Effect.CLICK1);
        effectType.put("clk2", Effect.CLICK2);
        effectType.put("bow", Effect.BOW_FIRE);
        effectType.put("door", Effect.DOOR_TOGGLE);
        effectType.put("fire", Effect.EXTINGUISH);
        effectType.put("gha1", Effect.GHAST_SHRIEK);
        effectType.put("gha2", Effect.GHAST_SHOOT);
        effectType.put("blaz", Effect.BLAZE_SHOOT);
        effectType.put("zom1", Effect.ZOMBIE_CHEW_WOODEN_DOOR);
        effectType.put("zom2", Effect.ZOMBIE_CHEW_IRON_DOOR);
        effectType.put("zom3", Effect.ZOMBIE_DESTROY_DOOR);
        effectType.put("ends", Effect.ENDER_SIGNAL);
        effectType.put("mobf", Effect.MOBSPAWNER_FLAMES);
        effectType.put("step", Effect.STEP_SOUND);
        effectType.put("smok", Effect.SMOKE);
        effectType.put("ptin", Effect.POTION_BREAK);
    }

    /**
     * Entity teleport with some properties
     * 
     * @param p
     *            Entity
     * @param key
     *            Key of destination
     * @param vec
     *            Vector vector of moving or null
     */
    public void entityTp(Entity p, String key, Vector vec) {
        // Velocity is read before the teleport so that, when no vector is given, the entity is
        // handed back the motion it had before moving.
        Vector v = p.getVelocity();
        // Resolving the destination may load or create the target world as a side effect.
        p.teleport(getLocationByKey(key));
        if (vec == null) {
            p.setVelocity(v);
        } else {
            p.setVelocity(vec);
        }
    }

    /**
     * Player teleport with some properties
     * 
     * @param p
     *            Player
     * @param key
     *            Key of destination
     * @param vec
     *            Vector vector of moving or null
     */
    public void playerTp(Player p, String key, Vector vec) {
        // Same steps as entityTp, plus sending the destination's configured message; the message
        // is skipped when the section has none, since getMessageByKey then returns "".
        Vector v = p.getVelocity();
        p.teleport(getLocationByKey(key));
        String m = getMessageByKey(key);
        if (!m.equals("")) {
            p.sendMessage(m);
        }
        if (vec == null) {
            p.setVelocity(v);
        } else {
            p.setVelocity(vec);
        }
    }

    public String getMessageByKey(String key) {
        // The section is cast without a check; if "port.<key>" is missing, get returns null and
        // d.contains throws, so every caller first checks that the section exists.
        MemorySection d = (MemorySection) server.getConfig().get("port." + key);
        String mes = "";

        if (d.contains("message")) {
            mes = d.getString("message");
        }
        return mes;
    }

    /**
     * Preset of get Location by configuration value
     * 
     * @param key
     *            Configuration key
     * @return destination location
     */
    public Location getLocationByKey(String key) {
        // Missing x, y, z, pitch or yaw read as 0 through getDouble; pitch and yaw are stored as
        // numbers and narrowed to float.
        MemorySection d = (MemorySection) server.getConfig().get("port." + key);
        String world = d.getString("world");
        double x = d.getDouble("x");
        double y = d.getDouble("y");
        double z = d.getDouble("z");
        float pitch = (float) d.getDouble("pitch");
        float yaw = (float) d.getDouble("yaw");
        String gen = d.getString("generator");
        World w = null;
        // Uses the loaded world of that name if there is one; otherwise WorldCreator loads or
        // creates it, applying the "generator" setting only when present.
        if (server.getServer().getWorld(world) != null) {
            w = server.getServer().getWorld(world);
        } else {
            WorldCreator wc = WorldCreator.name(world);
            if (gen != null) {
                wc.generator(gen);
            }
            w = wc.createWorld();
        }
        // Location takes yaw before pitch, which is why the order here differs from the reads
        // above.
        return new Location(w, x, y, z, yaw, pitch);
    }

    /**
     * convert to Vector from String
     * 
     * @param s
     *            vector data string (x,y,z)
     * @return Vector instance.
     */
    public Vector getVectorByString(String s) {
        // Expects exactly three comma-separated numbers, e.g. "0,0.5,1" gives (0, 0.5, 1); "1,2"
        // or an empty line gives null, and a non-numeric part throws NumberFormatException.
        String[] f = s.split(",");
        if (f.length == 3) {
            Vector vec = new Vector();
            vec.setX(Float.parseFloat(f[0]));
            vec.setY(Float.parseFloat(f[1]));
            vec.setZ(Float.parseFloat(f[2]));
            return vec;
        } else {
            return null;
        }
    }

    /**
     * Decides which blocks count as open floor for fillWarp: air, redstone parts, pressure plates,
     * torches, water, leaves and two flowers. Any other type stops the fill at that cell.
     */
    public boolean isAir(Block b) {
        boolean result = false;
        if (b.getType().equals(Material.AIR)
                || b.getType().equals(Material.REDSTONE_TORCH_ON)
                || b.getType().equals(Material.REDSTONE_TORCH_OFF)
                || b.getType().equals(Material.REDSTONE_WIRE)
                || b.getType().equals(Material.DIODE)
                || b.getType().equals(Material.DIODE_BLOCK_OFF)
                || b.getType().equals(Material.DIODE_BLOCK_ON)
                || b.getType().equals(Material.STONE_PLATE)
                || b.getType().equals(Material.WOOD_PLATE)
                || b.getType().equals(Material.TORCH)
                || b.getType().equals(Material.WATER)
                || b.getType().equals(Material.LEAVES)
                || b.getType().equals(Material.RED_ROSE)
                || b.getType().equals(Material.YELLOW_FLOWER)) {
            result = true;
        }
        return result;
    }

    // flood-fills the horizontal area of passable blocks around loc, keyed "x,z"
    public HashMap<String, Integer> fillWarp(Location loc, int num,
            HashMap<String, Integer> b) {
        // num is the depth of the current recursion path, not a count of cells; the default cap of
        // 100 can be replaced by "config.fill.nestlevel". With a cap of 2, calls at depth 0, 1 and
        // 2 add cells and the call at depth 3 returns.
        int maxFill = 100;
        if (server.getConfig().contains("config.fill.nestlevel")) {
            maxFill = server.getConfig().getInt("config.fill.nestlevel");
        }
        // Because cells already in the map are never revisited, the shape reached under the cap
        // depends on the neighbour order z+1, z-1, x+1, x-1 rather than on true distance from the
        // start.
        if (num > maxFill) {
            return b;
        }
        // Key leaves out y because every cell shares the start's block y; the start cell is added
        // whatever its own type.
        String key = loc.getBlockX() + "," + loc.getBlockZ();
        if (b.containsKey(key)) {
            return b;
        }
        num++;
        // Marking the cell before recursing keeps neighbours from walking back into it, which
        // would otherwise recurse until the cap.
        b.put(key, 1);

        // z+1
        if (isAir(loc.getWorld().getBlockAt(loc.getBlockX(), loc.getBlockY(),
                loc.getBlockZ() + 1))) {
            b = fillWarp(new Location(loc.getWorld(), loc.getBlockX(),
                    loc.getBlockY(), loc.getBlockZ() + 1), num, b);
        }
        // z-1
        if (isAir(loc.getWorld().getBlockAt(loc.getBlockX(), loc.getBlockY(),
                loc.getBlockZ() - 1))) {
            b = fillWarp(new Location(loc.getWorld(), loc.getBlockX(),
                    loc.getBlockY(), loc.getBlockZ() - 1), num, b);
        }
        // x+1
        if (isAir(loc.getWorld().getBlockAt(loc.getBlockX() + 1,
                loc.getBlockY(), loc.getBlockZ()))) {
            b = fillWarp(new Location(loc.getWorld(), loc.getBlockX() + 1,
                    loc.getBlockY(), loc.getBlockZ()), num, b);
        }
        // x-1
        if (isAir(loc.getWorld().getBlockAt(loc.getBlockX() - 1,
                loc.getBlockY(), loc.getBlockZ()))) {
            b = fillWarp(new Location(loc.getWorld(), loc.getBlockX() - 1,
                    loc.getBlockY(), loc.getBlockZ()), num, b);
        }
        return b;
    }

    @EventHandler
    public void onSignChange(SignChangeEvent e) {
        // Creating a sign whose first line is "<DESP>", in any case, needs "desport.setsign";
        // without it the change is cancelled.
        if (e.getLines()[0].equalsIgnoreCase("<DESP>")) {
            if (!e.getPlayer().hasPermission("desport.setsign")) {
                e.setCancelled(true);
            }
        }
    }

    public void floorTeleport(Location signLoc, String key) {
        // Buckets every entity in the sign's world by its block position "x,y,z", so the filled
        // floor cells can be looked up directly instead of scanning the entity list once per cell.
        HashMap<String, ArrayList<Entity>> ps = new HashMap<String, ArrayList<Entity>>();
        int y = signLoc.getBlockY();
        for (Entity np : signLoc.getWorld().getEntities()) {
            Location pl = np.getLocation();

            String keyBlock = pl.getBlockX() + "," + pl.getBlockY() + ","
                    + pl.getBlockZ();
            ArrayList<Entity> plist = null;
            if (ps.containsKey(keyBlock)) {
                plist = ps.get(keyBlock);
            } else {
                plist = new ArrayList<Entity>();
            }
            plist.add(np);
            ps.put(keyBlock, plist);
        }

        // Casts the block at signLoc to a sign; callers pass the location of the sign they just
        // read.
        Sign s = (Sign) signLoc.getBlock().getState();
        Vector v = getVectorByString(s.getLine(2));

        // Floor cells are found at the sign's own height, and only entities whose block y equals
        // the sign's y are moved.
        HashMap<String, Integer> fill = fillWarp(signLoc, 0,
                new HashMap<String, Integer>());
        for (String st : fill.keySet()) {
            String[] sr = st.split(",");
            int x = Integer.parseInt(sr[0]);
            int z = Integer.parseInt(sr[1]);
            String keyBlock = x + "," + y + "," + z;
            if (ps.containsKey(keyBlock)) {

                for (Entity pls : ps.get(keyBlock)) {
                    entityTp(pls, key, v);
                }
            }
            // Flames are played on every filled cell, whether or not an entity stood there.
            signLoc.getWorld().playEffect(
                    new Location(signLoc.getWorld(), x, signLoc.getBlockY(), z),
                    Effect.MOBSPAWNER_FLAMES, 10);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // check endportal switch
        if (e.getPlayer().hasPermission("desport.break")) {
            // End-portal block control, only for players with "desport.break"; it runs before the
            // sign checks below, on the same click.
            if (e.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
                if (setEndPortal) {
                    e.getClickedBlock().setTypeId(119);
                } else if (unsetEndPortal) {
                    if (e.getClickedBlock().getTypeId() == 119) {
                        e.getClickedBlock().breakNaturally();
                    }
                }
            } else if ((e.getAction().equals(Action.RIGHT_CLICK_BLOCK) || e
                    .getAction().equals(Action.RIGHT_CLICK_AIR))
                    && (setEndPortal || unsetEndPortal)) {
                p.sendMessage(ChatColor.RED
                        + "[DESP] Portal control Cancelled!");
                setEndPortal = false;
                unsetEndPortal = false;
            }
        }

        // The clicked block is null for clicks in the air, so only block clicks reach the sign and
        // door checks.
        if (e.getClickedBlock() != null) {
            if (e.getClickedBlock().getState() != null) {
                // A left click by a holder of "desport.break" breaks the sign or door instead of
                // teleporting; a right click still teleports that player.
                boolean forbroken = e.getPlayer().hasPermission("desport.break")
                        && e.getAction().equals(Action.LEFT_CLICK_BLOCK);

                if (e.getClickedBlock().getState() instanceof Sign) {
                    Sign s = (Sign) e.getClickedBlock().getState();
                    // Sign clicks accept "<DESP>" in any case, while the door path below needs the
                    // exact text.
                    if (s.getLine(0).equalsIgnoreCase("<DESP>")) {
                        if (forbroken) {
                            e.getClickedBlock().breakNaturally();
                        } else {
                            String key = s.getLine(3);
                            // Teleport only when a destination section exists; cancelling stops
                            // the normal click handling.
                            if (server.getConfig().get("port." + key) != null) {
                                teleportAssign(e.getPlayer(), s, key);
                                e.setCancelled(true);
                            }
                        }
                    }
                } else if ((e.getClickedBlock().getState().getType() + "").equals("WOODEN_DOOR")) {
                    // The sign is looked for two blocks away from the clicked face: EAST adds 2 to
                    // z, WEST subtracts 2 from z, NORTH adds 2 to x, SOUTH subtracts 2 from x. A
                    // door at (10,64,5) clicked on its east face checks (10,64,7); UP or DOWN
                    // leave the door's own block, which is not a sign.
                    BlockFace face = e.getBlockFace();
                    Location l = e.getClickedBlock().getLocation();

                    if (face.equals(BlockFace.EAST)) {
                        l.setZ(l.getZ() + 2);
                    }
                    if (face.equals(BlockFace.WEST)) {
                        l.setZ(l.getZ() - 2);
                    }
                    if (face.equals(BlockFace.NORTH)) {
                        l.setX(l.getX() + 2);
                    }
                    if (face.equals(BlockFace.SOUTH)) {
                        l.setX(l.getX() - 2);
                    }

                    Block b = p.getWorld().getBlockAt(l);
                    if (b.getState() instanceof Sign) {

                        Sign s = (Sign) b.getState();
                        if (s.getLine(0).equals("<DESP>")) {
                            if (forbroken) {
                                // On this path the door is broken, not the sign.
                                e.getClickedBlock().breakNaturally();
                            } else {
                                String key = s.getLine(3);
                                if (server.getConfig().get("port." + key) != null) {
                                    teleportAssign(e.getPlayer(), s, key);
                                    e.setCancelled(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Do teleport from sign with properties
     * 
     * @param p
     *            player to teleport, or null
     * @param sign
     *            sign holding the options
     * @param key
     *            Key of destination
     */
    public void teleportAssign(Player p, Sign sign, String key) {

        // Options are space-separated; "E=smok P=2 F" gives E→"smok", P→"2", F→"". Keys are
        // uppercased and values lowercased, and for "a=b=c" only "b" is kept.
        String l1 = sign.getLine(1);
        String[] optionLine = l1.split(" ");

        HashMap<String, String> opt = new HashMap<String, String>();
        // read options
        for (String line : optionLine) {
            String[] data = line.split("=");
            if (data.length > 1) {
                opt.put(data[0].toUpperCase(), data[1].toLowerCase());
            } else {
                opt.put(data[0].toUpperCase(), "");
            }
        }

        // Defaults: no effect, and an effect, if chosen, plays only at the departure point.
        Effect tpEffect = null;
        boolean atFrom = true;
        boolean atTo = false;

        if (opt.containsKey("E")) {
            if (effectType.containsKey(opt.get("E"))) {
                tpEffect = effectType.get(opt.get("E"));
            }
        }
        if (opt.containsKey("P")) {
            // A non-numeric P throws NumberFormatException. 0 plays at departure only, 1 at both
            // ends, 2 at the destination only, 3 at neither; other numbers keep the defaults.
            int pos = Integer.parseInt(opt.get("P"));

            if (pos == 0) {
                atFrom = true;
                atTo = false;
            } else if (pos == 1) {
                atFrom = true;
                atTo = true;
            }

            if (pos == 2) {
                atFrom = false;
                atTo = true;
            } else if (pos == 3) {
                atFrom = false;
                atTo = false;
            }
        }

        Location from = null;
        Location to = null;
        // teleport
        if (opt.containsKey("F")) {
            from = sign.getLocation();
            floorTeleport(sign.getLocation(), key);
            to = getLocationByKey(key);
        } else {
            if (p != null) {
                from = p.getLocation();
                // teleport
                Vector v = getVectorByString(sign.getLine(2));
                playerTp(p, key, v);
                // Destination is read from the player after the move, so the effect plays where
                // the player actually ended up.
                to = p.getLocation();
            }
        }

        int recnum = -1;
        if (opt.containsKey("R")) {
            recnum = Integer.parseInt(opt.get("R"));
            if (recnum < 0 || recnum > 15) {
                recnum = -1;
            }
        }

        // Effect data value 0 is passed for both ends.
        if (tpEffect != null) {

            if (from != null) {
                if (atFrom) {
                    from.getWorld().playEffect(from, tpEffect, 0);
                }
            }

            if (to != null) {
                if (atTo) {
                    to.getWorld().playEffect(to, tpEffect, 0);
                }
            }
        }
    }

    @EventHandler
    public void redstoneSwitch(BlockRedstoneEvent e) {
        // With no player passed in, only signs that carry the F option move anything.
        if (e.getBlock().getState() instanceof Sign) {
            Sign s = (Sign) e.getBlock().getState();
            if (s.getLine(0).equalsIgnoreCase("<DESP>")) {
                String key = s.getLine(3);
                if (server.getConfig().get("port." + key) != null) {
                    teleportAssign(null, s, key);
                }
            }
        }
    }

    @EventHandler
    public void endPortalJump(final PlayerPortalEvent e) {
        // Looks for a "<DESP>" sign one block above the point where the player entered the portal.
        Location pl = e.getFrom();
        pl.setY(pl.getY() + 1);

        Block b = e.getPlayer().getWorld().getBlockAt(pl);

        if (b != null) {
            if (b.getState() != null) {
                if (b.getState() instanceof Sign) {
                    Sign s = (Sign) b.getState();
                    if (s.getLine(0).equalsIgnoreCase("<DESP>")) {
                        String key = s.getLine(3);
                        if (server.getConfig().get("port." + key) != null) {
                            teleportAssign(e.getPlayer(), s, key);
                            // Cancelling the portal event replaces normal portal travel with the
                            // sign's teleport.
                            e.setCancelled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the same "x,y,z" block key format that floorTeleport uses for its entity buckets.
     */
    public String locTstr(Location l) {
        return l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ();
    }

    @EventHandler
    public void vehicleMove(final VehicleMoveEvent e) {
        // Move events fire over and over while a cart crosses the rail, so each of the cheap
        // checks below returns early before any sign lookup.
        Block mainBlock = e.getVehicle().getLocation().getBlock();
        if (!mainBlock.getType().equals(Material.DETECTOR_RAIL)) {
            return;
        }

        if (!(e.getVehicle() instanceof Minecart)) {
            return;
        }
        // A cart already in worping has its teleport scheduled; letting it through again would
        // stack more tasks for the same cart.
        if (worping.contains(e.getVehicle().getUniqueId())) {
            return;
        }

        // The sign is expected two blocks below the detector rail's block.
        Location db = mainBlock.getLocation().clone();
        db.setY(db.getY() - 2);

        if (db.getBlock().getState() instanceof Sign) {
            Sign s = (Sign) db.getBlock().getState();
            // Line three is read before the "<DESP>" check; null means the carts keep the velocity
            // they had on entry.
            final Vector inVector = getVectorByString(s.getLine(2));
            if (s.getLine(0).equalsIgnoreCase("<DESP>")) {
                final String key = s.getLine(3);
                if (server.getConfig().get("port." + key) != null) {
                    // teleport mine.

                    worping.add(e.getVehicle().getUniqueId());

                    // Destination is resolved now, loading or creating its world, before the
                    // 40-tick delay.
                    final Location tpt = getLocationByKey(key);
                    final Minecart fcart = (Minecart) e.getVehicle();

                    // Cloned entry velocity, used for the new cart when the sign gives no vector.
                    final Vector v = fcart.getVelocity().clone();

                    // Flames play on the cart every 2 ticks from tick 2; the task id is kept so
                    // the delayed task can cancel it.
                    final int times = server
                            .getServer()
                            .getScheduler()
                            .scheduleSyncRepeatingTask(server,
                                    new Runnable() {

                                        public void run() {
                                            fcart.getWorld()
                                                    .playEffect(
                                                            fcart.getLocation(),
                                                            Effect.MOBSPAWNER_FLAMES,
                                                            60);
                                        }
                                    }, 2, 2);

                    // At tick 40: stop the flames, load the destination chunk, teleport the rider
                    // alone and send players the destination message.
                    server.getServer().getScheduler()
                            .scheduleSyncDelayedTask(server, new Runnable() {

                                public void run() {

                                    server.getServer().getScheduler()
                                            .cancelTask(times);
                                    final Entity rider = fcart.getPassenger();

                                    fcart.getWorld().getChunkAt(tpt).load();

                                    if (rider != null) {
                                        rider.teleport(tpt);
                                        if (rider.getType().equals(
                                                EntityType.PLAYER)) {
                                            // message
                                            String m = getMessageByKey(key);
                                            if (!m.equals("")) {
                                                ((Player) rider).sendMessage(m);
                                            }
                                        }
                                    }

                                    // One tick later the replacement cart is spawned; a further
                                    // one-tick task then clears fire on the original cart and
                                    // plays a door sound at its location.
                                    server.getServer()
                                            .getScheduler()
                                            .scheduleSyncDelayedTask(server,
                                                    new Runnable() {

                                                        public void run() {
                                                            server.getServer()
                                                                    .getScheduler()
                                                                    .scheduleSyncDelayedTask(
                                                                            server,
                                                                            new Runnable() {

                                                                                public void run() {
                                                                                    fcart.setFireTicks(0);
                                                                                    fcart.getWorld()
                                                                                            .playEffect(
                                                                                                    fcart.getLocation(),
                                                                                                    Effect.DOOR_TOGGLE,
                                                                                                    60);
                                                                                }
                                                                            },
                                                                            1);
                                                            // SpawnMinecart
                                                            if (fcart instanceof StorageMinecart) {
                                                                StorageMinecart mc = tpt
                                                                        .getWorld()
                                                                        .spawn(tpt,
                                                                                StorageMinecart.class);
                                                                mc.getInventory()
                                                                        .setContents(
                                                                                ((StorageMinecart) fcart)
                                                                                        .getInventory()
                                                                                        .getContents()
                                                                                        .clone());
                                                                // A new cart that is already dead counts as a failed
                                                                // spawn: smoke and a step sound at the origin, the
                                                                // new cart is removed and the original stays.
                                                                // Otherwise the original is removed and an ender
                                                                // signal plays at the new cart.
                                                                if (mc.isDead()) {
                                                                    fcart.getWorld()
                                                                            .playEffect(
                                                                                    fcart.getLocation(),
                                                                                    Effect.SMOKE,
                                                                                    60);
                                                                    fcart.getWorld()
                                                                            .playEffect(
                                                                                    fcart.getLocation(),
                                                                                    Effect.STEP_SOUND,
                                                                                    60);
                                                                    mc.remove();
                                                                } else {
                                                                    fcart.remove();
                                                                    fcart.getWorld()
                                                                            .playEffect(
                                                                                    mc.getLocation(),
                                                                                    Effect.ENDER_SIGNAL,
                                                                                    60);
                                                                }
                                                                // New cart takes the sign's vector when given, else
                                                                // the velocity captured at entry.
                                                                if (inVector == null) {
                                                                    mc.setVelocity(v);
                                                                } else {
                                                                    mc.setVelocity(inVector);
                                                                }
                                                            } else if (fcart instanceof PoweredMinecart) {
                                                                // A powered cart is not copied: only smoke plays and
                                                                // the cart stays where it is, while its rider was
                                                                // already teleported.
                                                                fcart.getWorld()
                                                                        .playEffect(
                                                                                fcart.getLocation(),
                                                                                Effect.SMOKE,
                                                                                60);
                                                            } else {
                                                                Minecart mc = tpt
                                                                        .getWorld()
                                                                        .spawn(tpt,
                                                                                Minecart.class);

                                                                // The rider, already at the destination, is seated
                                                                // in the new plain cart.
                                                                mc.setPassenger(rider);
                                                                if (mc.isDead()) {
                                                                    fcart.getWorld()
                                                                            .playEffect(
                                                                                    fcart.getLocation(),
                                                                                    Effect.SMOKE,
                                                                                    60);
                                                                    fcart.getWorld()
                                                                            .playEffect(
                                                                                    fcart.getLocation(),
                                                                                    Effect.STEP_SOUND,
                                                                                    60);
                                                                    mc.remove();
                                                                } else {
                                                                    fcart.getWorld()
                                                                            .playEffect(
                                                                                    mc.getLocation(),
                                                                                    Effect.ENDER_SIGNAL,
                                                                                    60);
                                                                    fcart.remove();
                                                                }
                                                                if (inVector == null) {
                                                                    mc.setVelocity(v);
                                                                } else {
                                                                    mc.setVelocity(inVector);
                                                                }
                                                            }
                                                            // The rider also gets the sign's vector when one is
                                                            // set.
                                                            if (inVector != null) {
                                                                if (rider != null) {
                                                                    rider.setVelocity(inVector);
                                                                }
                                                            }
                                                        }
                                                    }, 1);
                                }
                            }, 40);

                    // At tick 46, after the transfer tasks, the original cart's id is cleared so
                    // it can trigger again if it is still on a rail.
                    server.getServer()
                            .getScheduler()
                            .scheduleSyncDelayedTask(server, new Runnable() {
                                public void run() {
                                    worping.remove(fcart.getUniqueId());
                                }
                            }, 46);
                }
            }
        }
    }

    /**
     * get living entity by UUID
     * 
     * @param id
     *            entity UUID
     * @return matching living entity, or null
     */
    public LivingEntity getByUUID(UUID id) {
        // Scans every entity in every world; if several match, the last one wins, and a match that
        // is not a living entity throws ClassCastException on the cast.
        LivingEntity entity = null;
        for (World w : server.getServer().getWorlds()) {
            for (Entity ent : w.getEntities()) {
                if (ent.getUniqueId().equals(id)) {
                    entity = (LivingEntity) ent;
                }
            }
        }
        return entity;
    }

}

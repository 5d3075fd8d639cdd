/*
 * Turns clicks, portal use and minecart movement into teleports to ports saved by DESPort. A
 * trigger is a sign whose first line is "<DESP>" and whose fourth line names the port key.
 * Clicking the sign itself, or a wooden door two blocks from it, teleports the player. Using a
 * portal one block below the sign does the same, and so does a minecart on a detector rail two
 * blocks above the sign. getLocationByKey resolves each key, and the worping list stops a cart
 * from firing again while its delayed transfer runs.
 */
package net.lanteza.minecraft.jar;

import java.util.ArrayList;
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
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.PoweredMinecart;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class DESPortListener  implements Listener{
	/**
	 * Set by setServer during onEnable, and every handler reads the config through it.
	 */
	JavaPlugin server;
	Logger log=Logger.getLogger("Minecraft");
	/**
	 * Holds the UUIDs of carts being transferred. Each is added when the rail fires and removed 46
	 * ticks later.
	 */
	ArrayList<UUID> worping=new ArrayList<UUID>();
	static boolean setEndPortal=false;
	static boolean unsetEndPortal=false;
	public void setServer(JavaPlugin jp){
		server=jp;
	}
	/**
	 * Effects play both before and after the teleport, because getLocation then returns the
	 * arrival point.
	 */
	public void entityTp(Entity p,String key){
		p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 60);
		p.getWorld().playEffect(p.getLocation(), Effect.DOOR_TOGGLE, 60);	
		p.teleport(getLocationByKey(key));
		p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 60);
		p.getWorld().playEffect(p.getLocation(), Effect.DOOR_TOGGLE, 60);	
	}
	public void playerTp(Player p,String key){
		p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 60);
		p.getWorld().playEffect(p.getLocation(), Effect.DOOR_TOGGLE, 60);	

		p.teleport(getLocationByKey(key));
		p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 60);
		p.getWorld().playEffect(p.getLocation(), Effect.DOOR_TOGGLE, 60);	
	}
	/**
	 * Callers check that "port.<key>" exists first, otherwise d is null. An unloaded world is
	 * loaded or created with the stored generator, if there is one. Location takes yaw before
	 * pitch, which is why the order differs from the fields above.
	 */
	public Location getLocationByKey(String key){
		MemorySection d=(MemorySection) server.getConfig().get("port."+key);
		String world=d.getString("world");
		double x=d.getDouble("x");
		double y=d.getDouble("y");
		double z=d.getDouble("z");
		float pitch=(float)d.getDouble("pitch");
		float yaw=(float)d.getDouble("yaw");
		String gen=d.getString("generator");
		World w=null;
		if(server.getServer().getWorld(world)!=null){
			w=server.getServer().getWorld(world);
		}else{
			WorldCreator wc=WorldCreator.name(world);
			if(gen!=null){
				wc.generator(gen);
			}
			w=wc.createWorld();
		}
		return new Location(w,x,y,z,yaw,pitch);
	}
	@EventHandler
	public void onSignChange(SignChangeEvent e){
		// Only admins can put a "<DESP>" sign up, and cancelling discards the sign text for anyone
		// else.
		if(e.getLines()[0].equalsIgnoreCase("<DESP>")){
			if(!e.getPlayer().hasPermission("desport.admin")){
				e.setCancelled(true);
			}
		}
	}
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e){
		Player p=e.getPlayer();
		if(e.getPlayer().hasPermission("desport.admin")){
			// When both flags are set, setEndPortal wins. unsetep breaks only blocks with the type
			// id that setep writes.
			if(e.getAction().equals(Action.LEFT_CLICK_BLOCK)){
				if(setEndPortal){
					e.getClickedBlock().setTypeId(119);
				}else if(unsetEndPortal){
					if(e.getClickedBlock().getTypeId()==119){
						e.getClickedBlock().breakNaturally();
					}
				}
			}else if(e.getAction().equals(Action.RIGHT_CLICK_BLOCK) || e.getAction().equals(Action.RIGHT_CLICK_AIR)){
				if(setEndPortal || unsetEndPortal){
					p.sendMessage(ChatColor.RED+"[DESP] Portal control Cancelled!");
					setEndPortal=false;
					unsetEndPortal=false;
				}
			}
		}
		// The clicked block is null for clicks in the air.
		if(e.getClickedBlock()!=null){
			if(e.getClickedBlock().getState()!=null){
				// An admin's left click breaks the sign or door instead of teleporting, which is
				// the only way the code lets them remove one.
				boolean forbroken=e.getPlayer().hasPermission("desport.admin") && e.getAction().equals(Action.LEFT_CLICK_BLOCK);
				if(e.getClickedBlock().getState() instanceof Sign){
					Sign s=(Sign)e.getClickedBlock().getState();
					if(s.getLine(0).equalsIgnoreCase("<DESP>")){
						if(forbroken){
							e.getClickedBlock().breakNaturally();
						}else{
							String key=s.getLine(3);
							if(server.getConfig().get("port."+key)!=null){
								playerTp(e.getPlayer(),key);
								// Cancelling stops the normal interaction with the sign or door.
								e.setCancelled(true);
							}
						}
					}
				}else if((e.getClickedBlock().getState().getType()+"").equals("WOODEN_DOOR")){
					// the portal sign sits two blocks away from the door, on the side of the clicked face
					BlockFace face=e.getBlockFace();
					// For example, a door at x=10, z=5 clicked on its EAST face is looked up at
					// z=7. UP and DOWN faces leave l at the door itself, which is not a sign.
					Location l= e.getClickedBlock().getLocation();
					if(face.equals(BlockFace.EAST)){
						l.setZ(l.getZ()+2);
					}
					if(face.equals(BlockFace.WEST)){
						l.setZ(l.getZ()-2);
					}
					if(face.equals(BlockFace.NORTH)){
						l.setX(l.getX()+2);
					}
					if(face.equals(BlockFace.SOUTH)){
						l.setX(l.getX()-2);
					}
					Block b=p.getWorld().getBlockAt(l);
					if(b.getState() instanceof Sign){
						Sign s=(Sign) b.getState();
						// Unlike the other checks, this match is case-sensitive.
						if(s.getLine(0).equals("<DESP>")){
							if(forbroken){
								e.getClickedBlock().breakNaturally();
							}else{
								String key=s.getLine(3);
								if(server.getConfig().get("port."+key)!=null){
									playerTp(e.getPlayer(),key);
									e.setCancelled(true);
								}
							}
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void endPortalJump(PlayerPortalEvent e){
		// The sign must sit one block above the block the player entered the portal from.
		Location pl= e.getFrom();
		pl.setY(pl.getY()+1);
		Block b=e.getPlayer().getWorld().getBlockAt(pl);
		if(b!=null){
			if(b.getState()!=null){
				if(b.getState() instanceof Sign){
					Sign s=(Sign)b.getState();
					if(s.getLine(0).equalsIgnoreCase("<DESP>")){
						String key=s.getLine(3);
						if(server.getConfig().get("port."+key)!=null){
							playerTp(e.getPlayer(),key);
							e.setCancelled(true);
						}
					}
				}
			}
		}
	}
	/**
	 * Formats whole block coordinates, for example "10,64,-3".
	 */
	public String locTstr(Location l){
		return l.getBlockX()+","+l.getBlockY()+","+l.getBlockZ();
	}
	@EventHandler
	public void vehicleMove(VehicleMoveEvent e){
		// This runs on every vehicle move, so the cheap rail and type checks come first.
		Block mainBlock=e.getVehicle().getLocation().getBlock();
		if(mainBlock.getType().equals(Material.DETECTOR_RAIL) && e.getVehicle() instanceof Minecart){
			// The cart is still on the rail during the delayed transfer, and this check stops it
			// from scheduling a second transfer.
			if(worping.contains(e.getVehicle().getUniqueId())) return;
			// the portal sign is placed two blocks below the detector rail
			Location db=mainBlock.getLocation().clone();
			db.setY(db.getY()-2);
			if(db.getBlock().getState() instanceof Sign){
				Sign s=(Sign) db.getBlock().getState();
				if(s.getLine(0).equalsIgnoreCase("<DESP>")){
					String key=s.getLine(3);
					if(server.getConfig().get("port."+key)!=null){
						worping.add(e.getVehicle().getUniqueId());
						// Velocity and destination are captured now. getLocationByKey may load or
						// create the destination world at this point.
						final Vector v=e.getVehicle().getVelocity().clone();
						final Location tpt=getLocationByKey(key);
						final Minecart fcart=(Minecart)e.getVehicle();
						// Plays flames every 2 ticks. The task id is kept so the 40-tick task can
						// cancel it.
						final int times=server.getServer().getScheduler().scheduleSyncRepeatingTask(server,
								                 new Runnable(){
											@Override
											public void run() {
												fcart.getWorld().playEffect(fcart.getLocation(), Effect.MOBSPAWNER_FLAMES, 60);
											}
										}, 2L, 2L);
						// After 40 ticks the code stops the flames, loads the destination chunk so
						// the spawn lands in a loaded area, and teleports the rider on its own.
						server.getServer().getScheduler().scheduleSyncDelayedTask(server,new Runnable(){
							@Override
							public void run() {
								server.getServer().getScheduler().cancelTask(times);
								final Entity rider=fcart.getPassenger();
								fcart.getWorld().getChunkAt(tpt).load();
								if(rider!=null){
									rider.teleport(tpt);
								}
								server.getServer().getScheduler().scheduleSyncDelayedTask(server, new Runnable(){
									@Override
									public void run() {
										server.getServer().getScheduler().scheduleSyncDelayedTask(server, new Runnable(){
											@Override
											public void run() {
												fcart.setFireTicks(0);
												fcart.getWorld().playEffect(fcart.getLocation(), Effect.DOOR_TOGGLE, 60);
											}
										},1L);										
										// A storage cart is replaced by a new cart holding the
										// same contents. The old cart is removed only if the new
										// one survives; otherwise the new one is removed and the
										// old one stays. A powered cart is not moved, only smoke
										// plays, and any other cart is rebuilt with the rider on
										// board.
										if(fcart instanceof StorageMinecart){
											StorageMinecart mc=tpt.getWorld().spawn(tpt, StorageMinecart.class);
											mc.getInventory().setContents(((StorageMinecart)fcart).getInventory().getContents().clone());
											// The velocity captured when the rail fired goes to the
											// new cart.
											mc.setVelocity(v);
											if(mc.isDead()){
												fcart.getWorld().playEffect(fcart.getLocation(), Effect.SMOKE, 60);
												fcart.getWorld().playEffect(fcart.getLocation(), Effect.STEP_SOUND, 60);
												mc.remove();
											}else{
												fcart.remove();
												fcart.getWorld().playEffect(mc.getLocation(), Effect.ENDER_SIGNAL, 60);
												fcart.getWorld().playEffect(mc.getLocation(), Effect.DOOR_TOGGLE, 60);												
											}
										}else if(fcart instanceof PoweredMinecart ){
											fcart.getWorld().playEffect(fcart.getLocation(), Effect.SMOKE, 60);
										}else{
											Minecart mc=tpt.getWorld().spawn(tpt, Minecart.class);
											mc.setPassenger(rider);
											mc.setVelocity(v);
											if(mc.isDead()){
												fcart.getWorld().playEffect(fcart.getLocation(), Effect.SMOKE, 60);
												fcart.getWorld().playEffect(fcart.getLocation(), Effect.STEP_SOUND, 60);
												mc.remove();
											}else{
												fcart.getWorld().playEffect(mc.getLocation(), Effect.ENDER_SIGNAL, 60);
												fcart.getWorld().playEffect(mc.getLocation(), Effect.DOOR_TOGGLE, 60);
												fcart.remove();
											}
										}										
									}
								},1L);
							}
						},40L);
						// This fires at 46 ticks, after the 40 + 1 + 1 tick chain above has
						// finished.
						server.getServer().getScheduler().scheduleSyncDelayedTask(server,new Runnable(){
							@Override
							public void run() {
								worping.remove(fcart.getUniqueId());
							}
						},46L);
					}
				}
			}
		}
	}
	
	/**
	 * Scans every entity in every world and returns the last match after the cast, or null if none
	 * matches.
	 */
	public LivingEntity getByUUID(UUID id){
		LivingEntity entity=null;
		for(World w:server.getServer().getWorlds()){
			for(Entity ent:w.getEntities()){
				if(ent.getUniqueId().equals(id)){
					entity=(LivingEntity)ent;
				}
			}
		}
		return entity;
	}
}

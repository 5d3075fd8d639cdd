/*
 * Registers the port command, the "desport.admin" permission and the listener, and stores named
 * ports in the plugin config as "port.<name>" sections holding world, x, y, z, pitch, yaw and an
 * optional generator. DESPortListener reads those sections back to teleport players and minecarts.
 * The setep and unsetep subcommands only raise static flags on DESPortListener, and its click
 * handler then acts on them.
 */
package net.lanteza.minecraft.jar;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.MemorySection;
import org.bukkit.craftbukkit.entity.CraftItem;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class DESPort extends JavaPlugin {
	Logger log=Logger.getLogger("Minecraft");
	static JavaPlugin server;
	static HashMap<String, String> channel=new HashMap<String, String>();
	public final DESPortListener listener=new DESPortListener();
	public Permission permission=new Permission("desport.admin");
	@Override
	public void onDisable() {
		log.info("Disable DESPort");

	}

	@Override
	public void onEnable() {
		log.info("Enable DESPort");
		// The static field gives other code access to the plugin instance once it has been
		// enabled.
		server=this;
		// Every listener handler reads the port config through this reference, so it is handed
		// over before the events are registered.
		listener.setServer(this);
		PluginManager pm=getServer().getPluginManager();
		pm.addPermission(permission);
		pm.registerEvents(listener,this);
		// A metrics failure is caught and printed, so the plugin still finishes enabling.
		try {
			Metrics met = new Metrics(this);
			met.start();
		} catch (Exception ex) {
			System.err.println("[Collect Spawner] There was an error while submitting statistics.");
		}
	}
	/**
	 * Any subcommand that is not recognised, or has the wrong number of arguments, still returns
	 * true, so no usage line is shown for it.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!(sender instanceof Player)){
			sender.sendMessage("This command can only be run by a player.");
			return true;
		}
		Player p=(Player)sender;
		if(!p.hasPermission("desport.admin")){
			// Without the permission, as with no subcommand below, false makes the server show the usage line.
			return false;
		}
		if(args.length==0) return false;
		if (args[0].equalsIgnoreCase("set")){
			// Takes a name and an optional generator and records the player's current position.
			// For example "set spawn" stores under "port.spawn", and writing null for the
			// generator clears any generator left by an earlier "set" of the same name.
			if(args.length==3 || args.length==2){
				getConfig().set("port."+args[1]+".name", args[1]);
				getConfig().set("port."+args[1]+".world", p.getWorld().getName());
				getConfig().set("port."+args[1]+".x", p.getLocation().getX());
				getConfig().set("port."+args[1]+".y", p.getLocation().getY());
				getConfig().set("port."+args[1]+".z", p.getLocation().getZ());
				getConfig().set("port."+args[1]+".pitch", p.getLocation().getPitch());
				getConfig().set("port."+args[1]+".yaw", p.getLocation().getYaw());
				if(args.length==3){
					getConfig().set("port."+args[1]+".generator", args[2]);
				}else{
					getConfig().set("port."+args[1]+".generator", null);				
				}
				try {
					getConfig().save("plugins/DESPort/config.yml");
					p.sendMessage("[DESP]"+ChatColor.GREEN+"Success ! Set "+args[1]);
				} catch (IOException e) {
					p.sendMessage(ChatColor.RED+"Error!can not create a Config file!");
					log.warning("Could not save configure");
				}
			}
		}else if(args[0].equalsIgnoreCase("remove")){
			if(args.length==2){
				// Setting the whole section to null drops every key of that port at once.
				getConfig().set("port."+args[1], null);
				try {
					// The confirmation is sent before the save, so if the save fails the player
					// sees both REMOVED and the error.
					p.sendMessage(ChatColor.GREEN+"REMOVED:"+args[1]);
					getConfig().save("plugins/DESPort/config.yml");
				} catch (IOException e) {
					p.sendMessage("[DESP]"+ChatColor.RED+"Error!can not create a Config file!");
					log.warning("Could not save configure");
				}
			}
		}else if(args[0].equalsIgnoreCase("list")){
			MemorySection ports=(MemorySection)getConfig().get("port");
			// With no "port" section yet the list is empty, and only the header is sent.
			Object[] list=ports==null?new Object[0]:ports.getKeys(false).toArray();
			log.info("LIST:"+list);
			int page=0;
			if(args.length==2&&args[1].matches("-?\\d+")){
				// Turns the page number into a start index, so page 2 gives 10. A page of 0 or
				// below gives a negative start, the first check in the loop fails, and nothing
				// follows the header.
				page=(Integer.parseInt(args[1])-1)*10;
			}
			// Ten ports per page, at least one page. For example, 25 ports give 3 pages and 10 give 1.
			int pages=Math.max(1,(list.length+9)/10);
			// The index is turned back into the page shown, for example 10/10+1 = 2.
			p.sendMessage(ChatColor.YELLOW+" ==== "+ChatColor.GREEN+"Location List ("+((page/10)+1)+"/"+pages+")"+ChatColor.YELLOW+" ==== ");
			for(int i=page;i<page+10;i++){
				if(i<list.length && i>=0){
					String key=(String) list[i];
					MemorySection d=(MemorySection) getConfig().get("port."+key);
					String world=d.getString("world");
					// Stored doubles are cut to ints for display only.
					int x=d.getInt("x");
					int y=d.getInt("y");
					int z=d.getInt("z");
					int pitch=d.getInt("pitch");
					int yaw=d.getInt("yaw");
					p.sendMessage(ChatColor.AQUA+key+" "+ChatColor.LIGHT_PURPLE+world+" "+ChatColor.GOLD+x+" , "+y+" , "+z+" , "+pitch+" , "+yaw);
				}else{
					break;
				}
			}
		}else if(args[0].equalsIgnoreCase("setep")){
			// The flag is static and stays set after a click, so the admin can convert several
			// blocks until a right click clears it.
			DESPortListener.setEndPortal=true;
			p.sendMessage(ChatColor.GREEN+"Click a Block to End Portal");
			p.sendMessage(ChatColor.GREEN+"Right Click for Cancel");
		}else if(args[0].equalsIgnoreCase("unsetep")){
			DESPortListener.unsetEndPortal=true;
			p.sendMessage(ChatColor.GREEN+"Click a End Portal to Block");
			p.sendMessage(ChatColor.GREEN+"Right Click for Cancel");
		}else if(args[0].equalsIgnoreCase("remitem")){
			// Scans only the sender's world and removes dropped items whose type id equals the
			// number in args[1].
			Object[] ent=p.getWorld().getEntities().toArray();
			for(int i=0;i<ent.length;i++){
				if(ent[i] instanceof CraftItem){
					ItemStack stack=((CraftItem)ent[i]).getItemStack();
					if(stack.getTypeId()==Integer.parseInt(args[1])){
						((CraftItem) ent[i]).remove();
					}
				}
			}
		}
		return true;
	}
	/**
	 * Sends the same message to each online player.
	 */
	public void bbs(String message) {
		for (Player p : getServer().getOnlinePlayers()) {
			p.sendMessage(message);
		}
	}
}

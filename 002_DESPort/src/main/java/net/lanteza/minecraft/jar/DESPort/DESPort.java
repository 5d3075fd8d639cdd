/*
 * Bukkit plugin entry point that stores named locations under "port.<name>" in its config and
 * teleports players to them. onEnable registers the subcommand permissions, hands this plugin to
 * the listener and registers it, then starts metrics. onCommand accepts only players holding
 * "desport.cmd" and picks a branch by the first argument. Branches that change ports save the
 * config to plugins/DESPort/config.yml right away. The setep and unsetep branches only raise
 * static flags on DESPortListener, and that listener acts on them later.
 */
package net.lanteza.minecraft.jar.DESPort;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.MemorySection;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class DESPort extends JavaPlugin {
	Logger log = Logger.getLogger("Minecraft");
	/**
	 * Static handle to the running plugin, set in onEnable; the tpto branch reaches the server
	 * through it.
	 */
	static JavaPlugin server;
	static HashMap<String, String> channel = new HashMap<String, String>();
	
	/**
	 * Given this plugin in onEnable before it is registered for events.
	 */
	public final DESPortListener listener = new DESPortListener();

	@Override
	public void onDisable() {
		log.info("Disable DESPort");
	}

	@Override
	public void onEnable() {
		log.info("Enable DESPort");
		server = this;
		listener.setServer(this);
		PluginManager pm = this.getServer().getPluginManager();
		pm.addPermission(new Permission("desport.set"));
        pm.addPermission(new Permission("desport.setep"));
        pm.addPermission(new Permission("desport.unsetep"));
        pm.addPermission(new Permission("desport.reload"));
        pm.addPermission(new Permission("desport.remove"));
        pm.addPermission(new Permission("desport.filltest"));
        pm.addPermission(new Permission("desport.list"));
        pm.addPermission(new Permission("desport.tpto"));
        pm.addPermission(new Permission("desport.setsign"));
        pm.addPermission(new Permission("desport.break"));
        pm.addPermission(new Permission("desport.mset"));
		pm.registerEvents(listener, this);
		// Metrics failures are caught so that enabling still completes.
		try {
			Metrics met = new Metrics(this);
			met.start();
		} catch (Exception ex) {
			System.err.println("[DESPort] There was an error while submitting statistics.");
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only players are accepted, because every branch uses the sender's location, world or
		// chat.
		if(!(sender instanceof Player)){
			sender.sendMessage("This command can only be run by a player.");
			return true;
		}
		Player p=(Player) sender;
		// Each subcommand also checks its own permission. A sender without it matches no branch
		// and gets true with no message.
		if(!p.hasPermission("desport.cmd")){
			p.sendMessage("You have not permission");
			return true;
		}
		// Returning false makes Bukkit show the command's usage text.
		if(args.length==0) return false;
		if(args[0].equalsIgnoreCase("set")&&p.hasPermission("desport.set")){
			if(args.length==3||args.length==2){
				// A dot splits config paths, so a name like "a.b" would land under a nested
				// section. Such names are dropped silently.
				if(args[1].indexOf(".")>=0)return true;
					this.getConfig().set("port."+args[1]+".name",args[1]);
					this.getConfig().set("port."+args[1]+".world", p.getWorld().getName());
					this.getConfig().set("port."+args[1]+".x", p.getLocation().getX());
					this.getConfig().set("port."+args[1]+".y", p.getLocation().getY());
					this.getConfig().set("port."+args[1]+".z", p.getLocation().getZ());
					this.getConfig().set("port."+args[1]+".pitch", p.getLocation().getPitch());
					this.getConfig().set("port."+args[1]+".yaw", p.getLocation().getYaw());
					// A third argument is stored as the generator. With two arguments, any earlier
					// generator is cleared.
					if(args.length==3){
						this.getConfig().set("port."+args[1]+".generator",args[2]);
					}else{
						this.getConfig().set("port."+args[1]+".generator",null);
					}
					try {
						this.getConfig().save("plugins/DESPort/config.yml");
						p.sendMessage("[DESP]"+ChatColor.GREEN+"Success ! Set "+args[1]);
					} catch (IOException e) {
						p.sendMessage(ChatColor.RED+"Error!can not create a Config file!");
						log.warning("Could not save configure");
					}
				}
		}

		else if(args[0].equalsIgnoreCase("mset")&&(p.hasPermission("desport.mset"))&&args.length>1){
			// Words from the third argument on are joined, each followed by a space. For example,
			// "mset home Hi all" stores "Hi all ". Giving only the name removes the greeting.
			if(args.length!=2){
				String message="";
				for (int i = 2; i < args.length; i++) {
					message+=args[i]+" ";
				}
				this.getConfig().set("port."+args[1]+".message", message);
				p.sendMessage(ChatColor.GREEN+"Greeting set "+ChatColor.WHITE+message);
			}else{
				this.getConfig().set("port."+args[1]+".message",null);
				p.sendMessage(ChatColor.GREEN+"Greeting Removed");
			}
			try {
				this.getConfig().save("plugins/DESPort/config.yml");
			} catch (IOException e) {
				p.sendMessage("[DESP]"+ChatColor.RED+"Error!can not create a Config file!");
				log.warning("Could not save configure");
			}
			return true;
		}
		else if(args[0].equalsIgnoreCase("remove")&&p.hasPermission("desport.remove")){
			if(args.length==2){
				// Nulling the whole section removes every stored field of that port at once.
				this.getConfig().set("port."+args[1], null);
				try {
					p.sendMessage(ChatColor.GREEN+"REMOVED:"+args[1]);
					this.getConfig().save("plugins/DESPort/config.yml");
				} catch (IOException e) {
					p.sendMessage("[DESP]"+ChatColor.RED+"Error!can not create a Config file!");
					log.warning("Could not save configure");
				}
			}
		}else if(args[0].equalsIgnoreCase("filltest")&&p.hasPermission("desport.filltest")){
			// fillWarp starts at depth 0 with an empty map. It returns keys of the form "x,z", and
			// each one gets a flame effect at the player's block height.
			HashMap<String,Integer> fill=listener.fillWarp(p.getLocation(),0,new HashMap<String,Integer>());
			for (String s :fill.keySet() ) {
				String[] sr=s.split(",");
				int x=Integer.parseInt(sr[0]);
				int z=Integer.parseInt(sr[1]);
				p.getWorld().playEffect(new Location(p.getWorld(), x, p.getLocation().getBlockY(), z), Effect.MOBSPAWNER_FLAMES, 10);
			}
			return true;
		}else if(args[0].equalsIgnoreCase("reload")&&p.hasPermission("desport.reload")){
			this.reloadConfig();
			p.sendMessage(ChatColor.GREEN+"DESPort has been Reloaded");
		}else if(args[0].equalsIgnoreCase("list")&&p.hasPermission("desport.list")){
			MemorySection o=(MemorySection) this.getConfig().get("port");
			Object[] list=o==null?new Object[0]:o.getKeys(false).toArray();
			int page=0;
			// The page number becomes a start index: page 2 gives 10. Non-numeric input keeps the
			// first page. A page of 0 or less gives a negative start, and the bounds check skips
			// those indices.
			if(args.length==2&&args[1].matches("-?\\d+")){
				page=(Integer.parseInt(args[1])-1)*10;
			}
			// Whole pages, at least one, so 25 entries give 3 pages and 10 give 1.
			int pages=Math.max(1,(list.length+9)/10);
			// The page shown is start/10+1, so start 10 prints page 2.
			p.sendMessage(ChatColor.YELLOW+" ==== "+ChatColor.GREEN+"Location List ("+((page/10)+1)+"/"+pages+")"+ChatColor.YELLOW+" ==== ");
			for(int i=page;i<page+10;i++){
				if(i<list.length&&i>=0){
					String key=(String) list[i];
					MemorySection d=(MemorySection)this.getConfig().get("port."+key);
					String world=d.getString("world");
					// Coordinates and angles are read as ints for a short listing.
					int x=d.getInt("x");
					int y=d.getInt("y");
					int z=d.getInt("z");
					int pitch=d.getInt("pitch");
					int yaw=d.getInt("yaw");
					p.sendMessage(ChatColor.AQUA+key+" "+ChatColor.LIGHT_PURPLE+world+" "+ChatColor.GOLD+x+" , "+y+" , "+z+" , "+pitch+" , "+yaw);
				}
			}
			return true;
		}else if(args[0].equalsIgnoreCase("setep")&&p.hasPermission("desport.setep")){
			// The flag is static and shared, so the next block click by any player is taken for
			// this mode.
			DESPortListener.setEndPortal=true;
			p.sendMessage(ChatColor.GREEN+"Click a Block to End Portal");
			p.sendMessage(ChatColor.GREEN+"Right Click for Cancel");
		}else if(args[0].equalsIgnoreCase("unsetep")&&p.hasPermission("desport.unsetep")){
			DESPortListener.unsetEndPortal=true;
			p.sendMessage(ChatColor.GREEN+"Click a End Portal to Block");
			p.sendMessage(ChatColor.GREEN+"Right Click for Cancel");
			
		}else if(args[0].equalsIgnoreCase("tpto")&&p.hasPermission("desport.tpto")&&args.length>1){
			if(this.getConfig().contains("port."+args[1])){
				MemorySection d=(MemorySection)this.getConfig().get("port."+args[1]);
				World w=server.getServer().getWorld(d.getString("world"));
				// Teleport uses the stored coordinates and angles, as the listener's getLocationByKey does.
				double x=d.getDouble("x");
				double y=d.getDouble("y");
				double z=d.getDouble("z");
				float pitch=(float)d.getDouble("pitch");
				float yaw=(float)d.getDouble("yaw");
				String mes="";
				if(d.contains("message")){
					mes=d.getString("message");
				}
				// Location takes yaw before pitch
				Location loc=new Location(w,x,y,z,yaw,pitch);
				// The teleport call reports whether it succeeded. The greeting is sent only when
				// the teleport succeeds and the greeting is non-empty.
				if(p.teleport(loc)){
					p.sendMessage(ChatColor.GREEN+"<DESP> Teleporting "+args[1]);
					if(!mes.equals("")){
						p.sendMessage(mes);
					}
				}else{
					p.sendMessage(ChatColor.RED+"<DESP> Can not Teleport"+args[1]);
				}
			}else{
				p.sendMessage(ChatColor.RED+"<DESP> Location \""+args[1]+"\" not found.");
			}
		}
		return true;
	}

	/**
	 * Sends the same text to every player currently online.
	 */
	public void bbs(String s) {
		for(Player p:this.getServer().getOnlinePlayers()){
			p.sendMessage(s);
		}
	}
}

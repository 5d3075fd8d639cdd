/*
 * Admin plugin main class for Bukkit: onEnable registers MainListener, loads three YAML files,
 * restores freeze and mute state and opens the block update log. onCommand serves the /sd
 * subcommands to op players only, choosing the branch by args[0]. It shares state with the
 * listener through its name sets (freez, mute, pickupStopper, hidePlayer) and its log flags. Warps
 * and per-player profile flags live in the plugin config under "warplocation" and "profile".
 * checkCountryByIp turns a dotted IPv4 string into a country code by matching binary prefixes in
 * ipMap.
 */
package net.lanteza.minecraft.jar.ShadowAdmin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class Main extends JavaPlugin {
	Logger log = Logger.getLogger("Minecraft");
	/**
	 * Set in onEnable and used by most methods to reach the config and the server, so none of them
	 * work before onEnable has run.
	 */
	public static Main server;
	/**
	 * Keyed by binary address prefixes, as built in checkCountryByIp; replaced on each
	 * configReload.
	 */
	YamlConfiguration ipMap = null;
	YamlConfiguration countryCode = null;
	/**
	 * Supplies the option.DENY_COUNTRY and option.ALLOW_COUNTRY lists that configReload forwards.
	 */
	YamlConfiguration option = null;

	/**
	 * Created at the end of onEnable and closed in onDisable.
	 */
	ImoSimpleLogger blockUpdateLog = null;

	/**
	 * Filled by configReload from the remote text; keeps its previous value when that fetch
	 * throws.
	 */
	String updateMessage = "";
	
	/**
	 * Index i is what the token %Ci% becomes in messageColor, so the 18 entries cover %C0% to
	 * %C17%, e.g. %C12% gives RED.
	 */
	final ChatColor colors[] = { ChatColor.BLACK, ChatColor.DARK_BLUE, ChatColor.DARK_GREEN, ChatColor.DARK_AQUA, ChatColor.DARK_RED, ChatColor.DARK_PURPLE, ChatColor.GOLD, ChatColor.GRAY, ChatColor.DARK_GRAY, ChatColor.BLUE, ChatColor.GREEN, ChatColor.AQUA, ChatColor.RED, ChatColor.LIGHT_PURPLE, ChatColor.YELLOW, ChatColor.WHITE, ChatColor.UNDERLINE, ChatColor.RESET };

	/**
	 * Holds the name sets and log flags that the command branches below read and change.
	 */
	public final MainListener listener = new MainListener();

	public void onDisable() {
		blockUpdateLog.close();
		log.info("Disable " + server.getName());
	}
	
	/**
	 * The static reference is set first because configReload reaches online players through it,
	 * and the listener gets its back-reference before it is registered.
	 */
	public void onEnable() {
		server = this;
		log.info("Enable " + server.getName());
		listener.setServer(this);
		PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(listener, this);
        configReload();
        
        // A failure starting statistics only prints a line, so enabling goes on.
        try {
            Metrics met = new Metrics(this);
            met.start();
        } catch (Exception ex) {
            System.err.println("[Shadow Admin] There was an error while submitting statistics.");
        }
        
        // Writes under plugins/<plugin name>/log/ relative to the working directory.
        blockUpdateLog = new ImoSimpleLogger("./plugins/"+this.getName()+"/log/");
        // Announces the plugin name and version to every online player.
        bbs(server.getName() + " " + server.getDescription().getVersion());
        	
	}
	/**
	 * Reloads all three YAML files from fixed paths relative to the working directory.
	 */
	public void configReload(){
		ipMap = YamlConfiguration.loadConfiguration(new File("./plugins/" + this.getName() + "/ipmap.yml"));
		countryCode = YamlConfiguration.loadConfiguration(new File("./plugins/" + this.getName() + "/CountryCode.yml"));
		option = YamlConfiguration.loadConfiguration(new File("./plugins/" + this.getName() + "/option.yml"));
		// Adds online players whose profile flags are true to the listener sets; the sets are not
		// cleared first, so names already in them stay.
		for(Player p:server.getServer().getOnlinePlayers()){
			if(getPlayerStatus(p, "freez"))listener.freez.add(p.getName());
			if(getPlayerStatus(p, "mute"))listener.mute.add(p.getName());
		}
		// Any failure here only prints a stack trace and the reload carries on.
		try {
			updateMessage = ImoRics.getText("http://plugin-updates.example/messages/"+server.getDescription().getVersion()+".txt");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each country is followed by ";", so [JP, US] gives "JP;US;" and a missing list gives "",
		// sent as "option;denylist;JP;US;".
		String denylist="";
		String allowlist="";
		List denyCountries = option.getList("option.DENY_COUNTRY");
		List allowCountries = option.getList("option.ALLOW_COUNTRY");
		if(denyCountries != null){
			for(Object country:denyCountries.toArray()){
				denylist += (String)country+";";
			}
		}
		if(allowCountries != null){
			for(Object country:allowCountries.toArray()){
				allowlist += (String)country+";";
			}
		}
		ImoRics.getInstans().statusSender("option;denylist;"+denylist);
		ImoRics.getInstans().statusSender("option;allowlist;"+allowlist);
	}
	/**
	 * Pads s with spaces up to len characters, so "/sd help" (8 chars) at 15 gets 7 spaces and the
	 * descriptions line up; a longer s is left as is.
	 */
	public void hf(Player p,String s,String d,int len){
		for(int i = s.length();i<len;i++){
			s+=" ";
		}
		pbbs(p,ChatColor.GREEN+s+ChatColor.WHITE+d);
	}
	/**
	 * Only op players get any action; a non-op player falls through to the final return with no
	 * reply, and every path returns true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(!(sender instanceof Player)){
			sender.sendMessage("This command can only be run by a player.");
			return true;
		}
		Player p = (Player)sender;
		if(p.isOp()){
		// Help appears with no arguments, with "help", or when a listed subcommand arrives with no
		// second word, which keeps those branches from reading a missing args[1].
		if(args.length < 1||args[0].equalsIgnoreCase("help")||args.length < 2&&args[0].matches("(?i)spawn|tpto|wps|wpt|wpr|wpf|remove|ents|log")){
			pbbs(p,ChatColor.GOLD+"Shadow Admin Help");
			hf(p,"/sd help","Show Help",15);
			hf(p,"/sd reload","Reload All Config",15);
			hf(p,"/sd tpto x y z","Teleport Location",15);
			hf(p,"/sd hide","Super Hide",15);
			hf(p,"/sd show","Stop Hide ",15);
			hf(p,"/sd pickup 1/0","1=Disable ,0(Other)=Enable",15);
			hf(p,"/sd ents list","Show Entity List in this world",15);
			hf(p,"/sd ents tp A B","Teleport to Entity A Number B",15);
			hf(p,"/sd remove RADIAN","Remove all Entity in Radian",15);
			hf(p,"/sd log pvp 1/0","Show PVP info TRUE:1 FALSE:0",15);
			hf(p,"/sd log redstone 1/0","Show Redstone Event TRUE:1 FALSE:0",15);
			hf(p,"/sd itemname Name","Change in Hand Item name",15);
			hf(p,"/sd chunkregenerate","Regenerate your location chunk",15);
			hf(p,"/sd spawn EntityType Num","Spawn Entity With Player Equipment.(Equipable Entity Only)",15);
			hf(p,"/sd spawn list","Show EntityType List",15);
			hf(p,"/sd wps LocationName","Warp Set",15);
			hf(p,"/sd wpt LocationName","Warp To",15);
			hf(p,"/sd wpr LocationName","Remove Warp Location",15);
			hf(p,"/sd wpl LocationName","Warp Location List",15);
			pbbs(p,ChatColor.GOLD+"Player Control");
			pbbs(p,"/sd Option [PlayerName]");
			pbbs(p,"[ Option ]");
			hf(p,"invcopy","Inventory Copy By Player",15);
			hf(p,"chat","You run the command and chat on behalf of the Player",15);
			hf(p,"tp","Teleport to Player",15);
			hf(p,"here","Player to your location",15);
			hf(p,"getin","Ride Player",15);
			hf(p,"getout","Get out Player",15);
			hf(p,"freez","Freez Player",15);
			hf(p,"unfreez","Unfreez Player",15);
			hf(p,"mute","Mute Player",15);
			hf(p,"unmute","UnMute Player",15);
			hf(p,"adv","Player GameMode to Adventure",15);
			hf(p,"srv","Player GameMode to SURVIVAL",15);
			return true;
		}
		if(args[0].equalsIgnoreCase("reload")){
			pbbs(p,server.getName()+" Reloading");
			// reloadConfig runs first, so the freeze and mute flags configReload restores come from
			// the file on disk.
			reloadConfig();
			configReload();
			pbbs(p,server.getName()+" Reload Successfly");
			return true;
		}
		// args[1] is tried as an entity name first, then as a numeric id; args[2] is the count to
		// spawn.
		if(args[0].equalsIgnoreCase("spawn")){
			if(args[1].equals("list")){
				String m = "";
				for(EntityType et:EntityType.values()){
					// Only types with a real id that can be spawned are listed, all on one line.
					if(et.getTypeId() != -1 && et.isSpawnable()){
						m += ChatColor.AQUA + et.getName() + " = "+ChatColor.RED+et.getTypeId()+ChatColor.DARK_AQUA + " : ";
					}
				}
				pbbs(p,m);
				return true;
			}
			EntityType ent = null;
			if(EntityType.fromName(args[1])!= null){
				ent = EntityType.fromName(args[1]);
			}else if(args[1].matches("-?\\d+") && EntityType.fromId(Integer.parseInt(args[1])) != null){
				ent = EntityType.fromId(Integer.parseInt(args[1]));
			}
			if(ent != null){
				// Looks up to 30 blocks along the sight line; the last block returned is the one
				// targeted, and every entity spawns at its location.
				List<Block> blocks = p.getLastTwoTargetBlocks(null, 30);
				int max = blocks.size()-1;
				Location l = blocks.get(max).getLocation();
				
				for(int i = 0;i<Integer.parseInt(args[2]);i++){
					Entity entity = p.getWorld().spawnEntity(l, ent);
					// Living entities get clones of the sender's armor and held item, so the
					// sender keeps their own.
					if(entity instanceof LivingEntity){
						LivingEntity enl = (LivingEntity)entity;
						enl.getEquipment().setArmorContents(p.getInventory().getArmorContents().clone());
						if(p.getItemInHand() != null) enl.getEquipment().setItemInHand(p.getItemInHand().clone());
					}
				}
				return true;
			}
			return true;
		}
		if(args[0].equalsIgnoreCase("chunkregenerate")){
			// Regenerates the whole chunk holding the sender, found from its chunk X and Z.
			Chunk c = p.getLocation().getWorld().getChunkAt(p.getLocation());
			p.getLocation().getWorld().regenerateChunk(c.getX(), c.getZ());
			return true;
		}
		if(args[0].equalsIgnoreCase("itemname")){
			// Type id 0 is air, which counts as an empty hand.
			if(p.getItemInHand() != null && p.getItemInHand().getTypeId() != 0){
				ItemStack is = p.getItemInHand();
				ItemMeta im = is.getItemMeta();
				String n = "";
				// Words from args[1] on are joined with single spaces, then colour tokens applied,
				// so "%C12%Fire Sword" names the item "Fire Sword" in red.
				for(int i = 1;i<args.length;i++){
					if(i!= 1)n+=" ";
					n+=args[i];
				}
				n = messageColor(n) ;
				im.setDisplayName(n);
				is.setItemMeta(im);
				return true;
			}else{
				pbbs(p,"You have not Item in hand.");
				return true;
			}
		}
		if(args[0].equalsIgnoreCase("tpto")){
			double x = Double.parseDouble(args[1]);
			double y = Double.parseDouble(args[2]);
			double z = Double.parseDouble(args[3]);
			// Only X, Y and Z change; world, yaw and pitch come from the sender's current
			// location.
			Location l = p.getLocation();
			l.setX(x);
			l.setY(y);
			l.setZ(z);
			p.teleport(l);
			return true;
		}
		// Stores world name, coordinates, facing and owner under warplocation.<name>; reusing a
		// name overwrites it, and saveConfig writes it to disk.
		if(args[0].equalsIgnoreCase("wps")){
			Location l = p.getLocation();
			String path = "warplocation."+args[1];
			server.getConfig().set(path+".w", l.getWorld().getName());
			server.getConfig().set(path+".x", l.getX());
			server.getConfig().set(path+".y", l.getY());
			server.getConfig().set(path+".z", l.getZ());
			server.getConfig().set(path+".yaw", l.getYaw());
			server.getConfig().set(path+".pitch", l.getPitch());
			server.getConfig().set(path+".owner", p.getName());
			saveConfig();
			pbbs(p,"Set location here "+args[1]);
			return true;
		}
		if(args[0].equalsIgnoreCase("wpt")){
			String path = "warplocation."+args[1];
			if(server.getConfig().contains(path)){
				double x = server.getConfig().getDouble(path+".x");
				double y = server.getConfig().getDouble(path+".y");
				double z = server.getConfig().getDouble(path+".z");
				float yaw = (float) server.getConfig().getDouble(path+".yaw");
				float pitch = (float) server.getConfig().getDouble(path+".pitch");
				// The world is looked up by the stored name.
				World w = server.getServer().getWorld(server.getConfig().getString(path+".w"));
				p.teleport(new Location(w,x,y,z,yaw, pitch));
			}else{
				pbbs(p,args[1]+" not found");
			}
	        return true;
		}
		if(args[0].equalsIgnoreCase("wpr")){
			String path = "warplocation."+args[1];
			if(server.getConfig().contains(path)){
				// Setting the path to null deletes the whole warp section.
				server.getConfig().set(path, null);
				saveConfig();
				pbbs(p,args[1]+" removed");
			}else{
				pbbs(p,args[1]+" not found");
			}
	        return true;
		}
		// "/sd wpl 3" gives offset (3-1)*10 = 20, listing entries 20 to 29 with header "3/..."; a
		// missing or non-numeric page means page 1.
		if(args[0].equalsIgnoreCase("wpl")){
			int page = 0;
			MemorySection o = (MemorySection) getConfig().get("warplocation");
			Object list[] = o == null ? new Object[0] : o.getKeys(false).toArray();
			if(args.length == 2 && args[1].matches("-?\\d+")){
				page = (Integer.parseInt(args[1])-1)*10;
			}
			// Whole pages, at least one, so 10 warps report 1 page and 0 warps report 1.
			int pages = Math.max(1, (list.length+9)/10);
			pbbs(p,ChatColor.YELLOW+" ==== "+ChatColor.GREEN+"Location List ("+(page/10+1)+"/"+pages+")"+ChatColor.YELLOW+" ==== ");
			for(int i = page;i<page+10;i++){
				// Indices outside the key array are skipped, so page 0 or a page past the end
				// prints only the header.
				if(i<list.length && i>=0){
					String key = (String)list[i];
					MemorySection d = (MemorySection) getConfig().get("warplocation."+key);
					String world = d.getString("w");
					// getInt prints the stored decimal coordinates and angles as whole numbers.
					int x = d.getInt("x");
					int y = d.getInt("y");
					int z = d.getInt("z");
					int pitch = d.getInt("pitch");
					int yaw = d.getInt("yaw");
					pbbs(p,ChatColor.AQUA+key+" "+ChatColor.LIGHT_PURPLE+world+" "+ChatColor.GOLD+x+" , "+y+" , "+z+" , "+pitch+" , "+yaw);
				}
			}
	        return true;
		}
		if(args[0].equalsIgnoreCase("wpf")){
			MemorySection o = (MemorySection) getConfig().get("warplocation");
			Object list[] = o == null ? new Object[0] : o.getKeys(false).toArray();
			for(Object wp:list){
				MemorySection d = (MemorySection) getConfig().get("warplocation."+wp);
				String world = d.getString("w");
				// Case-insensitive substring match on the warp name, so "hom" finds "Home" and
				// "myhome".
				if(((String)wp).toLowerCase().indexOf(args[1].toLowerCase())>=0){
					int x = d.getInt("x");
					int y = d.getInt("y");
					int z = d.getInt("z");
					int pitch = d.getInt("pitch");
					int yaw = d.getInt("yaw");
					pbbs(p,ChatColor.AQUA+(String)wp+" "+ChatColor.LIGHT_PURPLE+world+" "+ChatColor.GOLD+x+" , "+y+" , "+z+" , "+pitch+" , "+yaw);
				}
			}
	        return true;
		}
		if(args[0].equalsIgnoreCase("pickup")){
			if(args.length>=2){
				// "1" adds the sender to the pickup set; any other value removes them.
				if(args[1].equalsIgnoreCase("1")){
					listener.pickupStopper.add(p.getName());
				}else{
					listener.pickupStopper.remove(p.getName());
				}
				
			}else{
				pbbs(p,"Enable Pickup Stop/sd pickup 1");
				pbbs(p,"Disable Pickup Stop : /sd pickup 0");
			}
			return true;
		}
		if(args[0].equalsIgnoreCase("hide")){
			// Hides the sender from each player online now and records the name; with "1" a plain
			// leave line, without the "* " prefix, is broadcast.
			for(Player pn:server.getServer().getOnlinePlayers()){
				pn.hidePlayer(p);
			}
			listener.hidePlayer.add(p.getName());
			if(args.length>=2){
				if(args[1].equalsIgnoreCase("1")){
					bbsn(ChatColor.YELLOW+p.getName()+" left the game.");
				}
			}
			return true;
		}
		if(args[0].equalsIgnoreCase("show")){
			// Reverses hide; with "1" it also runs listener.loginDetect and broadcasts a plain
			// join line.
			for(Player pn:server.getServer().getOnlinePlayers()){
				pn.showPlayer(p);
			}
			listener.hidePlayer.remove(p.getName());
			if(args.length>=2){
				if(args[1].equalsIgnoreCase("1")){
					listener.loginDetect(p);
					bbsn(ChatColor.YELLOW+p.getName()+" joined the game.");
				}
			}

			return true;
		}
		
		if(args[0].equalsIgnoreCase("remove")){
			double r = Double.parseDouble(args[1]);
			// r is used on all three axes, so the search is a box around the sender, and every
			// entity in it except players is removed.
			List<Entity> ents = p.getNearbyEntities(r,r,r);
			for(Entity ent:ents){
				if(!ent.getType().equals(EntityType.PLAYER)){
					ent.remove();
				}
			}
			return true;
		}
		
		if(args[0].equalsIgnoreCase("ents")){
			if(args[1].equalsIgnoreCase("list")){
				// Counts entities in the sender's world by type name; HashMap order decides the
				// listing order.
				HashMap<String , Integer> num = new HashMap<String, Integer>();
				for(Entity ent:p.getWorld().getEntities()){
					String type = ent.getType().name();
					if(!num.containsKey(type))num.put(type, 0);
					int amount = num.get(type);
					num.put(type, amount + 1);
				}
				pbbs(p,"===========================");
				for(String key:num.keySet()){
					int amount = num.get(key);
					pbbs(p,ChatColor.GOLD+key+ChatColor.WHITE+" : "+ ChatColor.GOLD+amount);
				}
				pbbs(p,"===========================");
				return true;
			}
			if(args[1].equalsIgnoreCase("tp")){
				pbbs(p,ChatColor.AQUA+"Teleport to Entity");
				String target = args[2];
				// Entity ids of the chosen type are sorted so args[3] is a zero-based index: ids
				// [40, 12, 25] sort to [12, 25, 40] and index 1 picks 25; an index at or past the
				// end does nothing.
				ArrayList<Integer> list = new ArrayList<Integer>();
				for(Entity ent:p.getWorld().getEntities()){
					String type = ent.getType().name();
					if(target.equalsIgnoreCase(type)){
						list.add(ent.getEntityId());
					}
				}
				Collections.sort(list);
				int n = Integer.parseInt(args[3]);
				Entity e = null;
				for(Entity ent:p.getWorld().getEntities()){
					if(n < list.size() && ent.getEntityId() == list.get(n)){
						e = ent;
					}
				}
				if(e != null){
					p.teleport(e);
				}
				return true;
			}
			
		}else if(args[0].equalsIgnoreCase("log")){
			if(args[1].equalsIgnoreCase("pvp")){
				server.listener.showPVPLog = (args[2].equalsIgnoreCase("1"));
				pbbs(p,"PVP detector "+ (server.listener.showPVPLog?"ON":"OFF"));
			}else if(args[1].equalsIgnoreCase("redstone")){
				server.listener.showRedstoneLog = (args[2].equalsIgnoreCase("1"));
				pbbs(p,"Redstone event "+ (server.listener.showRedstoneLog?"ON":"OFF"));
			}
			return true;
		}
		
		// Two-argument commands treat args[1] as an online player name; the saveConfig at the end
		// stores any profile flag change from this branch.
		if(args.length == 2){
			Player tp = p.getServer().getPlayer(args[1]);
			if(tp == null){
				pbbs(p,args[1]+" is not found");
				return true;
			}
			if(args[0].equalsIgnoreCase("invcopy")){
				// Cleared first, then filled with clones of the target's inventory and armor, so
				// later changes don't carry between the two.
				p.getInventory().clear();
				p.getInventory().setContents(tp.getInventory().getContents().clone());
				p.getInventory().setArmorContents(tp.getInventory().getArmorContents().clone());
				pbbs(p,"Copy Inventory from "+tp.getName());
			}else if(args[0].equalsIgnoreCase("tp")){
				p.teleport(tp);
				pbbs(p,"Teleport to "+tp.getName());
			}else if(args[0].equalsIgnoreCase("here")){
				tp.teleport(p);
				pbbs(p,"Call here "+tp.getName());
			}else if(args[0].equalsIgnoreCase("getin")){
				tp.setPassenger(p);
				pbbs(p,"Ride on "+tp.getName());
			}else if(args[0].equalsIgnoreCase("getout")){
				// Ejects whatever vehicle the sender is in, whichever player was named.
				if(p.getVehicle() != null){
					p.getVehicle().eject();
				}
				pbbs(p,"Get out from "+tp.getName());
			}else if(args[0].equalsIgnoreCase("freez")){
				bbs(p.getName()+" Freezed "+tp.getName());
				// Freeze and mute update both the listener set and the profile flag, so
				// configReload can restore them.
				listener.freez.add(tp.getName());
				setPlayerStatus(tp, "freez", true);
			}else if(args[0].equalsIgnoreCase("unfreez")){
				bbs(p.getName()+" Released "+tp.getName());
				listener.freez.remove(tp.getName());
				setPlayerStatus(tp, "freez", false);
			}else if(args[0].equalsIgnoreCase("mute")){
				bbs(p.getName()+" Mute "+tp.getName());
				listener.mute.add(tp.getName());
				setPlayerStatus(tp, "mute", true);
			}else if(args[0].equalsIgnoreCase("unmute")){
				bbs(p.getName()+" Un Mute "+tp.getName());
				listener.mute.remove(tp.getName());
				setPlayerStatus(tp, "mute", false);
			}else if(args[0].equalsIgnoreCase("adv")){
				pbbs(p,"Change to Adventure mode "+tp.getName());
				tp.setGameMode(GameMode.ADVENTURE);
			}else if(args[0].equalsIgnoreCase("srv")){
				pbbs(p,"Change to Survival mode "+tp.getName());
				tp.setGameMode(GameMode.SURVIVAL);
			}
			
			saveConfig();
	        return true;
		}
		
		// Three or more arguments are only handled for "chat"; any other first word returns with
		// no action.
		if(args.length >= 3){
			Player tp = p.getServer().getPlayer(args[1]);
			if(tp == null){
				pbbs(p,args[1]+" is not found");
				return true;
			}
			// The words from args[2] on are joined into the message.
			// Player.chat sends it as if the target typed it, so text starting with "/" runs as a
			// command.
			if(args[0].equalsIgnoreCase("chat")){
				String n = "";
				for(int i = 2;i<args.length;i++){
					if(i!=2)n+=" ";
					n+=args[i];
				}
				pbbs(tp,p.getName()+" try chat or command.");
				pbbs(tp,n);
				tp.chat(n);
			}
			return true;
		}
		
		
		}
		return true;
	
	}
	/**
	 * Sends to every online player with the green "* " prefix; bbsn sends the raw text and pbbs
	 * prefixes for one player.
	 */
	public void bbs(String s) {
		for(Player p: server.getServer().getOnlinePlayers()){
			p.sendMessage(ChatColor.GREEN+"* "+ChatColor.GRAY+s);
		}
	}
	public void bbsn(String s) {
		for(Player p: server.getServer().getOnlinePlayers()){
			p.sendMessage(s);
		}
	}
	public void pbbs(Player p,String s) {
		p.sendMessage(ChatColor.GREEN+"* "+ChatColor.GRAY+s);
	}
	public String checkCountryByIp(String ip){
		String ips[] = ip.split("\\.");
		String compIp = "";
		for(int i = 0;i<ips.length;i++){
			String bs = Integer.toBinaryString(Integer.parseInt(ips[i]));
			compIp += String.format("%8s", bs);
			if(i+1<ips.length)compIp += "-";
		}
		compIp = compIp.replace(' ', '0');
		
		// Longest binary-prefix match against the ip map
		String cc = "--";
		String cip = compIp;
		// Drops one trailing character per pass until ipMap has the key, so the first hit is the
		// longest stored prefix; keys must keep the "-" separators, and no match leaves "--".
		while(cip.length() >1&& cc == "--"){
			
			if(ipMap.contains(cip)){
				cc = ipMap.getString(cip);
			}
			cip = cip.substring(0, cip.length() - 1);
		}
		return cc.toUpperCase();
	}
	/**
	 * Changes the config only in memory; it reaches disk on the next saveConfig, as done after the
	 * two-argument commands.
	 */
	public void setPlayerStatus(Player p,String key,boolean b){
		server.getConfig().set("profile."+p.getName()+"."+key, b);
	}
	/**
	 * An absent key reads as false.
	 */
	public boolean getPlayerStatus(Player p,String key){
		if(server.getConfig().contains("profile."+p.getName()+"."+key)){
			return (boolean) server.getConfig().get("profile."+p.getName()+"."+key);
		}else 	return false;
	}
	/**
	 * Each %Ci% token is replaced with colors[i]; the closing % keeps %C1% from matching inside
	 * %C12%.
	 */
	public String messageColor(String s) {
		for (int i = 0; i < colors.length; i++) {
			s = s.replaceAll("%C" + i + "%", colors[i] + "");
		}
		return s;
	}
}

// Stand-in for Bukkit's PoweredMinecart (stubs/).
package org.bukkit.entity;

public class PoweredMinecart extends Minecart {
}

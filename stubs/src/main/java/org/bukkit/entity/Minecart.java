// Stand-in for Bukkit's Minecart (stubs/).
package org.bukkit.entity;

public class Minecart extends Entity {
}

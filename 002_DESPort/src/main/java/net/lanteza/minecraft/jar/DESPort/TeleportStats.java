/*
 * Plain holder for a teleport target, velocity and effect, all starting null.
 */
package net.lanteza.minecraft.jar.DESPort;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.util.Vector;

public class TeleportStats {
    public Location teleportTo = null;
    public Vector vector = null;
    public Effect effect = null;
}

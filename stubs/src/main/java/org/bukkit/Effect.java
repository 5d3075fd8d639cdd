// Stand-in for Bukkit's Effect (stubs/): the effects the plugins play; the host prints them.
package org.bukkit;

public enum Effect {
	CLICK1, CLICK2, BOW_FIRE, DOOR_TOGGLE, EXTINGUISH, GHAST_SHRIEK, GHAST_SHOOT, BLAZE_SHOOT,
	ZOMBIE_CHEW_WOODEN_DOOR, ZOMBIE_CHEW_IRON_DOOR, ZOMBIE_DESTROY_DOOR, ENDER_SIGNAL, MOBSPAWNER_FLAMES,
	STEP_SOUND, SMOKE, POTION_BREAK
}

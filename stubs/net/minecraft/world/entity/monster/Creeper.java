// A Minecraft stand-in
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Swell direction is a plain field, not synced data.
 */
public class Creeper extends Mob {
	private int swellDir = -1;

	public Creeper(EntityType<?> type, Level level) { super(type, level); }
	public int getSwellDir() { return swellDir; }
	public void setSwellDir(int swellDir) { this.swellDir = swellDir; }
}

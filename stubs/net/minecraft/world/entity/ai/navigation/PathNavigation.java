// A Minecraft stand-in: keeps the last order, finds no path.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
	public Vec3 destination;
	public double speed;

	public void moveTo(Entity entity, double speed) { moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }
	public void moveTo(double x, double y, double z, double speed) {
		destination = new Vec3(x, y, z);
		this.speed = speed;
	}
}

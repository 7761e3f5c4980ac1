// A Minecraft stand-in
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
	public int tickCount;
	private final EntityType<?> type;
	private final Level level;
	private final Random random = new Random();
	private final Set<String> tags = new HashSet<>();
	private final List<Entity> passengers = new ArrayList<>();
	private Entity vehicle;
	private boolean alive = true, shiftKeyDown;
	private Pose pose = Pose.STANDING;
	private double x, y, z;
	private float yRot;
	private Vec3 deltaMovement = new Vec3(0, 0, 0);

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> getType() { return type; }
	public Level level() { return level; }
	public Random getRandom() { return random; }
	public boolean isAlive() { return alive; }
	public void discard() { alive = false; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public float getYRot() { return yRot; }
	public void setYRot(float yRot) { this.yRot = yRot; }
	public boolean isShiftKeyDown() { return shiftKeyDown; }
	public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
	public void setPose(Pose pose) { this.pose = pose; }
	public Vec3 getDeltaMovement() { return deltaMovement; }
	public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
	public Set<String> entityTags() { return tags; }
	public void addTag(String tag) { tags.add(tag); }
	/**
	 * Every entity gets a box 1 block on each side here, whereas the game sizes the box from the
	 * entity type.
	 */
	public AABB getBoundingBox() { return new AABB(x - 0.5, y, z - 0.5, x + 0.5, y + 1, z + 0.5); }
	public double distanceToSqr(Entity other) { return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z); }
	public List<Entity> getPassengers() { return passengers; }
	public Entity getVehicle() { return vehicle; }
	public boolean isPassenger() { return vehicle != null; }

	/**
	 * force is ignored and no ride checks run here, whereas in the game an unforced ride first
	 * checks whether the pair may ride.
	 */
	public boolean startRiding(Entity newVehicle, boolean force, boolean sendEvent) {
		if (newVehicle == this || newVehicle == vehicle) {
			return false;
		}
		if (vehicle != null) {
			vehicle.passengers.remove(this);
		}
		(vehicle = newVehicle).passengers.add(this);
		return true;
	}

	public void tick() { tickCount++; }
}

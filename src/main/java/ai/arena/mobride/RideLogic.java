/*
 * Makes hostile mobs climb onto mounts through a short crouch, swing and hop animation, then
 * steers the mount they sit on. At spawn, handleSpawn either queues a ride toward the closest
 * allowed mount within 2 blocks or, rarely, spawns a new mount at the rider and queues that
 * instead. Queued rides live in PENDING, keyed by rider identity. tickAnimation advances a queued
 * ride by one step per call. Without a queued ride, it steers the rider's vehicle, or every 40
 * ticks retries a nearby mount. The Nether dimension or a Nether-native rider limits mounts to
 * striders.
 */
package ai.arena.mobride;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class RideLogic {
	/**
	 * Reference identity is the key, so entity equality plays no part. Entries leave on a
	 * successful mount, after the last failed attempt, or on cancel.
	 */
	private static final Map<Mob, PendingRide> PENDING = new IdentityHashMap<>();
	// Mobs spawned from spawn eggs never look for a mount on their own
	private static final String SPAWN_EGG_TAG = "mobride_spawn_egg";

	private RideLogic() {
	}

	/**
	 * Skips riders that are not monsters, excluded types, mobs already riding or ridden, and
	 * riders already queued.
	 */
	public static void handleSpawn(Mob rider, ServerLevel level) {
		if (!isHostileRider(rider) || cannotBeRider(rider) || rider.isPassenger() || !rider.getPassengers().isEmpty() || PENDING.containsKey(rider)) {
			return;
		}

		boolean netherRules = level.dimension() == Level.NETHER || isNetherNative(rider);

		// The search box grows 2 blocks on every side of the rider's bounding box. Candidates must
		// be free of passengers and vehicles and allowed for this rider.
		List<Entity> nearby = level.getEntitiesOfClass(
			Entity.class,
			rider.getBoundingBox().inflate(2.0),
			candidate -> candidate != rider
				&& candidate.isAlive()
				&& !candidate.isPassenger()
				&& candidate.getPassengers().isEmpty()
				&& isAllowedMount(rider, candidate, netherRules)
		);

		if (!nearby.isEmpty()) {
			// When candidates exist, a failed 50% roll returns without spawning a new mount.
			if (rider.getRandom().nextFloat() < 0.5F) {
				Entity closest = nearby.stream().min(Comparator.comparingDouble(rider::distanceToSqr)).orElse(null);
				if (closest != null) {
					beginAnimation(rider, closest);
				}
			}

			return;
		}

		// A new mount is spawned only with 3% chance, and only when no candidate was found.
		if (rider.getRandom().nextFloat() >= 0.03F) {
			return;
		}

		EntityType<?> type = randomMountType(rider, netherRules);
		// Spawned with the JOCKEY reason. A null result queues nothing.
		Entity mount = type.create(level, EntitySpawnReason.JOCKEY);
		if (mount == null) {
			return;
		}

		mount.setPos(rider.getX(), rider.getY(), rider.getZ());
		mount.setYRot(rider.getYRot());
		// The ride is queued only if the level accepted the new entity.
		if (level.addFreshEntity(mount)) {
			beginAnimation(rider, mount);
		}
	}

	private static void beginAnimation(Mob rider, Entity mount) {
		// 12 is the length of the animation timeline counted down in tickAnimation.
		PENDING.put(rider, new PendingRide(mount, 12));
	}

	public static void markSpawnEgg(Mob rider) {
		rider.addTag(SPAWN_EGG_TAG);
	}

	/**
	 * Repeats handleSpawn's nearby-mount branch for already-living mobs. It also skips spawn-egg
	 * mobs and never spawns a mount.
	 */
	private static void tryNearbyMount(Mob rider) {
		if (!isHostileRider(rider)
			|| rider.isPassenger()
			|| !rider.getPassengers().isEmpty()
			|| cannotBeRider(rider)
			|| rider.entityTags().contains(SPAWN_EGG_TAG)
			|| !(rider.level() instanceof ServerLevel level)) {
			return;
		}

		boolean netherRules = level.dimension() == Level.NETHER || isNetherNative(rider);
		List<Entity> nearby = level.getEntitiesOfClass(
			Entity.class,
			rider.getBoundingBox().inflate(2.0),
			e -> e != rider && e.isAlive()
				&& !e.isPassenger()
				&& e.getPassengers().isEmpty()
				&& isAllowedMount(rider, e, netherRules)
		);
		if (nearby.isEmpty()) {
			return;
		}
		if (rider.getRandom().nextFloat() >= 0.5F) {
			return;
		}
		Entity closest = nearby.stream().min(Comparator.comparingDouble(rider::distanceToSqr)).orElse(null);
		if (closest != null) {
			beginAnimation(rider, closest);
		}
	}

	public static void tickAnimation(Mob rider) {
		// Runs only on the server, because PENDING and navigation are server state.
		if (rider.level().isClientSide()) {
			return;
		}

		PendingRide pending = PENDING.get(rider);
		if (pending == null) {
			if (rider.isPassenger()) {
				tickMountedRide(rider);
			} else if (rider.tickCount % 40 == 0) {
				tryNearbyMount(rider);
			}

			return;
		}

		Entity mount = pending.mount;
		// A rider or mount that died, or got taken by something else, drops the ride and resets
		// the crouch.
		if (!rider.isAlive() || !mount.isAlive() || rider.isPassenger() || !mount.getPassengers().isEmpty()) {
			cancel(rider);
			return;
		}

		// Face the mount
		double dx = mount.getX() - rider.getX();
		double dz = mount.getZ() - rider.getZ();
		// atan2 gives the angle from +X. Subtracting 90 converts it to yaw, where 0 faces +Z. For
		// example, dx=0 and dz=1 gives 90 - 90 = 0.
		float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
		rider.setYRot(yaw);
		rider.setYHeadRot(yaw);

		// Crouch, then swing, then hop, then climb on
		if (pending.ticks > 7) {
			rider.setShiftKeyDown(true);
		}

		if (pending.ticks == 7) {
			rider.setShiftKeyDown(false);
			rider.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
		}

		if (pending.ticks == 5) {
			Vec3 motion = rider.getDeltaMovement();
			rider.setDeltaMovement(motion.x, 0.32, motion.z);
		}

		pending.ticks--;
		if (pending.ticks <= 0) {
			rider.setShiftKeyDown(false);
			rider.setPose(Pose.STANDING);
			// The rider is placed 0.2 above the mount before riding, and the mount is rechecked as
			// free.
			rider.setPos(mount.getX(), mount.getY() + 0.2, mount.getZ());
			boolean mounted = !mount.isPassenger() && mount.getPassengers().isEmpty() && rider.startRiding(mount, true, true);
			// retries starts at 5, and each failure decrements it first. After 5 failed attempts,
			// one per tick, the entry is dropped.
			if (!mounted && --pending.retries > 0) {
				pending.ticks = 1;
				return;
			}

			PENDING.remove(rider);
		}
	}

	public static void tickAll() {
		// Iterates a copy because tickAnimation removes entries from PENDING.
		for (Mob rider : new ArrayList<>(PENDING.keySet())) {
			tickAnimation(rider);
		}
	}

	private static void cancel(Mob rider) {
		rider.setShiftKeyDown(false);
		rider.setPose(Pose.STANDING);
		PENDING.remove(rider);
	}

	private static void tickMountedRide(Mob rider) {
		// Steers only Mob vehicles that are still allowed under the current Nether rules.
		if (!(rider.getVehicle() instanceof Mob mount) || !isAllowedMount(rider, mount, rider.level().dimension() == Level.NETHER || isNetherNative(rider))) {
			return;
		}

		// A ridden creeper never explodes
		if (mount instanceof Creeper creeper) {
			// Repeated every tick, so the creeper loses its target and its fuse keeps shrinking.
			creeper.setTarget(null);
			creeper.setSwellDir(-1);
		}

		// Navigation is reissued once per 20 rider ticks.
		if ((rider.tickCount % 20) != 0) {
			return;
		}

		LivingEntity target = rider.getTarget();
		if (target != null && target.isAlive()) {
			mount.getNavigation().moveTo(target, 1.15);
			return;
		}

		// Wander to a random point 6 to 12 blocks away
		double angle = rider.getRandom().nextDouble() * Math.PI * 2.0;
		double distance = 6.0 + rider.getRandom().nextDouble() * 6.0;
		mount.getNavigation().moveTo(mount.getX() + Math.cos(angle) * distance, mount.getY(), mount.getZ() + Math.sin(angle) * distance, 1.0);
	}

	private static boolean isHostileRider(Mob rider) {
		// Riders must be in the MONSTER category.
		return rider.getType().getCategory() == MobCategory.MONSTER;
	}

	private static boolean cannotBeRider(Mob rider) {
		// These types never ride, though creepers and spiders still serve as mounts.
		return rider.getType() == EntityTypes.CREEPER
			|| rider.getType() == EntityTypes.SPIDER
			|| rider.getType() == EntityTypes.CAVE_SPIDER
			|| rider.getType() == EntityTypes.SILVERFISH;
	}

	/**
	 * Under Nether rules only striders qualify. Elsewhere there is a fixed list, and only baby
	 * zombies also accept zombies, silverfish and chickens.
	 */
	private static boolean isAllowedMount(Mob rider, Entity candidate, boolean netherRules) {
		EntityType<?> type = candidate.getType();
		if (netherRules) {
			return type == EntityTypes.STRIDER;
		}

		if (type == EntityTypes.PIG
			|| type == EntityTypes.COW
			|| type == EntityTypes.HORSE
			|| type == EntityTypes.DONKEY
			|| type == EntityTypes.CREEPER
			|| type == EntityTypes.LLAMA
			|| type == EntityTypes.SPIDER) {
			return true;
		}

		return rider.getType() == EntityTypes.ZOMBIE
			&& rider.isBaby()
			&& (type == EntityTypes.ZOMBIE || type == EntityTypes.SILVERFISH || type == EntityTypes.CHICKEN);
	}

	/**
	 * Offers exactly the types isAllowedMount accepts under the same rules, so a spawned mount
	 * always qualifies. Each type is uniform: 1 in 7, or 1 in 10 for baby zombies.
	 */
	private static EntityType<?> randomMountType(Mob rider, boolean netherRules) {
		if (netherRules) {
			return EntityTypes.STRIDER;
		}

		List<EntityType<?>> types = new ArrayList<>();
		types.add(EntityTypes.PIG);
		types.add(EntityTypes.COW);
		types.add(EntityTypes.HORSE);
		types.add(EntityTypes.DONKEY);
		types.add(EntityTypes.CREEPER);
		types.add(EntityTypes.LLAMA);
		types.add(EntityTypes.SPIDER);

		if (rider.getType() == EntityTypes.ZOMBIE && rider.isBaby()) {
			types.add(EntityTypes.ZOMBIE);
			types.add(EntityTypes.SILVERFISH);
			types.add(EntityTypes.CHICKEN);
		}

		return types.get(rider.getRandom().nextInt(types.size()));
	}

	private static boolean isNetherNative(Mob rider) {
		// These riders use Nether rules even outside the Nether.
		return rider.getType() == EntityTypes.PIGLIN
			|| rider.getType() == EntityTypes.PIGLIN_BRUTE
			|| rider.getType() == EntityTypes.ZOMBIFIED_PIGLIN
			|| rider.getType() == EntityTypes.HOGLIN
			|| rider.getType() == EntityTypes.ZOGLIN
			|| rider.getType() == EntityTypes.BLAZE
			|| rider.getType() == EntityTypes.GHAST
			|| rider.getType() == EntityTypes.MAGMA_CUBE
			|| rider.getType() == EntityTypes.WITHER_SKELETON;
	}

	/**
	 * One queued ride: a fixed mount, the remaining countdown ticks, and the mount attempts still
	 * left.
	 */
	private static final class PendingRide {
		final Entity mount;
		int ticks;
		int retries = 5;

		PendingRide(Entity mount, int ticks) {
			this.mount = mount;
			this.ticks = ticks;
		}
	}
}

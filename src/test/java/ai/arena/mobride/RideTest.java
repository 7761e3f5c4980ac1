/*
 * Drives the mod's riding behaviour through levels built by Example.start. Each test spawns mobs
 * from a spec line, ticks the level, and checks passengers, facing, crouching, swinging, hop speed
 * and navigation orders. Every call to start replaces the shared level and the all list, so the
 * last call's level is the one that tick advances. all is the level's own list, so entities added
 * later, such as a fresh mount the tests expect at index 0, show up in it. Chance-driven outcomes
 * are retried in loops, and rider's null stands for "never tries to ride".
 */
package ai.arena.mobride;

import static net.minecraft.world.entity.EntityTypes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.Test;

// A half chance is tried in up to 40 levels: it fails to show one time in 10^12
class RideTest {
	private ServerLevel level;
	private List<Entity> all;

	private Mob start(String setup) {
		level = Example.start(setup.split(" "));
		all = level.getAllEntities();
		// Tests put the rider last in the spec, so it is the list's last entry.
		return (Mob) all.get(all.size() - 1);
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			level.tick();
		}
	}

	// The last mob once it crouches a tick after its spawn, with no fresh mount
	private Mob rider(String setup) {
		for (int run = 0; run < 40; run++) {
			Mob rider = start(setup);
			tick(1);
			// split(" ").length - 1 counts the spawned mobs, since the first word is the
			// dimension. A longer list means a fresh mount was added, and that run is rejected.
			// For example, "overworld pig@1,0 zombie@0,0" needs exactly 2 entities and a crouching
			// zombie after one tick.
			if (rider.isShiftKeyDown() && all.size() == setup.split(" ").length - 1) {
				return rider;
			}
		}
		return null;
	}

	@Test
	void spawnEggMobIsTaggedAndNeverMounts() {
		for (int run = 0; run < 40; run++) {
			Mob zombie = start("overworld pig@1,0 zombie@0,0,egg");
			tick(200);
			// 200 ticks is far past the 40-tick search interval and the 12-tick mounting tested
			// below.
			assertTrue(zombie.entityTags().contains("mobride_spawn_egg") && !zombie.isPassenger());
		}
	}

	@Test
	void spawnNextToMountsRidesTheClosest() {
		Mob zombie = rider("overworld pig@1,0 cow@2,0 zombie@0,0");
		// With the one tick in rider, that makes 12 ticks from spawn. The pig at distance 1 wins
		// over the cow at distance 2, and the pig is all.get(0).
		tick(11);
		assertSame(all.get(0), zombie.getVehicle());
		// The same layout spawned as a structure mob never crouches.
		assertNull(rider("overworld pig@1,0 zombie@0,0,structure"));
	}

	@Test
	void whoMayRideWhat() {
		for (String mount : List.of("pig", "cow", "horse", "donkey", "creeper", "llama", "spider")) {
			assertNotNull(rider("overworld " + mount + "@1,0 zombie@0,0"));
			assertNull(rider("nether " + mount + "@1,0 zombie@0,0"));
		}
		for (String mount : List.of("zombie", "silverfish", "chicken")) {
			// Zombie, silverfish and chicken mounts accept only a baby rider.
			assertNotNull(rider("overworld " + mount + "@1,0 zombie@0,0,baby"));
			assertNull(rider("overworld " + mount + "@1,0 zombie@0,0"));
		}
		for (String never : List.of("creeper", "spider", "cave_spider", "silverfish", "cow")) {
			assertNull(rider("overworld pig@1,0 " + never + "@0,0"));
		}
		// The strider is the only mount checked in the nether, and a blaze may ride one even in
		// the overworld.
		assertNotNull(rider("nether strider@1,0 zombie@0,0"));
		assertNotNull(rider("overworld strider@1,0 blaze@0,0"));
	}

	@Test
	void freshMountOfAnAllowedTypeWhereTheRiderStands() {
		for (String dimension : List.of("overworld", "nether")) {
			// 3% of spawns bring one: 10000 bring 100 all but surely
			int mounts = 0;
			for (int run = 0; run < 10000 && mounts < 100; run++) {
				Mob zombie = start(dimension + " zombie@3,5");
				// Any entity besides the zombie is the fresh mount. It must be first in the list
				// and exactly on the zombie's spot, at squared distance 0.
				if (all.size() > 1) {
					mounts++;
					Entity mount = all.get(0);
					assertTrue((dimension.equals("nether") ? List.of(STRIDER) : List.of(PIG, COW, HORSE, DONKEY, CREEPER, LLAMA, SPIDER)).contains(mount.getType()));
					assertEquals(0, mount.distanceToSqr(zombie));
					// 12 ticks from spawn is the same total that rider's one tick plus 11 gives in
					// the other tests.
					tick(12);
					assertSame(mount, zombie.getVehicle());
				}
			}
			assertEquals(100, mounts);
		}
	}

	@Test
	void animationFacesCrouchesSwingsAndHops() {
		Mob zombie = rider("overworld pig@1,0 zombie@0,0");
		// A yaw of -90 faces +X, toward the pig at 1,0.
		assertEquals(-90, zombie.getYRot());
		// Counted from spawn: crouched without swinging through tick 5, up and swinging at tick 6,
		// and at tick 8 a hop with vertical speed 0.32.
		tick(4);
		assertTrue(zombie.isShiftKeyDown() && !zombie.swinging);
		tick(1);
		assertTrue(!zombie.isShiftKeyDown() && zombie.swinging);
		tick(2);
		assertEquals(0.32, zombie.getDeltaMovement().y);
	}

	@Test
	void animationEndsWhenTheMountDiesOrAfterFiveFailedTries() {
		Mob zombie = rider("overworld pig@1,0 zombie@0,0");
		// Removing the pig ends the crouch on the very next tick.
		all.get(0).discard();
		tick(1);
		assertFalse(zombie.isShiftKeyDown());
		zombie = rider("overworld pig@1,0 zombie@0,0");
		// The pig is made to ride a new cow, and at the usual 12-tick mark the zombie does not
		// stay on it.
		all.get(0).startRiding(Example.spawn(level, "cow@9,9"), true, true);
		tick(11);
		// Each try first puts the rider on the mount
		for (int tries = 1; tries <= 5; tries++) {
			zombie.setPos(0, 64, 0);
			tick(1);
			// A result of 64.2 shows that a try moved the zombie after setPos put it back at 64.
			// After the fifth try nothing moves it.
			assertEquals(tries < 5 ? 64.2 : 64, zombie.getY());
		}
	}

	@Test
	void riderSteersAnAllowedMountOnly() {
		start("overworld creeper@1,0 chicken@9,0 cow@4,3 zombie@1,0,egg zombie@9,0,egg");
		Creeper creeper = (Creeper) all.get(0);
		// Indexes follow spawn order: 0 creeper, 1 chicken, 2 cow, 3 zombie, 4 zombie. Egg zombies
		// are used because they never mount by themselves.
		Mob cow = (Mob) all.get(2), zombie = (Mob) all.get(3);
		zombie.startRiding(creeper, true, true);
		zombie.setTarget(cow);
		all.get(4).startRiding(all.get(1), true, true);
		tick(1);
		var navigation = creeper.getNavigation();
		// The ridden creeper is sent to the zombie's target, the cow at 4,3, at speed 1.15. The
		// chicken carries a grown zombie, which may not ride it, so it gets no order.
		assertEquals(List.of(4.0, 3.0, 1.15), List.of(navigation.destination.x, navigation.destination.z, navigation.speed));
		assertNull(((Mob) all.get(1)).getNavigation().destination);
		// Also on ticks that don't steer
		creeper.setTarget(cow);
		creeper.setSwellDir(1);
		cow.discard();
		tick(1);
		assertTrue(creeper.getTarget() == null && creeper.getSwellDir() == -1);
		for (int step = 0; step < 40; step++) {
			tick(20);
			// With the cow gone, the creeper is sent at speed 1 to a point 6 to 12 blocks from its
			// spawn at 1,0. The creeper never moves, because its navigation only records the
			// order.
			double distance = Math.hypot(navigation.destination.x - 1, navigation.destination.z);
			assertTrue(distance >= 6 && distance <= 12 && navigation.speed == 1);
		}
	}

	@Test
	void idleRiderSearchesEvery40Ticks() {
		boolean searched = false;
		for (int run = 0; run < 40 && !searched; run++) {
			Mob zombie = start("overworld zombie@0,0");
			tick(1);
			// The pig appears only after the zombie's first tick, so a later search must find it.
			// The test expects that search after tick 40 of the zombie's life but by tick 42.
			Example.spawn(level, "pig@-1,0");
			tick(39);
			// Not yet turned toward the pig
			assertNotEquals(90, zombie.getYRot());
			tick(2);
			searched = zombie.isShiftKeyDown();
		}
		assertTrue(searched);
	}

	@Test
	void tickAllAdvancesEveryPendingRide() {
		Mob zombie = rider("overworld pig@1,0 zombie@0,0");
		// tickAll is called with no level ticks. The zombie must stay off after 10 calls and be on
		// after the 11th, the same count as the 11 level ticks in the other tests.
		for (int step = 0; step < 10; step++) {
			RideLogic.tickAll();
		}
		assertFalse(zombie.isPassenger());
		RideLogic.tickAll();
		assertTrue(zombie.isPassenger());
	}
}

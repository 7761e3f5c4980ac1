/*
 * Builds a test level from command-line style words, and RideTest reuses the same steps. start
 * reads the first word as the dimension and hands each later word to spawn. spawn creates the mob,
 * places it, finalizes it and adds it to the level. main then ticks and prints, and the tests keep
 * the Mob that spawn returns.
 */
package ai.arena.mobride;

import java.lang.reflect.Field;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

// The start: spawns each TYPE@X,Z[,baby|,egg|,structure] as the game would, ticks 60 times, prints all
public final class Example {
	public static void main(String[] args) throws Exception {
		ServerLevel level = start(args);
		for (int tick = 0; tick < 60; tick++) {
			level.tick();
		}
		for (Entity entity : level.getAllEntities()) {
			System.out.println(describe(entity) + (entity.isPassenger() ? " rides " + describe(entity.getVehicle()) : ""));
		}
	}

	static ServerLevel start(String... args) {
		// Any first word other than exactly "nether", including a typo, gives the overworld.
		ServerLevel level = new ServerLevel(args[0].equals("nether") ? Level.NETHER : Level.OVERWORLD);
		for (int i = 1; i < args.length; i++) {
			spawn(level, args[i]);
		}
		return level;
	}

	static Mob spawn(ServerLevel level, String spec) {
		// Splitting on @ and commas turns "zombie@0,0,baby" into zombie, 0, 0, baby, and only the
		// first three parts are read. The flags are checked on the whole spec with endsWith, so
		// only a trailing flag counts.
		String[] parts = spec.split("[@,]");
		Mob mob;
		try {
			// The type word is upper-cased and looked up by reflection as a public static field of
			// EntityTypes, so "cave_spider" finds CAVE_SPIDER. An unknown word ends in the
			// IllegalArgumentException below, which names the spec.
			mob = (Mob) ((EntityType<?>) EntityTypes.class.getField(parts[0].toUpperCase()).get(null)).create(level, EntitySpawnReason.NATURAL);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(spec, e);
		}
		// The two numbers are X and Z, and the height is fixed at 64.
		mob.setPos(Double.parseDouble(parts[1]), 64, Double.parseDouble(parts[2]));
		mob.setBaby(spec.endsWith(",baby"));
		// For a structure spawn, the lambda is a ServerLevelAccessor whose getLevel gives the
		// level, but it is not itself a ServerLevel. The egg flag switches the reason to
		// SPAWN_ITEM_USE.
		mob.finalizeSpawn(spec.endsWith(",structure") ? () -> level : level, null, spec.endsWith(",egg") ? EntitySpawnReason.SPAWN_ITEM_USE : EntitySpawnReason.NATURAL, null);
		level.addFreshEntity(mob);
		return mob;
	}

	private static String describe(Entity entity) throws Exception {
		// Compares each EntityTypes field's value with the entity's type by identity. A type held
		// by no field gives null, which prints as "null".
		for (Field type : EntityTypes.class.getFields()) {
			if (type.get(null) == entity.getType()) {
				return type.getName().toLowerCase() + " at " + entity.getX() + " " + entity.getY() + " " + entity.getZ();
			}
		}
		return null;
	}
}

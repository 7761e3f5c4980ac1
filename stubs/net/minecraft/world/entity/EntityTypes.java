// A Minecraft stand-in
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.Creeper;

public final class EntityTypes {
	public static final EntityType<Creeper> CREEPER = new EntityType<>(Creeper::new, MobCategory.MONSTER);
	/**
	 * Every type but the creeper creates a plain Mob here, not its own class as in the game.
	 */
	public static final EntityType<Mob> SPIDER = monster(), CAVE_SPIDER = monster(), SILVERFISH = monster(),
		ZOMBIE = monster(), PIGLIN = monster(), PIGLIN_BRUTE = monster(), ZOMBIFIED_PIGLIN = monster(),
		HOGLIN = monster(), ZOGLIN = monster(), BLAZE = monster(), GHAST = monster(), MAGMA_CUBE = monster(),
		WITHER_SKELETON = monster();
	public static final EntityType<Mob> PIG = creature(), COW = creature(), HORSE = creature(), DONKEY = creature(),
		LLAMA = creature(), CHICKEN = creature(), STRIDER = creature();

	private static EntityType<Mob> monster() { return new EntityType<>(Mob::new, MobCategory.MONSTER); }

	private static EntityType<Mob> creature() { return new EntityType<>(Mob::new, MobCategory.CREATURE); }
}

// A Minecraft stand-in
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	private final BiFunction<EntityType<T>, Level, T> factory;
	private final MobCategory category;

	public EntityType(BiFunction<EntityType<T>, Level, T> factory, MobCategory category) {
		this.factory = factory;
		this.category = category;
	}

	/**
	 * Never returns null, unlike Minecraft's check for disabled types.
	 */
	public T create(Level level, EntitySpawnReason reason) { return factory.apply(this, level); }
	public MobCategory getCategory() { return category; }
}

// A Minecraft stand-in
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Mob extends LivingEntity {
	private final PathNavigation navigation = new PathNavigation();
	private LivingEntity target;

	public Mob(EntityType<?> type, Level level) { super(type, level); }
	/**
	 * Does nothing but return the given data, whereas the game's Mob also sets spawn traits such
	 * as left-handedness.
	 */
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor accessor, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData spawnGroupData) { return spawnGroupData; }

	// Here for MobMixin to inject into
	@Override
	public void tick() { super.tick(); }
	public void setBaby(boolean baby) { this.baby = baby; }
	public LivingEntity getTarget() { return target; }
	public void setTarget(LivingEntity target) { this.target = target; }
	public PathNavigation getNavigation() { return navigation; }
}

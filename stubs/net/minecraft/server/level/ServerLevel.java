// A Minecraft stand-in
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level implements ServerLevelAccessor {
	private final List<Entity> entities = new ArrayList<>();

	public ServerLevel(String dimension) { super(dimension); }
	public ServerLevel getLevel() { return this; }
	public boolean addFreshEntity(Entity entity) { return !entities.contains(entity) && entities.add(entity); }
	public List<Entity> getAllEntities() { return entities; }

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		return entities.stream().filter(type::isInstance).map(type::cast).filter(entity -> entity.getBoundingBox().intersects(box) && filter.test(entity)).toList();
	}

	/**
	 * Discarded entities stay in the list and are only skipped, whereas the game removes them from
	 * the level.
	 */
	public void tick() { List.copyOf(entities).stream().filter(Entity::isAlive).forEach(Entity::tick); }
}

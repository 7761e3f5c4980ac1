// A Minecraft stand-in
package net.minecraft.world.level;

public class Level {
	public static final String OVERWORLD = "overworld", NETHER = "nether";
	private final String dimension;

	public Level(String dimension) { this.dimension = dimension; }
	public String dimension() { return dimension; }
	/**
	 * Always false, unlike a client level in the game.
	 */
	public boolean isClientSide() { return false; }
}

/*
 * Fabric mod entry point whose initializer does no setup work.
 */
package ai.arena.mobride;

import net.fabricmc.api.ModInitializer;

public final class MobRide implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}

/*
 * Connects Mob to RideLogic. After finalizeSpawn returns, it tags spawn-egg mobs or lets RideLogic
 * pick a mount. At the start of every tick, it advances the ride animation or mounted steering.
 */
package ai.arena.mobride.mixin;

import ai.arena.mobride.RideLogic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class MobMixin {
	@Inject(method = "finalizeSpawn", at = @At("RETURN"))
	private void mobride$afterFinalizeSpawn(
		ServerLevelAccessor accessor,
		DifficultyInstance difficulty,
		EntitySpawnReason spawnReason,
		SpawnGroupData spawnGroupData,
		CallbackInfoReturnable<SpawnGroupData> cir
	) {
		// Spawn-egg mobs get a tag instead of a mount, and tryNearbyMount later ignores them too.
		if (spawnReason == EntitySpawnReason.SPAWN_ITEM_USE) {
			RideLogic.markSpawnEgg((Mob) (Object) this);
			return;
		}

		// Mount handling runs only when the accessor is a ServerLevel.
		if (accessor instanceof ServerLevel level) {
			RideLogic.handleSpawn((Mob) (Object) this, level);
		}
	}

	/**
	 * Injected at HEAD, so ride logic runs before the mob's own tick.
	 */
	@Inject(method = "tick", at = @At("HEAD"))
	private void mobride$tickMountAnimation(CallbackInfo ci) {
		RideLogic.tickAnimation((Mob) (Object) this);
	}
}

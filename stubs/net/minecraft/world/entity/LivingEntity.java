// A Minecraft stand-in
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
	public boolean swinging;
	boolean baby;

	public LivingEntity(EntityType<?> type, Level level) { super(type, level); }
	public boolean isBaby() { return baby; }
	// Only a client would show the head turn
	public void setYHeadRot(float yHeadRot) {}
	public void swing(InteractionHand hand, SwingAnimation animation, boolean updateSelf) { swinging = true; }
}

/*
 * Stand-in for Minecraft's LivingEntity: an entity with health, equipment, effects and a swing.
 * hurt() takes health (a totem of undying in either hand keeps it at 1 instead); at 0 it is dead
 * and the level removes it 20 ticks later. A swing lasts getCurrentSwingDuration() ticks.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LivingEntity extends Entity {
    private static final Logger LOG = LoggerFactory.getLogger("World");
    /** Ticks a dead entity stays in the level. */
    private static final int DEATH_TICKS = 20;

    private final float maxHealth;
    private float health;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    public float yBodyRot;
    private float yHeadRot;
    public int hurtTime;
    public int deathTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;

    protected LivingEntity(Level level, float width, float height, float maxHealth) {
        super(level, width, height);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0f, Math.min(maxHealth, health)); }

    public float getMaxHealth() { return maxHealth; }

    public boolean isDeadOrDying() { return health <= 0f; }

    /** Takes the damage; false if the entity was already dead. */
    public boolean hurt(float amount) {
        if (isDeadOrDying()) return false;
        hurtTime = 10;
        // No damage source is checked, so a totem here saves from any lethal hit, unlike
        // Minecraft, where some sources bypass it.
        if (health - amount <= 0f && useTotem()) return true;
        setHealth(health - amount);
        if (isDeadOrDying()) LOG.info("{} died", this);
        return true;
    }

    /** Sets the health to 0 at once, no totem. */
    public void kill() {
        if (isDeadOrDying()) return;
        setHealth(0f);
        LOG.info("{} died", this);
    }

    private boolean useTotem() {
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                setItemSlot(slot, ItemStack.EMPTY);
                setHealth(1f);
                // Effects are only cleared here, whereas Minecraft then also grants regeneration,
                // absorption and fire resistance.
                effects.clear();
                LOG.info("{} used a totem of undying", this);
                level().totemUsed(this, stack);
                return true;
            }
        }
        return false;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    /**
     * Replaces any instance of the same effect, whereas Minecraft merges the new instance into the
     * existing one.
     */
    public void addEffect(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); }

    public float getYHeadRot() { return yHeadRot; }

    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    /** Ticks one arm swing takes. */
    public int getCurrentSwingDuration() { return 6; }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
        swingTime = 0;
    }

    /** Progress of the current swing, 0..1. */
    public float getAttackAnim(float partialTick) {
        return swinging ? Math.min(1f, (swingTime + partialTick) / getCurrentSwingDuration()) : 0f;
    }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (swinging && ++swingTime >= getCurrentSwingDuration()) {
            swinging = false;
            swingTime = 0;
        }
        effects.values().removeIf(e -> !e.tick());
        if (isDeadOrDying() && ++deathTime >= DEATH_TICKS) discard();
    }
}

/*
 * Stand-in for Minecraft's Player: a living entity 0.6 x 1.8 with 20 health whose equipment is
 * its inventory, with item cooldowns, and that hits: attack() deals ATTACK_DAMAGE, half again as
 * much as a critical hit while in the air.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final float ATTACK_DAMAGE = 1f;

    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level) {
        super(level, 0.6f, 1.8f, 20f);
    }

    public Inventory getInventory() { return inventory; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override
    public float getEyeHeight() { return 1.62f; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(slotIndex(slot)); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(slotIndex(slot), stack); }

    private int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected;
            case OFFHAND -> Inventory.OFFHAND_SLOT;
            case FEET -> Inventory.ARMOR_START;
            case LEGS -> Inventory.ARMOR_START + 1;
            case CHEST -> Inventory.ARMOR_START + 2;
            case HEAD -> Inventory.ARMOR_START + 3;
        };
    }

    /** Hits the target; a hit while in the air is critical. */
    public void attack(Entity target) {
        if (!(target instanceof LivingEntity living)) return;
        boolean critical = !onGround();
        if (living.hurt(critical ? ATTACK_DAMAGE * 1.5f : ATTACK_DAMAGE) && critical) crit(target);
    }

    /** A critical hit landed on the target; the client shows it. */
    public void crit(Entity target) {}

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}

/*
 * Stand-in for Minecraft's Inventory: 41 slots, 0-8 the hotbar, 9-35 the rest, 36-39 the armour
 * (feet, legs, chest, head) and 40 the off hand; selected is the hotbar slot in the main hand.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int ARMOR_START = 36;
    public static final int OFFHAND_SLOT = 40;

    private final ItemStack[] items = new ItemStack[41];
    public int selected;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.EMPTY : stack; }
}

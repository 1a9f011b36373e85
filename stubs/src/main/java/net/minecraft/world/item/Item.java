/*
 * Stand-in for Minecraft's Item: a kind of item, known by its name, with its durability (0 for
 * items that take no damage).
 */
package net.minecraft.world.item;

public class Item {
    private final String name;
    private final int maxDamage;

    public Item(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }

    public String name() { return name; }

    public int getMaxDamage() { return maxDamage; }

    @Override
    public String toString() { return "minecraft:" + name; }
}

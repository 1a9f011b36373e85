/*
 * Stand-in for Minecraft's Items: the items the mod and the stand-in world name.
 */
package net.minecraft.world.item;

/**
 * Only these eleven items exist here, held as plain fields; Minecraft's Items also registers each
 * item under its id.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = new Item("air", 0);
    public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying", 0);
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet", 363);
    public static final Item DIAMOND_CHESTPLATE = new Item("diamond_chestplate", 528);
    public static final Item DIAMOND_LEGGINGS = new Item("diamond_leggings", 495);
    public static final Item DIAMOND_BOOTS = new Item("diamond_boots", 429);
    public static final Item DIAMOND_SWORD = new Item("diamond_sword", 1561);
    public static final Item SHIELD = new Item("shield", 336);
    public static final Item GOLDEN_APPLE = new Item("golden_apple", 0);
    public static final Item ENCHANTED_GOLDEN_APPLE = new Item("enchanted_golden_apple", 0);
    public static final Item ENDER_PEARL = new Item("ender_pearl", 0);
}

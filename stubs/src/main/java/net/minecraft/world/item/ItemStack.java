/*
 * Stand-in for Minecraft's ItemStack: an item with a count and, for damageable items, the damage
 * taken so far.
 */
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item item) { return getItem() == item; }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    /**
     * Here only the item's durability decides this; Minecraft's ItemStack also treats an
     * unbreakable stack as not damageable.
     */
    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }

    public int getMaxDamage() { return item.getMaxDamage(); }

    public int getDamageValue() { return damage; }

    public void setDamageValue(int damage) { this.damage = Math.max(0, Math.min(damage, getMaxDamage())); }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}

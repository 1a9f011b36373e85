/*
 * Stand-in for Minecraft's MobEffect: a potion effect with its translation key and colour.
 */
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final String descriptionId;
    private final int color;

    public MobEffect(String descriptionId, int color) {
        this.descriptionId = descriptionId;
        this.color = color;
    }

    public String getDescriptionId() { return descriptionId; }

    public int getColor() { return color; }

    public Component getDisplayName() { return Component.translatable(descriptionId); }

    @Override
    public String toString() { return descriptionId; }
}

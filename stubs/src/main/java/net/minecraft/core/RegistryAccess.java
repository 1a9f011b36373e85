/*
 * Stand-in for Minecraft's RegistryAccess: the registries a new world's dimensions are built
 * from. The stand-in has none to offer, so there is one empty instance.
 */
package net.minecraft.core;

public final class RegistryAccess {
    public static final RegistryAccess EMPTY = new RegistryAccess();

    private RegistryAccess() {}
}

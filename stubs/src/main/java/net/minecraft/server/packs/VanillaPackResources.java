/*
 * Stand-in for Minecraft's VanillaPackResources: the game's own assets, which are not here. Every
 * client PNG is a blank (fully transparent) 16x16 placeholder; anything else is missing (null).
 */
package net.minecraft.server.packs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public class VanillaPackResources {
    private static final byte[] BLANK_PNG = blankPng();

    public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        if (type != PackType.CLIENT_RESOURCES || !id.getPath().endsWith(".png")) return null;
        return () -> new ByteArrayInputStream(BLANK_PNG);
    }

    private static byte[] blankPng() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

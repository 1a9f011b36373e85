/*
 * Stand-in for Minecraft's Screenshot: writes the last frame of a render target as a PNG into the
 * game directory's screenshots/ folder and reports the outcome as a chat message.
 */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public final class Screenshot {

    private Screenshot() {
    }

    public static void grab(File gameDirectory, String fileName, RenderTarget target, Consumer<Component> messageConsumer) {
        File dir = new File(gameDirectory, "screenshots");
        File file = new File(dir, fileName);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            if (!ImageIO.write(target.copyImage(), "png", file)) throw new IOException("No PNG writer");
            messageConsumer.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            messageConsumer.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}

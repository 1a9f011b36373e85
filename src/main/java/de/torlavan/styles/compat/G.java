/*
 * The mod's single point of contact with game calls whose names or shapes change between game
 * versions: the game version, screenshots, the GUI pose stack and its layers, widget and effect
 * icon drawing, texture blits and registration, and opening a folder in the file manager. Every
 * member passes straight through to the game's API; nothing here keeps state.
 */
package de.torlavan.styles.compat;

import com.mojang.blaze3d.platform.NativeImage;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.SharedConstants;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

/** Versionsabhängige Spielaufrufe an einer Stelle gebündelt. */
public final class G {

    private G() {}

    /** Name der laufenden Spielversion, z. B. für den Modrinth-Versionsfilter. */
    public static String gameVersion() {
        return SharedConstants.getCurrentVersion().name();
    }

    /** Screenshot des letzten Frames nach screenshots/{@code fileName}; die Meldung geht an {@code onDone}. */
    public static void screenshot(Minecraft mc, String fileName, Consumer<Component> onDone) {
        Screenshot.grab(mc.gameDirectory, fileName, mc.getMainRenderTarget(), onDone);
    }

    public static void push(GuiGraphicsExtractor g) {
        g.pose().pushMatrix();
    }

    public static void pop(GuiGraphicsExtractor g) {
        g.pose().popMatrix();
    }

    public static void translate(GuiGraphicsExtractor g, float x, float y) {
        g.pose().translate(x, y);
    }

    /** Gleichmäßige Skalierung in beide Richtungen. */
    public static void scale(GuiGraphicsExtractor g, float s) {
        g.pose().scale(s, s);
    }

    /** Alles danach Gezeichnete liegt über allem bisher Gezeichneten (Tooltips, Toasts, Leisten). */
    public static void front(GuiGraphicsExtractor g) {
        g.nextStratum();
    }

    /** Zeichnet ein Vanilla-Widget (z. B. ein Textfeld) mit seinem eigenen Aussehen. */
    public static void renderWidget(GuiGraphicsExtractor g, AbstractWidget w, int mouseX, int mouseY, float partialTick) {
        w.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    /** Das Icon eines Trank-Effekts in {@code size}×{@code size} Pixeln. */
    public static void effectIcon(GuiGraphicsExtractor g, Holder<MobEffect> effect, int x, int y, int size) {
        g.blitSprite(effectSprite(effect.value()), x, y, size, size);
    }

    /** Aus "effect.<namespace>.<name>" wird das Sprite "<namespace>:mob_effect/<name>". */
    private static Identifier effectSprite(MobEffect effect) {
        String[] parts = effect.getDescriptionId().split("\\.", 3);
        return parts.length == 3
                ? Identifier.fromNamespaceAndPath(parts[1], "mob_effect/" + parts[2])
                : Identifier.withDefaultNamespace("mob_effect/" + effect.getDescriptionId());
    }

    /** Zeichnet den Ausschnitt (u, v, w, h) einer Textur der Größe texW×texH nach (x, y). */
    public static void blit(GuiGraphicsExtractor g, Identifier id, int x, int y, float u, float v,
                            int w, int h, int texW, int texH) {
        g.blit(id, x, y, u, v, w, h, texW, texH);
    }

    /** Meldet ein Bild als Textur unter {@code id} an; eine ältere Textur gleichen Namens wird ersetzt. */
    public static void registerTexture(Identifier id, NativeImage img) {
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(id::toString, img));
    }

    /** Öffnet den Ordner im Dateimanager des Systems. */
    public static void openFolder(Path path) {
        Util.getPlatform().openPath(path);
    }
}

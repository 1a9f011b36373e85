package de.torlavan.styles.gui;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.WorldTestBase;
import de.torlavan.styles.config.Profile;
import de.torlavan.styles.config.StylesConfig;
import de.torlavan.styles.gui.theme.Theme;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;

/**
 * Bildschirm-Tests: Klicks, Ziehen, Tasten und Text gehen wie vom Fenster an den offenen Screen,
 * Mauspositionen in GUI-Einheiten. Positionen werden in den Einheiten des Screens angegeben
 * (ZScreen rechnet mit eigener Skalierung).
 */
abstract class ScreenTestBase extends WorldTestBase {

    @BeforeEach
    void defaults() {
        StylesConfig c = TorlavanStyles.config();
        c.themePreset = Theme.TORLAVAN.name;
        c.menuSize = 0;
        c.profiles = new ArrayList<>(List.of(new Profile("Standard")));
        c.activeProfile = 0;
        mc.gui.setScreen(null);
    }

    static <S extends Screen> S open(S screen) {
        mc.gui.setScreen(screen);
        return screen;
    }

    static Screen screen() { return mc.gui.screen(); }

    /** Das erste Widget, dessen Text (ohne Farbcodes) {@code label} enthält, sonst null. */
    static AbstractWidget find(String label) {
        for (GuiEventListener c : screen().children()) {
            if (c instanceof AbstractWidget w && w.getMessage().getString().replaceAll("§.", "").contains(label)) return w;
        }
        return null;
    }

    static AbstractWidget widget(String label) {
        AbstractWidget w = find(label);
        if (w == null) throw new AssertionError("kein Widget \"" + label + "\" in " + screen());
        return w;
    }

    static EditBox editBox(int i) {
        return (EditBox) screen().children().stream().filter(c -> c instanceof EditBox).toList().get(i);
    }

    /** GUI-Einheiten je Einheit des offenen Screens. */
    static double ui() {
        return Math.round(mc.getWindow().getWidth() / (double) screen().width) / mc.getWindow().getGuiScale();
    }

    private static MouseButtonEvent at(double x, double y, int button) {
        return new MouseButtonEvent(x * ui(), y * ui(), new MouseButtonInfo(button, 0));
    }

    static void press(double x, double y, int button, boolean doubleClick) {
        screen().mouseClicked(at(x, y, button), doubleClick);
    }

    static void drag(double x, double y, int button) {
        screen().mouseDragged(at(x, y, button), 0, 0);
    }

    static void release(double x, double y, int button) {
        screen().mouseReleased(at(x, y, button));
    }

    static void clickAt(double x, double y, int button) {
        press(x, y, button, false);
        if (screen() != null) release(x, y, button);
    }

    static void click(AbstractWidget w) {
        clickAt(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    static void click(String label) { click(widget(label)); }

    /** Klick auf einen Slider an der Stelle {@code f} (0 = links, 1 = rechts). */
    static void slide(String label, double f) {
        AbstractWidget w = widget(label);
        clickAt(w.getX() + 1 + f * (w.getWidth() - 2), w.getY() + 5, 0);
    }

    /** Ersetzt den Text eines Eingabefelds: anklicken, leeren, tippen. */
    static void typeInto(EditBox box, String text) {
        click(box);
        for (int i = 0; i < 32; i++) key(259);
        text.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
    }

    static void key(int key) { screen().keyPressed(new KeyEvent(key, 0, 0)); }

    /** Zeichenfläche, die nur die gezeichneten Texte in {@code out} sammelt. */
    static GuiGraphicsExtractor recorder(List<String> out) {
        return new GuiGraphicsExtractor(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB), 3f) {
            @Override
            public void text(Font font, String text, int x, int y, int color, boolean shadow) { out.add(text); }

            @Override
            public void text(Font font, Component text, int x, int y, int color, boolean shadow) { out.add(text.getString()); }
        };
    }

    /** Die Texte, die ein Frame der GUI zeichnet. */
    static List<String> texts() {
        List<String> out = new ArrayList<>();
        mc.gui.extractRenderState(recorder(out), 0, 0, runsNormally -> 0f);
        return out;
    }

    /** Farbe des Frame-Pixels an einer Stelle des Screens. */
    static int pixel(BufferedImage frame, double x, double y) {
        double f = ui() * mc.getWindow().getGuiScale();
        return frame.getRGB((int) (x * f), (int) (y * f));
    }

    /** Was in config.json steht. */
    static StylesConfig saved() { return StylesConfig.load(); }

    /** Führt {@code r} außerhalb einer Welt aus (Titelbildschirm), danach ist die Welt wieder da. */
    static void outsideWorld(Runnable r) {
        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;
        mc.level = null;
        mc.player = null;
        try {
            r.run();
        } finally {
            mc.gui.setScreen(null);
            mc.level = level;
            mc.player = player;
        }
    }
}

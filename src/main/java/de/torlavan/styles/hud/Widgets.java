/*
 * Defines the built-in HUD widgets and lists them in display order in ALL. Most widgets are
 * TextWidget instances that wrap a lambda taking the client and a preview flag and returning text
 * lines; effects, armour and keystrokes have their own subclasses with icons or key boxes. Every
 * widget reports width and height and then draws from a local origin of 0,0, starting with the
 * optional background from box. When the preview flag is set, or when there is no player, each
 * widget shows fixed sample values instead of live data.
 */
package de.torlavan.styles.hud;

import de.torlavan.styles.compat.G;
import de.torlavan.styles.fx.Fx;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Die eingebauten HUD-Widgets. */
public final class Widgets {
    /**
     * Inner margin in pixels on every side of a widget; it is added twice to widths and heights.
     */
    private static final int PAD = 4;

    private Widgets() {}

    /**
     * Returns 0 when there is no connection, no player, or no player-list entry for the player's
     * own UUID.
     */
    private static int ping(Minecraft mc) {
        if (mc.getConnection() == null || mc.player == null) return 0;
        PlayerInfo info = mc.getConnection().getPlayerInfo(mc.player.getUUID());
        return info == null ? 0 : info.getLatency();
    }

    /**
     * East maps to "O", not "E"; any value other than the four horizontal ones falls back to the
     * direction's own name.
     */
    private static String facing(Direction d) {
        return switch (d) {
            case NORTH -> "N";
            case SOUTH -> "S";
            case EAST -> "O";
            case WEST -> "W";
            default -> d.getName();
        };
    }

    /** FPS. */
    public static final HudWidget FPS = new TextWidget("fps", "FPS", true, 0.005f, 0f,
            (mc, p) -> List.of("FPS " + (p ? 144 : mc.getFps())));

    /** CPS – Links | Rechts getrennt (LMB / RMB). */
    public static final HudWidget CPS = new TextWidget("cps", "CPS", true, 0.005f, 0.09f,
            (mc, p) -> List.of("CPS " + (p ? 9 : CpsCounter.left()) + " | " + (p ? 4 : CpsCounter.right())));

    /** Ping. */
    public static final HudWidget PING = new TextWidget("ping", "Ping", true, 0.005f, 0.18f,
            (mc, p) -> List.of("Ping " + (p ? 23 : ping(mc)) + " ms"));

    /** Koordinaten. */
    public static final HudWidget COORDS = new TextWidget("coords", "Koordinaten", false, 0.005f, 0.36f, (mc, p) -> {
        // This lambda checks for a missing player itself, although TextWidget already forces
        // preview mode in that case.
        if (p || mc.player == null) return List.of("X 120", "Y 64", "Z -38", "Richtung N");
        BlockPos pos = mc.player.blockPosition();
        Direction d = mc.player.getDirection();
        return List.of("X " + pos.getX(), "Y " + pos.getY(), "Z " + pos.getZ(), "Richtung " + facing(d));
    });

    /** Uhrzeit. */
    public static final HudWidget CLOCK = new TextWidget("clock", "Uhrzeit", false, 0.5f, 0f,
            (mc, p) -> List.of(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))));

    /** Geschwindigkeit. */
    public static final HudWidget SPEED = new TextWidget("speed", "Geschwindigkeit", false, 0.28f, 0f,
            (mc, p) -> List.of(String.format(Locale.GERMANY, "%.1f B/s", p ? 5.6 : Fx.speed)));

    /** Totem-Zähler. */
    public static final HudWidget TOTEMS = new TextWidget("totems", "Totem-Zähler", false, 0.72f, 0f,
            (mc, p) -> List.of("Totems " + (p ? 3 : count(mc, Items.TOTEM_OF_UNDYING))));

    /**
     * Adds up stack sizes of the given item over every slot of the player's inventory container,
     * so three separate totems give 3; with no player the result is 0.
     */
    private static int count(Minecraft mc, Item item) {
        if (mc.player == null) return 0;
        var inv = mc.player.getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++)
            if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }

    /** Reach. */
    public static final HudWidget REACH = new TextWidget("reach", "Reach", false, 0.38f, 0.100f,
            (mc, p) -> List.of(p ? "Reach 2,87"
                    : (Fx.lastReach < 0 ? "Reach –" : String.format(Locale.GERMANY, "Reach %.2f", Fx.lastReach))));

    /** Trefferserie. */
    public static final HudWidget COMBO = new TextWidget("combo", "Combo", false, 0.62f, 0.100f,
            (mc, p) -> List.of("Combo " + (p ? 4 : Fx.combo)));

    /** Aktive Trank-Effekte mit Icon und Restdauer. */
    public static final HudWidget EFFECTS = new EffectsWidget();

    /** Rüstung + Tool mit Icon und Haltbarkeit. */
    public static final HudWidget ARMOR = new ArmorWidget();

    /** WASD + Maus-Buttons. */
    public static final HudWidget KEYSTROKES = new KeystrokesWidget();

    /** Alle Widgets, in Anzeigereihenfolge. */
    public static final List<HudWidget> ALL = List.of(FPS, CPS, PING, COORDS, EFFECTS, ARMOR,
            KEYSTROKES, CLOCK, SPEED, TOTEMS, REACH, COMBO);

    // ------------------------------------------------------------------------
    // Einfaches Text-Widget
    // ------------------------------------------------------------------------

    static final class TextWidget extends HudWidget {
        /**
         * The supplier is called with the client and the effective preview flag and must return at
         * least the lines to draw; it runs once each for width, height and draw.
         */
        private final BiFunction<Minecraft, Boolean, List<String>> lines;

        TextWidget(String id, String name, boolean on, float x, float y,
                   BiFunction<Minecraft, Boolean, List<String>> lines) {
            super(id, name, on, x, y);
            this.lines = lines;
        }

        private List<String> lines(Minecraft mc, boolean p) {
            // Forces preview mode when no player exists, so suppliers never see a live call
            // without a player.
            return lines.apply(mc, p || mc.player == null);
        }

        @Override
        public int width(Minecraft mc, Font font, boolean p) {
            int w = 0;
            // Width is the widest line plus both margins, e.g. a 40-pixel line gives 48.
            for (String l : lines(mc, p)) w = Math.max(w, font.width(l));
            return w + PAD * 2;
        }

        @Override
        public int height(Minecraft mc, Font font, boolean p) {
            // Ten pixels per line plus margins, minus 2 for the gap after the last line; the four
            // coordinate lines give 4*10+8-2 = 46.
            return lines(mc, p).size() * 10 + PAD * 2 - 2;
        }

        @Override
        public void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, WidgetConfig cfg, boolean p) {
            // width and height each rebuild the lines, so the supplier runs three times per draw;
            // it should stay cheap and free of side effects.
            box(g, cfg, width(mc, font, p), height(mc, font, p));
            int y = PAD;
            int i = 0;
            for (String l : lines(mc, p)) {
                // Each line gets the configured colour resolved with an index stepping by 3 per
                // line (0, 3, 6 and so on).
                g.text(font, l, PAD, y, HudColors.resolve(cfg.color, i++ * 3), true);
                y += 10;
            }
        }
    }

    // ------------------------------------------------------------------------
    // Trank-Effekte – Icon und Name mit Restdauer
    // ------------------------------------------------------------------------

    static final class EffectsWidget extends HudWidget {

        EffectsWidget() {
            super("effects", "Trank-Effekte", true, 0.995f, 0.2f);
        }

        /**
         * Pairs an effect instance, used for its icon, with the finished text for that row.
         */
        private record Line(MobEffectInstance effect, String text) {}

        private List<Line> lines(Minecraft mc, boolean p) {
            List<Line> out = new ArrayList<>();
            // Preview rows are fixed; their text is hard-coded and not derived from the listed
            // durations.
            if (p || mc.player == null || mc.level == null) {
                out.add(new Line(new MobEffectInstance(MobEffects.SPEED, 1800, 1), "Schnelligkeit II  1:30"));
                out.add(new Line(new MobEffectInstance(MobEffects.STRENGTH, 900, 1), "Stärke II  0:45"));
                out.add(new Line(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 3600, 0), "Feuerresistenz  3:00"));
                return out;
            }
            // The level's tick rate is passed to formatDuration so the remaining time matches the
            // current tick speed.
            float tr = mc.level.tickRateManager().tickrate();
            for (MobEffectInstance e : mc.player.getActiveEffects()) {
                String name = e.getEffect().value().getDisplayName().getString();
                // Amplifier 0 gets no suffix; amplifier 1 looks up the translation key
                // "enchantment.level.2" to show level II.
                if (e.getAmplifier() > 0) {
                    name += " " + Component.translatable("enchantment.level." + (e.getAmplifier() + 1)).getString();
                }
                String dur = MobEffectUtil.formatDuration(e, 1f, tr).getString();
                out.add(new Line(e, name + "  " + dur));
            }
            return out;
        }

        @Override
        public int width(Minecraft mc, Font font, boolean p) {
            // Minimum content width of 60 pixels, so a short or empty list still gives at least 68
            // with margins.
            int w = 60; // Mindestbreite
            // The extra 12 pixels leave room for the 9-pixel icon and its spacing before the text.
            for (Line l : lines(mc, p)) w = Math.max(w, font.width(l.text) + 12);
            return w + PAD * 2;
        }

        @Override
        public int height(Minecraft mc, Font font, boolean p) {
            // Rows are 12 pixels high; with no effects the height is still one row, 12+8-2 = 18,
            // even though draw then paints nothing.
            return Math.max(1, lines(mc, p).size()) * 12 + PAD * 2 - 2;
        }

        @Override
        public void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, WidgetConfig cfg, boolean p) {
            List<Line> ls = lines(mc, p);
            // With no active effects nothing is drawn, not even the background box.
            if (ls.isEmpty()) return;
            box(g, cfg, width(mc, font, p), height(mc, font, p));
            int y = PAD;
            int i = 0;
            for (Line l : ls) {
                // The icon sits at the row's left margin and the text is shifted 12 pixels right
                // and 1 pixel down.
                G.effectIcon(g, l.effect.getEffect(), PAD, y, 9);
                g.text(font, l.text, PAD + 12, y + 1, HudColors.resolve(cfg.color, i++ * 3), true);
                y += 12;
            }
        }
    }

    // ------------------------------------------------------------------------
    // Rüstung + Haltbarkeit
    // ------------------------------------------------------------------------

    static final class ArmorWidget extends HudWidget {
        /**
         * Row order for the widget; PREVIEW_VALUES has one entry per slot in the same order.
         */
        private static final EquipmentSlot[] SLOTS = {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET,
                EquipmentSlot.MAINHAND};

        ArmorWidget() {
            super("armor", "Rüstung & Haltbarkeit", true, 0.995f, 0.9f);
        }

        /**
         * Sample numbers shown only by the placeholder squares when previewStacks returns null.
         */
        private static final String[] PREVIEW_VALUES = {"363", "528", "495", "429", "1561"};

        /**
         * Returns null if creating the stacks throws a RuntimeException; draw then paints
         * placeholder squares instead of items.
         */
        private static ItemStack[] previewStacks() {
            try {
                return new ItemStack[] {
                        new ItemStack(Items.DIAMOND_HELMET),
                        new ItemStack(Items.DIAMOND_CHESTPLATE),
                        new ItemStack(Items.DIAMOND_LEGGINGS),
                        new ItemStack(Items.DIAMOND_BOOTS),
                        new ItemStack(Items.DIAMOND_SWORD)};
            } catch (RuntimeException e) {
                return null;
            }
        }

        private ItemStack[] stacks(Minecraft mc, boolean p) {
            // In preview mode or without a player the diamond sample stacks stand in for real
            // equipment, and the result may be null.
            if (p || mc.player == null) return previewStacks();
            var ss = new ItemStack[SLOTS.length];
            for (int i = 0; i < SLOTS.length; i++) ss[i] = mc.player.getItemBySlot(SLOTS[i]);
            return ss;
        }

        private static String value(ItemStack s) {
            if (s.isEmpty()) return "";
            // Damageable items show their remaining durability, e.g. a max of 1561 with 100 damage
            // shows 1461; other stacks show their count only above 1.
            if (s.isDamageableItem()) return String.valueOf(s.getMaxDamage() - s.getDamageValue());
            return s.getCount() > 1 ? String.valueOf(s.getCount()) : "";
        }

        @Override
        public int width(Minecraft mc, Font font, boolean p) {
            // Width is fixed: 20 pixels for the icon column plus room for four digits and both
            // margins, whatever the actual values.
            return 20 + font.width("0000") + PAD * 2;
        }

        @Override
        public int height(Minecraft mc, Font font, boolean p) {
            // Five rows of 17 pixels plus margins, minus 1, gives 92 pixels.
            return SLOTS.length * 17 + PAD * 2 - 1;
        }

        @Override
        public void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, WidgetConfig cfg, boolean p) {
            box(g, cfg, width(mc, font, p), height(mc, font, p));
            ItemStack[] st = stacks(mc, p);
            int y = PAD;
            if (st == null) {
                // Ohne Items: Platzhalter-Fächer mit Beispielwerten
                for (int i = 0; i < SLOTS.length; i++, y += 17) {
                    // Placeholder square of 12 by 12 pixels in a fixed colour, inset 2 pixels
                    // inside the 16-pixel icon area.
                    g.fill(PAD + 2, y + 2, PAD + 14, y + 14, 0xFF4AEDD9);
                    g.text(font, PREVIEW_VALUES[i], PAD + 20, y + 4, HudColors.resolve(cfg.color, i * 3), true);
                }
                return;
            }
            // y advances even for skipped empty slots, so each slot always keeps its row.
            for (int i = 0; i < st.length; i++, y += 17) {
                ItemStack s = st[i];
                if (s.isEmpty()) continue;
                g.item(s, PAD, y);
                int col = HudColors.resolve(cfg.color, i * 3);
                if (s.isDamageableItem()) {
                    // Fraction of durability left; Math.max guards against a maximum damage of 0.
                    // With max 100 and damage 80, f is 0.2, below 0.25, so the first fixed colour
                    // replaces the configured one.
                    float f = 1f - s.getDamageValue() / (float) Math.max(1, s.getMaxDamage());
                    if (f < 0.25f) col = 0xFFFF5050;
                    else if (f < 0.50f) col = 0xFFFFD040;
                }
                g.text(font, value(s), PAD + 20, y + 4, col, true);
            }
        }
    }

    // ------------------------------------------------------------------------
    // Keystrokes – pro-Taste-Farbe
    // ------------------------------------------------------------------------

    static final class KeystrokesWidget extends HudWidget {
        /**
         * Key squares are 18 pixels with 2-pixel gaps, so three keys plus two gaps make 58.
         */
        private static final int KEY = 18, GAP = 2, WIDTH = KEY * 3 + GAP * 2; // 58

        KeystrokesWidget() {
            super("keystrokes", "Keystrokes", false, 0.005f, 0.9f);
        }

        @Override
        public int width(Minecraft mc, Font font, boolean p) {
            return WIDTH;
        }

        @Override
        public int height(Minecraft mc, Font font, boolean p) {
            // Three 18-pixel rows, three 2-pixel gaps and a 10-pixel space bar: 54+6+10 = 70.
            return KEY * 3 + GAP * 3 + 10; // 3 Zeilen + schmale Leertaste
        }

        @Override
        public void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, WidgetConfig cfg, boolean p) {
            var o = mc.options;
            // Zeile 1: W zentriert
            key(g, font, cfg, o.keyUp, KEY + GAP, 0, KEY, KEY, null, 0);
            // Zeile 2: A S D
            key(g, font, cfg, o.keyLeft, 0, KEY + GAP, KEY, KEY, null, 1);
            // S uses the back movement binding, in the middle column of row 2.
            key(g, font, cfg, o.keyDown, KEY + GAP, KEY + GAP, KEY, KEY, null, 2);
            key(g, font, cfg, o.keyRight, (KEY + GAP) * 2, KEY + GAP, KEY, KEY, null, 3);
            // Zeile 3: Maus-Buttons
            int half = (WIDTH - GAP) / 2;
            // Each mouse button is half the width minus the gap: (58-2)/2 = 28, so RMB starts at
            // 30 and ends exactly at 58.
            key(g, font, cfg, o.keyAttack, 0, (KEY + GAP) * 2, half, KEY, "LMB", 4);
            key(g, font, cfg, o.keyUse, half + GAP, (KEY + GAP) * 2, half, KEY, "RMB", 5);
            // Leertaste
            key(g, font, cfg, o.keyJump, 0, (KEY + GAP) * 2 + KEY + GAP, WIDTH, 10, "▬▬▬", 6);
        }

        /**
         * Draws one key box at local x,y with size w by h; label replaces the bound key's name
         * when given, and i selects the colour step.
         */
        private void key(GuiGraphicsExtractor g, Font font, WidgetConfig cfg, KeyMapping km,
                         int x, int y, int w, int h, String label, int i) {
            boolean down = km.isDown();
            // Gedrückt: heller Block mit schwarzer Schrift; sonst dunkler Block in Nutzerfarbe
            g.fill(x, y, x + w, y + h, down ? 0xD0FFFFFF : (cfg.background ? 0x90000000 : 0x30000000));
            // Without a fixed label the bound key's translated name is used and cut to three
            // characters, e.g. "Space" becomes "Spa".
            String text = label != null ? label : km.getTranslatedKeyMessage().getString();
            if (text.length() > 3) text = text.substring(0, 3);
            int color = down ? 0xFF000000 : HudColors.resolve(cfg.color, i * 3);
            // Only the two mouse buttons get a second line with their click count, read live even
            // in preview mode.
            if (label != null && (label.equals("LMB") || label.equals("RMB"))) {
                // Maus-Buttons bekommen eine verkleinerte CPS-Zeile
                int cps = label.equals("LMB") ? CpsCounter.left() : CpsCounter.right();
                // The label is centred horizontally and placed 2 pixels from the top so the small
                // count line fits below it.
                g.text(font, text, x + (w - font.width(text)) / 2, y + 2, color, !down);
                String c = cps + " CPS";
                // push and pop must stay paired around the translate and scale so later drawing is
                // not affected by the half-size transform.
                G.push(g);
                G.translate(g, x + w / 2f, y + 11);
                G.scale(g, 0.5f);
                // With the origin at the key's centre and scale 0.5, shifting by half the text
                // width centres the count line.
                g.text(font, c, -font.width(c) / 2, 0, color, false);
                G.pop(g);
            } else {
                // Vertically centred assuming 8-pixel glyphs, e.g. (18-8)/2 = 5 pixels from the
                // top of an 18-pixel key; the text shadow is only drawn when the key is not
                // pressed.
                g.text(font, text, x + (w - font.width(text)) / 2, y + (h - 8) / 2, color, !down);
            }
        }
    }

    /**
     * Fills the widget's rectangle from the local origin; with the background option off, nothing
     * is painted here.
     */
    static void box(GuiGraphicsExtractor g, WidgetConfig cfg, int w, int h) {
        if (cfg.background) g.fill(0, 0, w, h, 0x90000000);
    }
}

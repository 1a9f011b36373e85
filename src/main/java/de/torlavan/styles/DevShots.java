/*
 * Runs a scripted screenshot tour of the mod's screens, but only when the environment variable
 * TORLAVAN_DEVSHOT is "1". A single end-of-tick listener counts client ticks and acts at fixed tick
 * numbers. It audits mixins, opens each screen, saves a screenshot some ticks later, and finally
 * stops the client. PvpScreen tabs are picked through the static PvpScreen.showTab before a new
 * PvpScreen is built, so that call has to come first. The Modrinth step starts an asynchronous
 * search that is only logged, and its screenshot is taken sixty ticks later.
 */
package de.torlavan.styles;

import de.torlavan.styles.compat.G;
import de.torlavan.styles.gui.CrosshairEditorScreen;
import de.torlavan.styles.gui.EffectsScreen;
import de.torlavan.styles.gui.HudEditorScreen;
import de.torlavan.styles.gui.ModrinthScreen;
import de.torlavan.styles.gui.PvpScreen;
import de.torlavan.styles.gui.SettingsScreen;
import de.torlavan.styles.gui.StylesScreen;
import de.torlavan.styles.modrinth.ModrinthClient;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.MixinEnvironment;

/**
 * Autopilot (nur mit TORLAVAN_DEVSHOT=1): faehrt durch die Screens und alle PvP-Tabs
 * und speichert jeweils einen Screenshot.
 */
final class DevShots {

    private DevShots() {}

    /**
     * Shared by every run of the listener and never reset, so each tick number is reached only
     * once per client session.
     */
    private static int tick = 0;

    static void register() {
        // Any other value, including an unset variable, registers no listener at all, so none of
        // the steps below ever run.
        if (!"1".equals(System.getenv("TORLAVAN_DEVSHOT"))) return;

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Returning before the increment means ticks spent under a loading overlay do not
            // advance the schedule.
            if (mc.gui.overlay() != null) return;
            tick++;
            // Ticks without a case fall through to default and do nothing; each screen is opened
            // some ticks before its shot, for example PvpScreen at 100 and its picture at 120.
            switch (tick) {
                case 2 -> {
                    // Mixin-Audit: prueft, dass alle Mixins angewendet werden koennen
                    MixinEnvironment.getCurrentEnvironment().audit();
                    TorlavanStyles.LOG.info("DevShot: Mixin-Audit OK");
                }
                case 60 -> mc.gui.setScreen(new StylesScreen(null));
                case 90 -> shot(mc, "torlavan_1_menu.png");
                case 100 -> mc.gui.setScreen(new PvpScreen(null));           // Tab Feuer
                case 120 -> shot(mc, "torlavan_2_pvp_fire.png");
                // The tab is selected before the screen is constructed, so the new PvpScreen shows
                // tab 2 rather than the one from tick 100.
                case 130 -> { PvpScreen.showTab(2); mc.gui.setScreen(new PvpScreen(null)); }
                case 150 -> shot(mc, "torlavan_3_pvp_effects.png");
                case 160 -> { PvpScreen.showTab(1); mc.gui.setScreen(new PvpScreen(null)); }
                case 180 -> shot(mc, "torlavan_4_pvp_hands.png");
                case 185 -> { PvpScreen.showTab(3); mc.gui.setScreen(new PvpScreen(null)); }
                case 189 -> shot(mc, "torlavan_4b_pvp_looks.png");
                case 190 -> mc.gui.setScreen(new EffectsScreen(null));
                case 196 -> shot(mc, "torlavan_4c_effects.png");
                case 200 -> mc.gui.setScreen(new CrosshairEditorScreen(null));
                case 210 -> shot(mc, "torlavan_5_crosshair.png");
                case 220 -> mc.gui.setScreen(new SettingsScreen(null));
                case 240 -> shot(mc, "torlavan_6_settings.png");
                case 250 -> mc.gui.setScreen(new HudEditorScreen(null));
                case 270 -> shot(mc, "torlavan_7_hud_editor.png");
                case 280 -> mc.gui.setScreen(new StylesScreen(null));
                case 300 -> shot(mc, "torlavan_8_menu_header.png");
                case 310 -> {
                    mc.gui.setScreen(new ModrinthScreen(null));
                    // Suche nach "pvp" fuer die aktuelle MC-Version
                    ModrinthClient
                            .search("pvp", ModrinthClient.Sort.RELEVANCE,
                                    G.gameVersion(), 0)
                            .thenCompose(r -> {
                                TorlavanStyles.LOG.info("DevShot: Modrinth-Suche {} Treffer, erster: {}",
                                        r.total(), r.hits().get(0).title());
                                return ModrinthClient.bestFile(
                                        r.hits().get(0).id(), G.gameVersion());
                            })
                            .whenComplete((f, e) -> TorlavanStyles.LOG.info(
                                    "DevShot: beste Datei {} ({} Bytes, passend: {}) {}",
                                    f == null ? null : f.filename(), f == null ? 0L : f.size(),
                                    f != null && f.exactVersion(), e == null ? "" : e));
                }
                case 370 -> shot(mc, "torlavan_9_modrinth.png");
                // Tick 380 is the last scheduled step and ends the client after all screenshots.
                case 380 -> mc.stop();
                default -> {}
            }
        });
    }

    private static void shot(Minecraft mc, String name) {
        // Passes the file name to G.screenshot and logs the text of the message it reports back.
        G.screenshot(mc, name, msg -> TorlavanStyles.LOG.info("DevShot: {}", msg.getString()));
    }
}

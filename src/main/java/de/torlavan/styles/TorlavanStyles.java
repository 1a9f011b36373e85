/*
 * Client entry point. It reads the mod version, loads StylesConfig and extracts bundled packs. It
 * then registers two key mappings plus a tick listener that handles them, and hooks pack
 * rescanning, the HUD, effects and both screenshot autopilots. Config and version sit in static
 * fields read through config() and version(). The path helpers create their folders on demand
 * below the mod's config directory.
 */
package de.torlavan.styles;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.blaze3d.platform.InputConstants;

import de.torlavan.styles.config.Profile;
import de.torlavan.styles.config.StylesConfig;
import de.torlavan.styles.fx.Fx;
import de.torlavan.styles.gui.StylesScreen;
import de.torlavan.styles.hud.HudRenderer;
import de.torlavan.styles.pack.PackApplier;
import de.torlavan.styles.pack.PackScanner;
import de.torlavan.styles.pvp.PvpHooks;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TorlavanStyles implements ClientModInitializer {

    public static final String MOD_ID = "zillaastyles";
    public static final Logger LOG = LoggerFactory.getLogger("Torlavan Styles");
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null until onInitializeClient has run; nextProfile, config() and extractBundledPacks all
     * rely on it being loaded.
     */
    private static StylesConfig config;
    /**
     * Stays "dev" when no mod container with MOD_ID is found, both here and in onInitializeClient.
     */
    private static String version = "dev";

    public static KeyMapping openKey;
    public static KeyMapping nextProfileKey;

    @Override
    public void onInitializeClient() {
        version = FabricLoader.getInstance().getModContainer(MOD_ID)
                .map(m -> m.getMetadata().getVersion().getFriendlyString()).orElse("dev");

        // Must run before extractBundledPacks, which compares version against
        // config.bundledPacksVersion and saves the config.
        config = StylesConfig.load();
        extractBundledPacks();

        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(MOD_ID, "main"));

        openKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.zillaastyles.open", InputConstants.KEY_RSHIFT, category));
        // Bound to the unknown key, so profile cycling has no default key and needs a binding by
        // the user.
        nextProfileKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.zillaastyles.next_profile", InputConstants.UNKNOWN.getValue(), category));

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // The while loops drain every click queued this tick; presses of the open key while a
            // screen is shown are consumed and dropped.
            while (openKey.consumeClick()) {
                if (mc.gui.screen() == null) mc.gui.setScreen(new StylesScreen(null));
            }
            while (nextProfileKey.consumeClick()) nextProfile();
        });

        // Paketliste beim Client-Start neu einlesen.
        ClientLifecycleEvents.CLIENT_STARTED.register(mc -> PackScanner.rescan());
        // Trefferfarbe des aktiven Profils beim Client-Start setzen.
        ClientLifecycleEvents.CLIENT_STARTED.register(mc -> PvpHooks.applyHitColor());
        HudRenderer.register();
        Fx.register();
        DevShots.register();
        WorldShots.register();

        LOG.info("Torlavan Styles {} geladen", version);
    }

    /** Aktives Profil zyklisch weiterschalten. */
    public static void nextProfile() {
        // With zero or one profile there is nothing to cycle to, so the config is left untouched.
        if (config.profiles.size() < 2) return;
        // Wraps around: with 3 profiles and active index 2, (2 + 1) % 3 = 0 selects the first
        // profile.
        config.activeProfile = (config.activeProfile + 1) % config.profiles.size();
        // The new index is saved first, then packs and hit color are reapplied for the newly
        // active profile.
        config.save();
        PackApplier.apply();
        PvpHooks.applyHitColor();
        Profile p = config.activeProfile();
        Minecraft.getInstance().gui.hud.setOverlayMessage(
                Component.literal(
                        "§cTorlavan Styles §7» Profil: §f" + p.name), false);
    }

    public static StylesConfig config() { return config; }

    public static String version() { return version; }

    // --- Dateipfade (plattformneutral ueber FabricLoader/Minecraft) ---

    public static Path configDir() { return FabricLoader.getInstance().getConfigDir().resolve(MOD_ID); }

    /**
     * Each call creates the folder if needed, so callers can write into it directly.
     */
    public static Path torlavanPacksDir() { return mkdirs(configDir().resolve("torlavan_packs")); }

    public static Path importDir() { return mkdirs(configDir().resolve("packs")); }

    public static Path downloadDir() { return mkdirs(configDir().resolve("downloads")); }

    public static Path resourcePackDir() { return Minecraft.getInstance().getResourcePackDirectory(); }

    private static Path mkdirs(Path p) {
        // Failures are ignored and the path is still returned, so a missing folder only shows up
        // when it is used.
        try { Files.createDirectories(p); } catch (IOException ignored) {}
        return p;
    }

    /**
     * Entpackt die mitgelieferten Torlavan-Pakete (liegen als Fabric-Ressource im Mod-Jar)
     * einmal pro Mod-Version (oder wenn der Ordner leer ist) nach config/zillaastyles/torlavan_packs/.
     */
    private static void extractBundledPacks() {
        // Skips only when this version was already extracted and the folder has content; a version
        // change, such as a stored "1.2" against a current "1.3", or an empty folder starts a new
        // extraction.
        if (version.equals(config.bundledPacksVersion) && !isEmpty(torlavanPacksDir())) return;
        Optional<ModContainer> mod = FabricLoader.getInstance().getModContainer(MOD_ID);
        if (mod.isEmpty()) return;
        Optional<Path> index = mod.get().findPath("torlavan_packs/index.txt");
        if (index.isEmpty()) return;
        try {
            for (String line : Files.readAllLines(index.get(), StandardCharsets.UTF_8)) {
                String name = line.trim();
                // Names with a slash or ".." are skipped, so every copy lands directly inside
                // torlavanPacksDir.
                if (name.isEmpty() || name.contains("/") || name.contains("..")) continue;
                Optional<Path> src = mod.get().findPath("torlavan_packs/" + name);
                if (src.isEmpty()) continue;
                try (InputStream in = Files.newInputStream(src.get())) {
                    // REPLACE_EXISTING overwrites older copies of the same pack with the ones from
                    // the current jar.
                    Files.copy(in, torlavanPacksDir().resolve(name), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Recorded only after every listed file was copied without an IOException, so a failed
            // run is retried on the next start.
            config.bundledPacksVersion = version;
            config.save();
        } catch (IOException e) {
            LOG.error("Konnte Torlavan-Packs nicht entpacken", e);
        }
    }

    private static boolean isEmpty(Path dir) {
        try (Stream<Path> s = Files.list(dir)) {
            return s.findAny().isEmpty();
        } catch (IOException e) {
            // An unreadable or missing folder counts as empty, which makes extractBundledPacks try
            // again.
            return true;
        }
    }
}

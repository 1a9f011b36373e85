/*
 * Builds one resource pack folder from the active profile's per-category pack choices and then
 * switches the client to it. apply snapshots the selections and runs build on a background thread,
 * chained behind any build still running so two builds never write the folder at once; when that
 * step ends, with or without error, enableAndReload is queued on the client thread. build empties
 * the folder, writes pack.mcmeta, and copies each chosen pack's files for its category plus the
 * models and textures those JSON files name. It can also add generated glint textures.
 * enableAndReload then rescans the repository, puts the folder's id last in the selection and
 * reloads.
 */
package de.torlavan.styles.pack;

import com.mojang.blaze3d.platform.NativeImage;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.category.Category;
import de.torlavan.styles.config.Profile;
import de.torlavan.styles.pvp.PvpHooks;
import de.torlavan.styles.pvp.PvpSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.PackRepository;

/** Baut den Pack-Ordner aus dem Profil und fordert den Reload an. */
public final class PackApplier {
    /**
     * Folder created inside the resource pack directory; PackScanner skips this name so the
     * generated output is never listed as a source pack.
     */
    public static final String GENERATED_FOLDER = "torlavan_styles_generated";
    /**
     * Repository id of that folder pack; enableAndReload adds or removes exactly this id from the
     * selection.
     */
    public static final String GENERATED_ID = "file/" + GENERATED_FOLDER;

    /**
     * Captures a quoted reference without its optional "minecraft:" namespace, e.g.
     * "minecraft:block/stone" yields block/stone; only the item, block, entity and particle roots
     * with lowercase letters, digits, _, ., / and - are matched.
     */
    private static final Pattern REF = Pattern.compile(
            "\"(?:minecraft:)?((?:item|block|entity|particle)/[a-z0-9_./-]+)\"");

    private PackApplier() {}

    /**
     * Tail of the current build chain; only read and replaced inside the synchronized apply.
     */
    private static CompletableFuture<Void> running;

    /** Baut den generierten Pack aus der Auswahl und fordert danach den Reload an. */
    public static synchronized void apply() {
        Profile profile = TorlavanStyles.config().activeProfile();
        // Snapshot taken on the calling thread, so profile edits made while a build waits in the
        // queue do not change what that build copies.
        Map<String, String> selection = Map.copyOf(profile.selections);
        if (running != null && !running.isDone()) {
            // Neue Anfrage erst nach dem laufenden Build — nie zwei gleichzeitig. Sie läuft auch,
            // wenn der vorige Build fehlschlägt; dessen Fehler meldet schon sein eigener Handler.
            running = running.exceptionally(err -> null).thenRun(() -> build(selection));
        } else {
            running = CompletableFuture.runAsync(() -> build(selection));
        }
        // The handler hangs on the new tail, so every apply call gets its own reload after its
        // build; on failure the error is logged and the reload still runs.
        running.whenComplete((v, err) -> {
            if (err != null) TorlavanStyles.LOG.error("Torlavan Styles: Pack konnte nicht gebaut werden", err);
            Minecraft.getInstance().execute(PackApplier::enableAndReload);
        });
    }

    private static void build(Map<String, String> selection) {
        Path root = TorlavanStyles.resourcePackDir().resolve(GENERATED_FOLDER);
        try {
            // Emptying the folder first guarantees that files from an earlier selection do not
            // survive into the new pack.
            deleteRecursive(root);
            Path assets = root.resolve("assets/minecraft");
            Files.createDirectories(assets);
            Files.writeString(root.resolve("pack.mcmeta"),
                    "{\n  \"pack\": {\n    \"description\": \"§4Torlavan Styles §7(automatisch – nicht verschieben)\",\n"
                            + "    \"pack_format\": 46,\n    \"supported_formats\": [46, 9999],\n"
                            + "    \"min_format\": 46,\n    \"max_format\": 9999\n  }\n}\n",
                    StandardCharsets.UTF_8);

            int copied = 0;
            // Each category looks up its own chosen pack; a category with no selection gives
            // byId(null), which is null, and is skipped, as is a pack that does not provide that
            // category.
            for (Category c : Category.values()) {
                StylePack pack = PackScanner.byId(selection.get(c.name()));
                if (pack == null || !pack.covers(c)) continue;
                try (StylePack.Access access = pack.open()) {
                    Set<String> done = new HashSet<>();
                    // Breadth-first work list seeded with the files the scan found for this
                    // category; referenced files are appended as they are discovered.
                    Deque<String> todo = new ArrayDeque<>(pack.files.get(c));
                    int extraBudget = 64;
                    while (!todo.isEmpty()) {
                        String rel = todo.poll();
                        // A path already handled, for instance a texture named by two models, is
                        // skipped, so each file is copied at most once per category.
                        if (!done.add(rel)) continue;
                        byte[] data = access.read(rel);
                        // Guessed candidates often do not exist, e.g. a texture without a
                        // .png.mcmeta; read returns null for them and they are dropped.
                        if (data == null) continue;
                        Path target = assets.resolve(c.targetPath(rel)).normalize();
                        // Drops any target that normalizes outside assets/minecraft, e.g. a path
                        // whose "../" segments climb out of it.
                        if (!target.startsWith(assets.normalize())) continue;
                        Files.createDirectories(target.getParent());
                        Files.write(target, data);
                        copied++;
                        // extraBudget counts queued candidates, not copied files: each reference
                        // queues up to three guesses, so one model naming two textures uses six of
                        // the 64.
                        if (rel.endsWith(".json") && extraBudget > 0) {
                            // Texturen und Modelle mitziehen, die das Modell referenziert (begrenzt auf 64 Zusatzdateien).
                            for (String ref : references(data)) {
                                for (String cand : List.of(
                                        "textures/" + ref + ".png",
                                        "textures/" + ref + ".png.mcmeta",
                                        "models/" + ref + ".json")) {
                                    // Because of the short-circuit, only candidates not yet done
                                    // reduce the budget.
                                    if (!done.contains(cand) && extraBudget-- > 0) todo.add(cand);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    TorlavanStyles.LOG.warn("Konnte {} aus {} nicht kopieren", c, pack.name, e);
                }
            }
            // Written regardless of the category selection, controlled only by the PvP setting.
            if (PvpSettings.get().legacyGlint) {
                writeLegacyGlint(assets.resolve("textures/misc"));
                copied += 3;
            }
            TorlavanStyles.LOG.info("Torlavan Styles: {} Dateien übernommen", copied);
        } catch (IOException e) {
            // Rethrowing unchecked makes the future complete exceptionally, which the handler in
            // apply logs.
            throw new RuntimeException(e);
        }
    }

    /**
     * Erzeugt eine lila Wellenstreifen-Textur und schreibt sie als Item-, Entity- und
     * Rüstungs-Glint-Textur.
     */
    private static void writeLegacyGlint(Path dir) throws IOException {
        Files.createDirectories(dir);
        // Image side length in pixels; every wave below completes whole cycles over it.
        int n = 128;
        try (NativeImage img = new NativeImage(n, n, false)) {
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    // Streifen aus überlagerten Sinuswellen.
                    double diagonal = Math.sin(2 * Math.PI * (x + y) * 3.0 / n);
                    double horizontal = Math.sin(2 * Math.PI * (2 * x - y) / n);
                    double vertical = Math.sin(2 * Math.PI * (x - 3 * y) / n);
                    // The weights add up to 0.62 around 0.45, so v ranges from about -0.17 to 1.07
                    // before clamping; at x = y = 0 all sines are 0, v = 0.45, squared 0.2025,
                    // giving r 30, g 14, b 51.
                    double v = 0.45 + 0.30 * diagonal + 0.20 * horizontal + 0.12 * vertical;
                    // Auf 0..1 begrenzen und quadrieren, damit die Streifen kontrastreicher werden.
                    v = Math.max(0, Math.min(1, v));
                    v *= v;
                    int r = (int) (150 * v);
                    int g = (int) (70 * v);
                    int b = (int) (255 * v);
                    // Alpha is always 0xFF, so every pixel is fully opaque.
                    img.setPixel(x, y, 0xFF000000 | (r << 16) | (g << 8) | b);
                }
            }
            // The same image is saved under all three glint names.
            for (String name : List.of(
                    "enchanted_glint_item.png", "enchanted_glint_entity.png", "enchanted_glint_armor.png")) {
                img.writeToFile(dir.resolve(name));
            }
        }
    }

    /** Zieht die {@code item/}-, {@code block/}-, {@code entity/}- und {@code particle/}-Referenzen aus einem Modell. */
    private static List<String> references(byte[] json) {
        List<String> out = new ArrayList<>();
        // Decoded as UTF-8 text; a reference named twice appears twice in the result.
        Matcher m = REF.matcher(new String(json, StandardCharsets.UTF_8));
        while (m.find()) out.add(m.group(1));
        return out;
    }

    /** Aktiviert den generierten Ordner, behält die übrigen Packs und lädt neu. */
    public static void enableAndReload() {
        Minecraft mc = Minecraft.getInstance();
        PackRepository repo = mc.getResourcePackRepository();
        // Rescanning first lets the repository see the folder that build just created or removed.
        repo.reload();

        List<String> selected = new ArrayList<>(repo.getSelectedIds());
        // Removing and re-adding moves the id to the end of the list; if the folder is not
        // available, for example when build could not create it, the id stays removed.
        selected.remove(GENERATED_ID);
        if (repo.getAvailableIds().contains(GENERATED_ID)) selected.add(GENERATED_ID);
        repo.setSelected(selected);

        // Copies the repository's selection into the client options before the resource reload is
        // started.
        mc.options.updateResourcePacks(repo);
        mc.reloadResourcePacks();

        // Reapplied after the reload has been requested.
        PvpHooks.applyHitColor();
    }

    private static void deleteRecursive(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order visits children before their parents, e.g. root/a/b.png, then
            // root/a, then root, so each directory is already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.deleteIfExists(f);
        }
    }
}

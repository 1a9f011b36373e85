/*
 * The areas a texture pack can supply, in the order the sidebar lists them, each with its group,
 * the vanilla image shown for "Original" and the pack paths tried first for a preview. of() sorts a
 * file, given relative to assets/minecraft/, into its area: textures/<x>.png (and its .png.mcmeta),
 * models/<x>.json and items/<x>.json all reduce to the key <x> (item/... for items/), which each
 * area matches against its pattern. targetPath keeps the path, so a file lands in the generated
 * pack where it sat in its own.
 */
package de.torlavan.styles.category;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Bereiche, die ein Texture-Pack mitbringen kann – gruppiert für die Seitenleiste. */
public enum Category {
    GOLDEN_APPLE("Goldener Apfel", Group.ITEMS, "item/(enchanted_)?golden_apple",
            "textures/item/golden_apple.png"),
    ENDER_PEARL("Enderperle", Group.ITEMS, "item/ender_pearl",
            "textures/item/ender_pearl.png"),
    TOTEM("Totem", Group.ITEMS, "item/totem_of_undying",
            "textures/item/totem_of_undying.png"),
    POTIONS("Tränke", Group.ITEMS, "item/(potion|splash_potion|lingering_potion|potion_overlay)",
            "textures/item/splash_potion.png", "textures/item/potion.png"),

    SWORDS("Schwerter", Group.WEAPONS, "item/(wooden|stone|iron|golden|diamond|netherite)_sword",
            "textures/item/diamond_sword.png"),
    AXES("Äxte", Group.WEAPONS, "item/(wooden|stone|iron|golden|diamond|netherite)_axe",
            "textures/item/diamond_axe.png"),
    BOW("Bogen & Pfeile", Group.WEAPONS, "item/(bow|bow_pulling_[0-2]|arrow)|entity/projectiles/arrow",
            "textures/item/bow.png"),

    ARMOR("Rüstung", Group.PROTECTION,
            "item/(leather|chainmail|iron|golden|diamond|netherite)_(helmet|chestplate|leggings|boots)(_overlay)?"
                    + "|entity/equipment/humanoid(_leggings)?/[a-z_]+",
            "textures/item/diamond_chestplate.png", "textures/entity/equipment/humanoid/diamond.png"),
    SHIELD("Schild", Group.PROTECTION, "item/shield(_blocking)?|entity/shield_base(_nopattern)?|entity/shield/[a-z_]+",
            "textures/entity/shield_base_nopattern.png", "textures/item/shield.png"),

    FIRE("Feuer", Group.EFFECTS, "block/(soul_)?fire_([01]|(floor|side|side_alt|up|up_alt)[01])",
            "textures/block/fire_0.png"),
    PARTICLES("Partikel", Group.EFFECTS, "particle/[a-z0-9_]+",
            "textures/particle/critical_hit.png"),
    GLINT("Glanz", Group.EFFECTS, "misc/enchanted_glint_(item|entity|armor)",
            "textures/misc/enchanted_glint_item.png");

    /** Überschriften der Seitenleiste. */
    public enum Group {
        ITEMS("Items"),
        WEAPONS("Waffen"),
        PROTECTION("Schutz"),
        EFFECTS("Effekte");

        public final String displayName;
        Group(String displayName) { this.displayName = displayName; }
    }

    public final String displayName;
    public final Group group;
    /** Vanilla-Pfad des Standard-Vorschaubilds (relativ zu {@code assets/minecraft/}). */
    public final String preview;
    private final Pattern files;
    private final List<String> candidates;

    Category(String displayName, Group group, String files, String preview, String... morePreviews) {
        this.displayName = displayName;
        this.group = group;
        this.files = Pattern.compile(files);
        this.preview = preview;
        // The preview path comes first, then other images of the area that show it as well.
        this.candidates = Stream.concat(Stream.of(preview), Stream.of(morePreviews)).toList();
    }

    /** Pfade, die für das Vorschaubild eines Packs zuerst probiert werden. */
    public List<String> previewCandidates() { return candidates; }

    /** Bereich einer Pack-Datei (Pfad relativ zu {@code assets/minecraft/}) oder {@code null}. */
    public static Category of(String path) {
        int dot = path.indexOf('.', path.lastIndexOf('/') + 1);
        if (dot < 0) return null;
        String stem = path.substring(0, dot);
        String ext = path.substring(dot);
        String key;
        if (stem.startsWith("textures/") && (ext.equals(".png") || ext.equals(".png.mcmeta"))) {
            key = stem.substring("textures/".length());
        } else if (stem.startsWith("models/") && ext.equals(".json")) {
            key = stem.substring("models/".length());
        } else if (stem.startsWith("items/") && ext.equals(".json")) {
            // Item-Definitionen liegen unter items/, die Modelle dazu unter models/item/.
            key = "item/" + stem.substring("items/".length());
        } else {
            return null;
        }
        for (Category c : values()) if (c.files.matcher(key).matches()) return c;
        return null;
    }

    /** Wohin die Datei im generierten Pack kommt (relativ zu {@code assets/minecraft/}). */
    public String targetPath(String path) {
        return path;
    }
}

/*
 * Holds one named profile's selections and its PvP and HUD settings, and makes independent copies
 * of it.
 */
package de.torlavan.styles.config;

import de.torlavan.styles.hud.HudSettings;
import de.torlavan.styles.pvp.PvpSettings;

import java.util.LinkedHashMap;
import java.util.Map;

/** Ein Profil – gespeicherte Auswahl sowie PvP- und HUD-Einstellungen. */
public class Profile {

    public String name = "Standard";

    /** Gewählte Einträge je Schlüssel. */
    public Map<String, String> selections = new LinkedHashMap<>();

    /** PvP-Optionen je Profil. */
    public PvpSettings pvp = new PvpSettings();

    /** HUD-Einstellungen je Profil. */
    public HudSettings hud = new HudSettings();

    public Profile() {}

    public Profile(String name) { this.name = name; }

    /** Komplette Kopie unter neuem Namen. */
    public Profile copy(String newName) {
        Profile p = new Profile(newName);
        // The selections map is copied entry by entry, so later changes to the copy's map leave
        // this profile untouched. pvp and hud go through their own copy methods, and a null one is
        // replaced by fresh defaults.
        p.selections.putAll(this.selections);
        p.pvp = this.pvp == null ? new PvpSettings() : this.pvp.copy();
        p.hud = this.hud == null ? new HudSettings() : this.hud.copy();
        return p;
    }
}

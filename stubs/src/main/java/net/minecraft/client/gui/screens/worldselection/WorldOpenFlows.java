/*
 * Stand-in for Minecraft's WorldOpenFlows: opens a world of saves/ or creates one. A world is the
 * folder saves/<name> with a level.dat in properties form (name, game mode, difficulty, seed,
 * preset, spawn). Opening gives a stand-in ClientLevel with a LocalPlayer standing at the spawn,
 * sets level, player, game mode and connection on the client and closes the screen.
 */
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldOpenFlows {
    private static final Logger LOG = LoggerFactory.getLogger("World");

    private final Minecraft minecraft;
    private final LevelStorageSource levelSource;

    public WorldOpenFlows(Minecraft minecraft, LevelStorageSource levelSource) {
        this.minecraft = minecraft;
        this.levelSource = levelSource;
    }

    /** Opens saves/<levelId>; if it can't be read, onCancel runs instead. */
    public void openWorld(String levelId, Runnable onCancel) {
        Properties data = new Properties();
        // level.dat is read and written here as a UTF-8 properties file; Minecraft stores it as
        // gzipped NBT and opens the world through an integrated server, which this stub never
        // starts.
        try (Reader in = Files.newBufferedReader(levelDat(levelId), StandardCharsets.UTF_8)) {
            data.load(in);
        } catch (IOException | IllegalArgumentException e) {
            LOG.error("Can't open world {}: {}", levelId, e.toString());
            onCancel.run();
            return;
        }
        join(levelId, data);
    }

    /** Creates saves/<levelId> and opens it; if it can't be written, parent is shown again. */
    public void createFreshLevel(String levelId, LevelSettings settings, WorldOptions options,
                                 Function<RegistryAccess, WorldDimensions> dimensions, Screen parent) {
        Properties data = new Properties();
        data.setProperty("LevelName", settings.levelName());
        data.setProperty("GameType", settings.gameType().name());
        data.setProperty("Difficulty", settings.difficultySettings().difficulty().name());
        data.setProperty("Hardcore", String.valueOf(settings.difficultySettings().hardcore()));
        data.setProperty("DifficultyLocked", String.valueOf(settings.difficultySettings().locked()));
        data.setProperty("AllowCommands", String.valueOf(settings.allowCommands()));
        data.setProperty("DataConfiguration", String.valueOf(settings.getDataConfiguration()));
        data.setProperty("Seed", String.valueOf(options.seed()));
        // dimensions gets an empty RegistryAccess here, where Minecraft passes the loaded
        // registries.
        data.setProperty("Preset", dimensions.apply(RegistryAccess.EMPTY).preset());
        // The spawn is always written as 0.5, 64, 0.5 instead of being found by world generation
        // as in Minecraft.
        data.setProperty("SpawnX", "0.5");
        data.setProperty("SpawnY", "64");
        data.setProperty("SpawnZ", "0.5");
        try {
            Files.createDirectories(levelDat(levelId).getParent());
            try (Writer out = Files.newBufferedWriter(levelDat(levelId), StandardCharsets.UTF_8)) {
                data.store(out, "level.dat");
            }
        } catch (IOException e) {
            LOG.error("Can't create world {}: {}", levelId, e.toString());
            minecraft.gui.setScreen(parent);
            return;
        }
        LOG.info("Created world {}", levelId);
        join(levelId, data);
    }

    private Path levelDat(String levelId) {
        return levelSource.getBaseDir().resolve(levelId).resolve("level.dat");
    }

    private void join(String levelId, Properties data) {
        ClientLevel level = new ClientLevel(levelId);
        ClientPacketListener connection = new ClientPacketListener();
        LocalPlayer player = new LocalPlayer(level, connection);
        player.setPos(number(data, "SpawnX", 0.5), number(data, "SpawnY", 64), number(data, "SpawnZ", 0.5));
        connection.addPlayerInfo(new PlayerInfo(player.getUUID(), 0));
        level.addEntity(player);
        GameType type = gameType(data);
        minecraft.level = level;
        minecraft.player = player;
        minecraft.gameMode = new MultiPlayerGameMode(type);
        minecraft.setConnection(connection);
        minecraft.gui.setScreen(null);
        LOG.info("Opened world {} ({}), player {}", levelId, type, player);
    }

    private static GameType gameType(Properties data) {
        try {
            return GameType.valueOf(data.getProperty("GameType", GameType.SURVIVAL.name()));
        } catch (IllegalArgumentException e) {
            return GameType.SURVIVAL;
        }
    }

    private static double number(Properties data, String key, double fallback) {
        try {
            return Double.parseDouble(data.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

/*
 * Stand-in for Minecraft's LevelSettings: name, game mode, difficulty, commands and data of a new
 * world.
 */
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

/**
 * There are no game rules here; Minecraft's LevelSettings also carries the new world's game rules.
 */
public final class LevelSettings {
    private final String levelName;
    private final GameType gameType;
    private final DifficultySettings difficultySettings;
    private final boolean allowCommands;
    private final WorldDataConfiguration dataConfiguration;

    public LevelSettings(String levelName, GameType gameType, DifficultySettings difficultySettings,
                         boolean allowCommands, WorldDataConfiguration dataConfiguration) {
        this.levelName = levelName;
        this.gameType = gameType;
        this.difficultySettings = difficultySettings;
        this.allowCommands = allowCommands;
        this.dataConfiguration = dataConfiguration;
    }

    public String levelName() { return levelName; }

    public GameType gameType() { return gameType; }

    public DifficultySettings difficultySettings() { return difficultySettings; }

    public boolean allowCommands() { return allowCommands; }

    public WorldDataConfiguration getDataConfiguration() { return dataConfiguration; }

    public record DifficultySettings(Difficulty difficulty, boolean hardcore, boolean locked) {}
}

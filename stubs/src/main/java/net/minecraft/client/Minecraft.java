/*
 * Stand-in for Minecraft's Minecraft: the one client. It holds the GUI, options, font, window,
 * textures, sounds, resource packs, the open level and its local player, and the game directory
 * with config/, resourcepacks/, saves/ and screenshots/. A tick runs the queued tasks, the key
 * mappings, the screen's tick and the END_CLIENT_TICK listeners; a frame draws the world view, HUD
 * and screen into an image. The launcher runs 20 ticks a second; tests call runTick() (one tick,
 * one frame).
 */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.storage.LevelStorageSource;

public class Minecraft {

    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Gui gui;
    public final Font font;
    public final GameRenderer gameRenderer;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public final ParticleEngine particleEngine = new ParticleEngine();

    private final Path resourcePackDirectory;
    private final Window window;
    private final TextureManager textureManager;
    private final SoundManager soundManager;
    private final VanillaPackResources vanillaPackResources;
    private final PackRepository resourcePackRepository;
    private final LevelStorageSource levelSource;
    private final RenderTarget mainRenderTarget;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Queue<Long> frameTimes = new ArrayDeque<>();
    private ClientPacketListener connection;
    private Consumer<BufferedImage> frameListener = img -> {};
    private volatile boolean running = true;
    private double mouseX, mouseY;
    private int fps;

    public Minecraft(Path gameDir, int width, int height) {
        instance = this;
        this.gameDirectory = gameDir.toFile();
        for (String sub : new String[]{"config", "resourcepacks", "saves", "screenshots"}) {
            try {
                Files.createDirectories(gameDir.resolve(sub));
            } catch (IOException e) {
                throw new IllegalStateException("game directory not writable: " + gameDir, e);
            }
        }
        this.resourcePackDirectory = gameDir.resolve("resourcepacks");
        this.options = new Options(gameDir);
        this.window = new Window(width, height);
        this.font = new Font();
        this.textureManager = new TextureManager();
        this.soundManager = new SoundManager();
        this.vanillaPackResources = new VanillaPackResources();
        this.resourcePackRepository = new PackRepository(resourcePackDirectory);
        this.levelSource = new LevelStorageSource(gameDir.resolve("saves"));
        this.gameRenderer = new GameRenderer(this);
        this.mainRenderTarget = new RenderTarget(width, height);
        this.gui = new Gui(this);
        resourcePackRepository.reload();
        resourcePackRepository.setSelected(options.resourcePacks);
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }

    public TextureManager getTextureManager() { return textureManager; }

    public SoundManager getSoundManager() { return soundManager; }

    public VanillaPackResources getVanillaPackResources() { return vanillaPackResources; }

    public PackRepository getResourcePackRepository() { return resourcePackRepository; }

    public Path getResourcePackDirectory() { return resourcePackDirectory; }

    public LevelStorageSource getLevelSource() { return levelSource; }

    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this, levelSource); }

    public ClientPacketListener getConnection() { return connection; }

    /** Host: set by the world stand-in while a level is open. */
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    /** The last frame drawn, as the screenshot code reads it. */
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    public int getFps() { return fps; }

    /** Queues a task for the client thread; it runs at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Ends the client loop; the launcher then exits the JVM. */
    public void stop() {
        running = false;
    }

    public boolean isRunning() { return running; }

    /**
     * Reloads resources: the loading overlay is shown until the next tick, which logs the packs
     * that are now enabled, in load order.
     */
    public CompletableFuture<Void> reloadResourcePacks() {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Overlay loading = new Overlay();
        gui.setOverlay(loading);
        execute(() -> {
            System.out.println("[Minecraft] Reloading resources, enabled packs: "
                    + String.join(", ", resourcePackRepository.getSelectedIds()));
            if (gui.overlay() == loading) gui.setOverlay(null);
            done.complete(null);
        });
        return done;
    }

    /** Host: one tick and one frame; the launcher's loop and tests step the client with it. */
    public void runTick() {
        tick();
        render(0f);
    }

    /** Host: one client tick. */
    public void tick() {
        Runnable task;
        int queued = tasks.size();
        // Only tasks queued before this tick started run now; tasks they queue wait for the next.
        for (int i = 0; i < queued && (task = tasks.poll()) != null; i++) task.run();
        handleKeybinds();
        gui.tick();
        gameRenderer.tick();
        if (level != null) level.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void handleKeybinds() {
        // Attack and use clicks outside screens go to the world stand-in; in menus they are dropped.
        while (options.keyAttack.consumeClick()) {
            if (gui.screen() == null && player != null) startAttack();
        }
        while (options.keyUse.consumeClick()) {
            if (gui.screen() == null && player != null) startUseItem();
        }
    }

    private void startAttack() { gameRenderer.attack(); }

    private void startUseItem() { gameRenderer.use(); }

    /** Host: draws one frame (world view, HUD, screen, overlay) and keeps it as the last frame. */
    public BufferedImage render(float partialTick) {
        BufferedImage img = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(img, (float) window.getGuiScale());
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), 0xFF000000);
        gameRenderer.extractWorld(g, partialTick);
        double scale = window.getGuiScale();
        gui.extractRenderState(g, (int) (mouseX / scale), (int) (mouseY / scale), runsNormally -> partialTick);
        mainRenderTarget.setImage(img);
        countFrame();
        frameListener.accept(img);
        return img;
    }

    private void countFrame() {
        long now = System.nanoTime();
        frameTimes.add(now);
        while (!frameTimes.isEmpty() && now - frameTimes.peek() > 1_000_000_000L) frameTimes.poll();
        fps = frameTimes.size();
    }

    /** Host: the mouse position in window pixels, as the input last reported it. */
    public void setMousePos(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    public double mouseX() { return mouseX; }

    public double mouseY() { return mouseY; }

    /** Host: the window stand-in shows every finished frame. */
    public void setFrameListener(Consumer<BufferedImage> listener) { this.frameListener = listener; }
}

/*
 * Fabric Loader's part and the client's main: finds the mods by their fabric.mod.json, answers
 * FabricLoader, makes the client, calls the mods' client entrypoints, fires CLIENT_STARTED and
 * runs the loop: 20 ticks a second, a frame after each tick (more often with a window, which then
 * shows them). Mixins are applied by the agent (MixinAgent), which must be on the JVM.
 *
 * Start: java -javaagent:<stubs jar> -cp <mod>:<stubs jar>:<libs> standin.launch.Launcher
 *        [--gameDir run] [--width 1280] [--height 720] [--world NAME]
 * --world opens saves/NAME after the start, or creates it (creative, peaceful) as the game's
 * singleplayer menu would.
 * Tests: Launcher.boot(gameDir) once, then Minecraft.getInstance().runTick() to step the client.
 */
package standin.launch;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public final class Launcher {

    private static final long TICK_NANOS = 50_000_000L;
    private static final long FRAME_NANOS = 16_666_667L;

    private static Loader loader;
    private static Minecraft client;
    /** Input events from the window, run on the client thread before each frame. */
    private static final Queue<Runnable> INPUT = new ConcurrentLinkedQueue<>();

    private Launcher() {}

    public static FabricLoader loader() {
        if (loader == null) throw new IllegalStateException("FabricLoader asked before the launcher booted the client");
        return loader;
    }

    /**
     * Loads the mods into a new client on gameDir: reads their fabric.mod.json, creates the
     * client, calls the client entrypoints and fires CLIENT_STARTED. Does not loop. A second call
     * returns the client made by the first.
     */
    public static synchronized Minecraft boot(Path gameDir) {
        return boot(gameDir, 1280, 720);
    }

    public static synchronized Minecraft boot(Path gameDir, int width, int height) {
        if (client != null) return client;
        if (!"true".equals(System.getProperty(MixinAgent.ACTIVE_PROPERTY))) {
            throw new IllegalStateException("mixins are not applied: start the JVM with -javaagent:<zillaastyles-stubs jar>");
        }
        Path dir = gameDir.toAbsolutePath().normalize();
        loader = new Loader(dir, ModJson.scan());
        Minecraft mc = new Minecraft(dir, width, height);
        for (ModJson mod : loader.mods()) {
            System.out.println("[Launcher] Loading " + mod.id() + " " + mod.version());
            for (String entry : mod.clientEntrypoints()) {
                try {
                    Object o = Class.forName(entry, true, ClassLoader.getSystemClassLoader())
                            .getDeclaredConstructor().newInstance();
                    ((ClientModInitializer) o).onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("client entrypoint " + entry + " of " + mod.id() + " failed", e);
                }
            }
        }
        client = mc;
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
        return mc;
    }

    /** Queues an input event for the client thread (the window calls this). */
    static void post(Runnable event) {
        INPUT.add(event);
    }

    public static void main(String[] args) {
        Path gameDir = Path.of("run");
        int width = 1280, height = 720;
        String world = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                case "--width" -> width = Integer.parseInt(args[i + 1]);
                case "--height" -> height = Integer.parseInt(args[i + 1]);
                case "--world" -> world = args[i + 1];
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        int code = 0;
        GameWindow window = null;
        try {
            Minecraft mc = boot(gameDir, width, height);
            if (world != null) openWorld(mc, world);
            if (!GraphicsEnvironment.isHeadless()) {
                window = GameWindow.open(mc);
            } else {
                System.out.println("[Launcher] No display: running headless");
            }
            loop(mc, window != null);
            System.out.println("[Launcher] Stopping");
        } catch (Throwable t) {
            System.err.println("[Launcher] The client crashed:");
            t.printStackTrace();
            code = 1;
        } finally {
            if (window != null) window.close();
        }
        System.exit(code);
    }

    private static void openWorld(Minecraft mc, String name) {
        WorldOpenFlows flows = mc.createWorldOpenFlows();
        if (mc.getLevelSource().levelExists(name)) {
            flows.openWorld(name, () -> System.err.println("[Launcher] World " + name + " could not be opened"));
        } else {
            LevelSettings settings = new LevelSettings(name, GameType.CREATIVE,
                    new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, false, false),
                    true, WorldDataConfiguration.DEFAULT);
            flows.createFreshLevel(name, settings, WorldOptions.defaultWithRandomSeed(),
                    WorldPresets::createNormalWorldDimensions, null);
        }
    }

    private static void loop(Minecraft mc, boolean windowed) throws InterruptedException {
        long nextTick = System.nanoTime();
        while (mc.isRunning()) {
            Runnable event;
            while ((event = INPUT.poll()) != null) event.run();
            long now = System.nanoTime();
            // A client far behind (e.g. after a pause in a debugger) skips ticks instead of racing.
            if (now - nextTick > 20 * TICK_NANOS) nextTick = now;
            while (now >= nextTick && mc.isRunning()) {
                mc.tick();
                nextTick += TICK_NANOS;
            }
            if (!mc.isRunning()) break;
            float partialTick = 1f - (float) (nextTick - now) / TICK_NANOS;
            mc.render(Math.max(0f, Math.min(1f, partialTick)));
            long wakeUp = windowed ? Math.min(nextTick, System.nanoTime() + FRAME_NANOS) : nextTick;
            long sleep = wakeUp - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
        }
    }
}

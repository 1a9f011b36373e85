/*
 * Fabric Loader's part: the Mixin library's log, written to stderr. Debug and trace lines are
 * shown only with -Dstandin.mixin.debug=true.
 */
package standin.launch;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

final class StderrLogger extends LoggerAdapterAbstract {

    private static final boolean DEBUG = Boolean.getBoolean("standin.mixin.debug");

    StderrLogger(String name) {
        super(name);
    }

    @Override
    public String getType() { return "stderr"; }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        if (!enabled(level)) return;
        FormattedMessage m = new FormattedMessage(message, params);
        System.err.println("[" + getId() + "/" + level + "] " + m.getMessage());
        if (m.hasThrowable()) m.getThrowable().printStackTrace();
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (!enabled(level)) return;
        System.err.println("[" + getId() + "/" + level + "] " + message);
        if (t != null) t.printStackTrace();
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }

    private static boolean enabled(Level level) {
        return DEBUG || (level != Level.DEBUG && level != Level.TRACE);
    }
}

/*
 * Fabric Loader's part: the java agent that applies the mods' mixins for real. It starts the
 * Mixin library, adds every mixin config the mods' fabric.mod.json names, moves the environment
 * to the DEFAULT phase and passes each class the system class loader defines through Mixin's
 * transformer. A class whose mixins fail is not loaded: its bytes are replaced by an invalid
 * class file, so the load throws ClassFormatError after the cause was printed.
 */
package standin.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

public final class MixinAgent {

    /** Set once the transformer is in place; the launcher refuses to start without it. */
    public static final String ACTIVE_PROPERTY = "standin.mixin.agent";

    private static final String[] SKIPPED = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.", "org.slf4j.", "org.junit.", "org.apache.maven.", "standin.launch."
    };

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        MixinBootstrap.init();
        for (ModJson mod : ModJson.scan()) {
            for (String config : mod.mixinConfigs()) Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformerFactory factory = StandinMixinService.transformerFactory();
        if (factory == null) throw new IllegalStateException("Mixin offered no transformer factory");
        IMixinTransformer transformer = factory.createTransformer();
        inst.addTransformer(new Transformer(transformer));
        System.setProperty(ACTIVE_PROPERTY, "true");
    }

    private static final class Transformer implements ClassFileTransformer {

        private final IMixinTransformer transformer;

        Transformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (internalName == null || redefined != null || loader != ClassLoader.getSystemClassLoader()) return null;
            String name = internalName.replace('/', '.');
            for (String prefix : SKIPPED) {
                if (name.startsWith(prefix)) return null;
            }
            StandinMixinService.classLoaded(name);
            try {
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                System.err.println("[MixinAgent] Mixins could not be applied to " + name + "; the class is not loaded:");
                t.printStackTrace();
                System.err.flush();
                return new byte[] {0};
            }
        }
    }
}

/*
 * Stand-in for the Modrinth hosts as the network shows them: writes a hosts file that maps
 * api.modrinth.com and cdn.modrinth.com to 127.0.0.1 and makes a self-signed certificate for both
 * names (keytool), a key store for the server and a trust store for the client JVM.
 */
package standin.modrinth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ModrinthSetup {
    public static final String API_HOST = "api.modrinth.com";
    public static final String CDN_HOST = "cdn.modrinth.com";
    /** Password of both stores; they only ever hold the stand-in's own certificate. */
    public static final String PASSWORD = "standin";
    public static final String ALIAS = "modrinth-standin";

    /** The files in one work folder. */
    public record WorkFiles(Path dir, Path hosts, Path keyStore, Path trustStore, Path certificate) {}

    private ModrinthSetup() {}

    public static WorkFiles files(Path dir) {
        Path d = dir.toAbsolutePath().normalize();
        return new WorkFiles(d, d.resolve("hosts"), d.resolve("server.p12"), d.resolve("truststore.p12"),
                d.resolve("modrinth.pem"));
    }

    /**
     * Writes the hosts file and, unless all three exist already, the key store, the certificate (PEM)
     * and the trust store.
     */
    public static WorkFiles prepare(Path dir) throws IOException {
        WorkFiles f = files(dir);
        Files.createDirectories(f.dir());
        StringBuilder hosts = new StringBuilder("# Modrinth stand-in: both hosts on loopback\n")
                .append("127.0.0.1 ").append(API_HOST).append(' ').append(CDN_HOST).append('\n')
                .append("127.0.0.1 localhost\n")
                .append("::1 localhost\n");
        // With a hosts file every lookup goes through it; the machine's own name keeps getLocalHost working.
        Path hostname = Path.of("/proc/sys/kernel/hostname");
        if (Files.isReadable(hostname)) {
            String name = Files.readString(hostname).trim();
            if (!name.isEmpty() && !name.equals("localhost")) hosts.append("127.0.0.1 ").append(name).append('\n');
        }
        Files.writeString(f.hosts(), hosts, StandardCharsets.US_ASCII);

        if (!Files.exists(f.keyStore()) || !Files.exists(f.trustStore()) || !Files.exists(f.certificate())) {
            Files.deleteIfExists(f.keyStore());
            Files.deleteIfExists(f.trustStore());
            Files.deleteIfExists(f.certificate());
            keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + API_HOST + ", O=Modrinth stand-in",
                    "-ext", "SAN=dns:" + API_HOST + ",dns:" + CDN_HOST,
                    "-keystore", f.keyStore().toString(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", ALIAS, "-keystore", f.keyStore().toString(),
                    "-storetype", "PKCS12", "-storepass", PASSWORD, "-file", f.certificate().toString());
            keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", f.certificate().toString(),
                    "-keystore", f.trustStore().toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        return f;
    }

    /** The system properties a client JVM needs to reach the stand-in under the real names. */
    public static List<String> jvmFlags(WorkFiles f) {
        List<String> out = new ArrayList<>();
        out.add("-Djdk.net.hosts.file=" + f.hosts());
        out.add("-Djavax.net.ssl.trustStore=" + f.trustStore());
        out.add("-Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        return out;
    }

    /**
     * Prepares the folder and sets the properties in this JVM where they are not set yet. That only
     * takes effect before the first host name lookup (jdk.net.hosts.file) and the first TLS connection
     * (trust store); a property already set to another file is an error.
     */
    public static WorkFiles configure(Path dir) throws IOException {
        WorkFiles f = prepare(dir);
        use("jdk.net.hosts.file", f.hosts());
        use("javax.net.ssl.trustStore", f.trustStore());
        if (System.getProperty("javax.net.ssl.trustStorePassword") == null) {
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        }
        return f;
    }

    private static void use(String key, Path file) {
        String set = System.getProperty(key);
        if (set == null) {
            System.setProperty(key, file.toString());
        } else if (!Path.of(set).toAbsolutePath().normalize().equals(file)) {
            throw new IllegalStateException(key + " is " + set + ", the Modrinth stand-in needs " + file);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out.trim());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
    }
}

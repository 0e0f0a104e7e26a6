package cz.l2p.afkshop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the plug-in, loaded from target/classes as the stand-in server loads a jar, and reads what
 * the server prints for console lines.
 */
abstract class ServerTest {

    /** admin makes the zone "market" from -10 60 -10 to 10 64 10 and sets the shop spot at 1 64 1. */
    static final String[] ZONE = {"join admin", "op admin", "move admin 10 64 10", "cmd admin /shopzone pos1",
        "move admin -10 60 -10", "cmd admin /shopzone pos2", "cmd admin /shopzone create market",
        "move admin 1 64 1", "cmd admin /shopzone setspot"};
    /** alice, at 2 64 2, puts 10 diamonds into the setup inventory and prices them at 2,5. */
    static final String[] SETUP = {"join alice", "move alice 2 64 2", "give alice DIAMOND 10", "cmd alice /shopstart",
        "click alice 45", "click alice 0", "click alice 0", "chat alice 2,5"};
    /** The zone, then alice's shop open; bob, with $100, has its browse inventory open. */
    static final String[] SHOP = lines(ZONE, SETUP, new String[] {"click alice 40",
        "join bob", "money bob 100", "rightclick bob 2 65 2"});

    @TempDir
    File root;
    StandInServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Starts the server with the plug-in and returns what it printed. */
    String start(String... options) throws Exception {
        int from = out.size();
        server = new StandInServer(root, new PrintStream(out, true, StandardCharsets.UTF_8), options);
        server.loadPlugin(new File("target/classes").toURI().toURL());
        return printedSince(from);
    }

    /** Runs the console lines and returns what they printed. */
    String run(String... lines) {
        int from = out.size();
        for (String line : lines) server.run(line);
        return printedSince(from);
    }

    private String printedSince(int from) {
        byte[] all = out.toByteArray();
        return new String(Arrays.copyOfRange(all, from, all.length), StandardCharsets.UTF_8);
    }

    File dataFile(String name) {
        return new File(root, "plugins/L2PAFKShop/" + name);
    }

    @AfterEach
    void stop() {
        if (server != null) server.run("stop");
    }

    static String[] lines(String[]... parts) {
        return Stream.of(parts).flatMap(Stream::of).toArray(String[]::new);
    }

    static void assertHas(String output, String... parts) {
        for (String part : parts) assertTrue(output.contains(part), "no \"" + part + "\" in:\n" + output);
    }

    static void assertLacks(String output, String... parts) {
        for (String part : parts) assertTrue(!output.contains(part), "\"" + part + "\" in:\n" + output);
    }

    /** The UUID of the first entity line that contains the text. */
    static String entityId(String entities, String text) {
        Matcher m = Pattern.compile("entity (\\S+) [^\\n]*" + Pattern.quote(text)).matcher(entities);
        assertTrue(m.find(), "no entity with " + text + " in:\n" + entities);
        return m.group(1);
    }
}

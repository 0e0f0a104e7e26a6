/*
 * Edits the plugin's files on disk and checks what /shopreload reads back: changed messages, zones
 * and the configured language. It also checks that auto language follows each client's locale with
 * the default as fallback, and that a key missing from every language names itself.
 */
package cz.l2p.afkshop;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LanguageAndReloadTest extends ServerTest {

    /**
     * Replaces every occurrence of the text in the data file. A missing file makes readString
     * throw.
     */
    void edit(String file, String from, String to) throws IOException {
        Path path = dataFile(file).toPath();
        Files.writeString(path, Files.readString(path).replace(from, to));
    }

    @Test
    void reloadReadsConfigLanguagesAndZonesFromDisk() throws Exception {
        start();
        run(ZONE);
        edit("lang/en.yml", "There are no open shops.", "Nothing is open.");
        // Rewriting zones.yml drops market entirely, so after the reload only plaza exists.
        Files.writeString(dataFile("zones.yml").toPath(),
            "zones:\n  plaza: {world: world, minX: 100, minY: 60, minZ: 100, maxX: 110, maxY: 70, maxZ: 110}\n");
        String out = run("cmd admin /shopreload", "cmd admin /shoplist", "cmd admin /shopzone set market",
            "cmd admin /shopzone set plaza");
        assertHas(out, "Config, languages and zones reloaded.", "Nothing is open.", "Zone §emarket§c doesn't exist.",
            "Active shop zone set to §eplaza");
        // A fixed language applies to every sender, the console included, which in auto mode would
        // get the default.
        edit("config.yml", "language: auto", "language: cs");
        assertHas(run("cmd admin /shopreload", "cmd admin /shoplist", "cmd console /shoplist"),
            "[to admin] §7Žádné obchody nejsou otevřené.", "[to CONSOLE] §7Žádné obchody nejsou otevřené.");
    }

    @Test
    void eachPlayerGetsTheLanguageOfTheirClientElseTheDefault() throws Exception {
        start();
        String[] ask = {"cmd bob /shopstop", "cmd dave /shopstop", "cmd erin /shopstop"};
        // cs_cz maps to cs. dave's de_de has no de.yml and falls back to en, and en_gb maps to en.
        String out = run(lines(new String[] {"join bob cs_cz", "join dave de_de", "join erin en_gb"}, ask));
        assertHas(out, "[to bob] §cNemáš otevřený žádný obchod.", "[to dave] §cYou have no open shop.",
            "[to erin] §cYou have no open shop.");
        edit("config.yml", "default-language: en", "default-language: cs");
        // After reload the new default makes dave Czech, but erin stays English because en.yml
        // exists.
        out = run(lines(new String[] {"join admin", "op admin", "cmd admin /shopreload"}, ask));
        assertHas(out, "[to dave] §cNemáš otevřený", "[to erin] §cYou have no open shop.");
    }

    @Test
    void aTextMissingFromALanguageComesFromTheDefaultOneOrNamesTheMissingKey() throws Exception {
        start();
        // Renaming the key removes it from Czech only, so bob's text comes from en.
        edit("lang/cs.yml", "  shop-no-active:", "  unused:");
        String out = run("join bob cs_cz", "join admin", "op admin", "cmd admin /shopreload", "cmd bob /shopstop");
        assertHas(out, "[to bob] §cYou have no open shop.");
        // With the key gone from both files, the fallback chain ends in the missing-message
        // notice.
        edit("lang/en.yml", "  shop-no-active:", "  unused:");
        assertHas(run("cmd admin /shopreload", "cmd bob /shopstop"), "[to bob] §cMissing message: shop-no-active");
    }
}

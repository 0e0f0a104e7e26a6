package cz.l2p.afkshop.lang;

import cz.l2p.afkshop.L2PAFKShop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * All player-facing text, read from lang/*.yml in the data folder. Each file holds a "messages"
 * section, a "gui" section and a "setup-instructions" list. The sender's language is "language"
 * from the config; "auto" takes a player's client locale (cs_cz gives cs). Anything missing falls
 * back to "default-language".
 */
public class LanguageManager {

    private static final String[] BUNDLED = {"en", "cs"};

    private final L2PAFKShop plugin;
    private final Map<String, YamlConfiguration> languages = new HashMap<>();

    public LanguageManager(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    /** Writes the bundled language files when absent, then (re)reads every file in lang/. */
    public void load() {
        File dir = new File(plugin.getDataFolder(), "lang");
        for (String code : BUNDLED) {
            if (!new File(dir, code + ".yml").exists()) plugin.saveResource("lang/" + code + ".yml", false);
        }
        languages.clear();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        if (files == null) return;
        for (File file : files) {
            String code = file.getName().substring(0, file.getName().length() - 4).toLowerCase(Locale.ROOT);
            languages.put(code, YamlConfiguration.loadConfiguration(file));
        }
    }

    public String message(CommandSender sender, String key, String... replacements) {
        String text = text(sender, "messages." + key);
        if (text == null) return L2PAFKShop.colorize("&cMissing message: " + key);
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return L2PAFKShop.colorize(text);
    }

    public String gui(Player player, String key, String fallback) {
        String text = text(player, "gui." + key);
        return L2PAFKShop.colorize(text != null ? text : fallback);
    }

    public List<String> setupInstructions(Player player) {
        YamlConfiguration lang = languages.get(languageOf(player));
        List<String> lines = new ArrayList<>();
        if (lang == null) return lines;
        for (String line : lang.getStringList("setup-instructions")) lines.add(L2PAFKShop.colorize(line));
        return lines;
    }

    public boolean matchesGuiPrefix(String title, String key) {
        return guiPrefix(title, key) != null;
    }

    public String extractAfterGuiPrefix(String title, String key) {
        String prefix = guiPrefix(title, key);
        return prefix != null ? title.substring(prefix.length()) : title;
    }

    /** The GUI text for the key, in any loaded language, that the title starts with. */
    private String guiPrefix(String title, String key) {
        for (YamlConfiguration lang : languages.values()) {
            String prefix = L2PAFKShop.colorize(lang.getString("gui." + key));
            if (!prefix.isEmpty() && title.startsWith(prefix)) return prefix;
        }
        return null;
    }

    /** The text at the path in the sender's language, else in the default language, else null. */
    private String text(CommandSender sender, String path) {
        YamlConfiguration lang = languages.get(languageOf(sender));
        String text = lang != null ? lang.getString(path) : null;
        if (text != null) return text;
        YamlConfiguration fallback = languages.get(defaultLanguage());
        return fallback != null ? fallback.getString(path) : null;
    }

    private String languageOf(CommandSender sender) {
        String lang = plugin.getConfig().getString("language", "auto").toLowerCase(Locale.ROOT);
        if (lang.equals("auto")) {
            if (!(sender instanceof Player player) || player.getLocale() == null) return defaultLanguage();
            lang = player.getLocale().toLowerCase(Locale.ROOT).split("_")[0];
        }
        return languages.containsKey(lang) ? lang : defaultLanguage();
    }

    private String defaultLanguage() {
        return plugin.getConfig().getString("default-language", "en").toLowerCase(Locale.ROOT);
    }
}

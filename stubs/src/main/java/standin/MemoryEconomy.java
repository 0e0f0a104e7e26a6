// The stand-in server program: a plain in-memory economy behind the Vault economy interface.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.OfflinePlayer;

final class MemoryEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    void setBalance(UUID player, double amount) { balances.put(player, amount); }

    @Override
    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    /**
     * Vault's withdrawPlayer returns an EconomyResponse; this one returns false for a negative
     * amount or too little money.
     */
    @Override
    public boolean withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0 || getBalance(player) < amount) return false;
        balances.put(player.getUniqueId(), getBalance(player) - amount);
        return true;
    }

    @Override
    public boolean depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) return false;
        balances.put(player.getUniqueId(), getBalance(player) + amount);
        return true;
    }

    /** "$12.50" */
    @Override
    public String format(double amount) { return String.format(Locale.ROOT, "$%.2f", amount); }
}

// Stand-in for Vault's economy API (net.milkbowl.vault.economy.Economy), written for this project's stand-in server.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    double getBalance(OfflinePlayer player);

    /** False, and no change, when the player has less than the amount. */
    boolean withdrawPlayer(OfflinePlayer player, double amount);

    boolean depositPlayer(OfflinePlayer player, double amount);

    String format(double amount);
}

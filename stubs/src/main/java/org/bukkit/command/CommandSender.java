// Stand-in for the Bukkit server API (org.bukkit.command.CommandSender), written for this project's stand-in server.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    boolean isOp();

    String getName();
}

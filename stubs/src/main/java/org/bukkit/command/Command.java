// Stand-in for the Bukkit server API (org.bukkit.command.Command), written for this project's stand-in server.
package org.bukkit.command;

public class Command {

    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
}

// Stand-in for the Bukkit server API (org.bukkit.event.block.Action), written for this project's stand-in server.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}

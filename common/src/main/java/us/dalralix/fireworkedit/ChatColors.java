/*
 * Pairs each of the sixteen Bukkit chat colors with an RGB value held as a java.awt.Color. Each
 * constant's name equals the name of its chat color, which UtilsTest asserts.
 */
package us.dalralix.fireworkedit;

import java.awt.Color;

import org.bukkit.ChatColor;

/**
 * Each chat color with the color that Minecraft's chat shows for it, for getClosestChatColor.
 */
public enum ChatColors {
    BLACK(0x000000, ChatColor.BLACK),
    DARK_BLUE(0x0000AA, ChatColor.DARK_BLUE),
    DARK_GREEN(0x00AA00, ChatColor.DARK_GREEN),
    DARK_AQUA(0x00AAAA, ChatColor.DARK_AQUA),
    DARK_RED(0xAA0000, ChatColor.DARK_RED),
    DARK_PURPLE(0xAA00AA, ChatColor.DARK_PURPLE),
    GOLD(0xFFAA00, ChatColor.GOLD),
    GRAY(0xAAAAAA, ChatColor.GRAY),
    DARK_GRAY(0x555555, ChatColor.DARK_GRAY),
    BLUE(0x5555FF, ChatColor.BLUE),
    GREEN(0x55FF55, ChatColor.GREEN),
    AQUA(0x55FFFF, ChatColor.AQUA),
    RED(0xFF5555, ChatColor.RED),
    LIGHT_PURPLE(0xFF55FF, ChatColor.LIGHT_PURPLE),
    YELLOW(0xFFFF55, ChatColor.YELLOW),
    WHITE(0xFFFFFF, ChatColor.WHITE);

    final Color color;
    final ChatColor chatColor;

    ChatColors(int rgb, ChatColor chatColor) {
        // new Color(int) keeps only the low 24 bits, so every color here is fully opaque.
        this.color = new Color(rgb);
        this.chatColor = chatColor;
    }
}

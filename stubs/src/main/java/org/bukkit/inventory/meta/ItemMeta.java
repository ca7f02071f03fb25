// A stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.inventory.meta;

public interface ItemMeta extends Cloneable {
    ItemMeta clone();
}

// A stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.command;

public abstract class Command {
}

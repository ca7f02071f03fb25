/*
 * Runs the fireworkedit command for a player holding a firework. onCommand checks the sender,
 * permission and argument count, then reads the held item's FireworkMeta and passes the lowercased
 * first argument to one of the FireworkMetaCommand handlers stored in the static effectCommands
 * map. Each handler checks its own arguments and builds a replacement FireworkEffect where needed.
 * It then writes the edited meta back onto the held ItemStack with setItemMeta and reports the
 * result through buildEffectInfo. Players type effect positions starting at 1, and handlers
 * convert them to 0-based list indexes. Type and colour words match enum names case-insensitively,
 * with or without underscores.
 */
package us.dalralix.fireworkedit;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;

public class EditCommand implements CommandExecutor {

    /**
     * The colour code comes before BOLD because in Minecraft chat a colour code clears any
     * formatting that precedes it, so the reverse order would lose the bold.
     */
    private static final String ACCENT = ChatColor.DARK_AQUA.toString() + ChatColor.BOLD;
    private static final ChatColor FAILED = ChatColor.GRAY;
    /**
     * Used to strip underscores from enum names so that a typed word like "lightblue" can match
     * LIGHT_BLUE.
     */
    private static final Pattern underscore = Pattern.compile("_", Pattern.LITERAL);
    /**
     * Maps a lowercase subcommand name to its handler; it is filled once in the static initializer
     * and only read afterwards.
     */
    private static final Map<String, FireworkMetaCommand> effectCommands;
    /**
     * args.get(0) is the subcommand name and is skipped. The first "flicker" and the first "trail"
     * set their flags, the first word naming a type becomes the type, and every word naming a dye
     * adds that dye's firework colour, duplicates included. Example: "add trail ball red blue"
     * gives type BALL, trail on, colours red and blue. If no type or no colour is found, it
     * returns null after messaging the player.
     */
    private static FireworkEffect buildEffectFromArgs(Player p, List<String> args) {
        FireworkEffect effect = null;
        FireworkEffect.Type type = null;
        List<Color> colors = new ArrayList<>();
        boolean flicker = false;
        boolean trail = false;

        if (args.size() > 1) {
            for (String arg : args.subList(1, args.size())) {
                if (!flicker && "flicker".equalsIgnoreCase(arg)) {
                    flicker = true;
                    continue;
                }
                if (!trail && "trail".equalsIgnoreCase(arg)) {
                    trail = true;
                    continue;
                }
                // Once a type is found, any later type words are ignored rather than replacing it.
                if (type == null) {
                    type = matchFireworkType(arg);
                }
                // Every remaining word is also checked as a colour, so the word that set the type
                // goes through this test too.
                DyeColor matched = matchDyeColorName(arg);
                if (matched != null) {
                    colors.add(matched.getFireworkColor());
                }
            }
        }
        // The type is checked first, so a command missing both the type and colours reports only
        // the missing type.
        if (type == null) {
            p.sendMessage(FAILED + "You must specify one of the following types:");
            StringBuilder sb = new StringBuilder();
            appendCommaSeparatedList(sb, FireworkEffect.Type.values());
            p.sendMessage(sb.toString());
        } else if (colors.isEmpty()) {
            p.sendMessage(FAILED + "You must specify at least one of the following colors:");
            StringBuilder sb = new StringBuilder();
            appendCommaSeparatedList(sb, DyeColor.values());
            p.sendMessage(sb.toString());
        } else {
            effect = FireworkEffect.builder().with(type).flicker(flicker).trail(trail).withColor(colors).build();
        }
        return effect;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("You must be a player.");
            return true;
        } else if(!sender.hasPermission("fireworkedit.use")) {
            sender.sendMessage(ChatColor.GRAY + "You don't have permission.");
            return true;
        } else if (args.length < 1) {
            showValidSubcommands(sender);
            return true;
        }
        Player p = (Player) sender;
        if (args.length > 0) {
            ItemStack hand = p.getInventory().getItemInMainHand();
            // The null check guards the Material comparison, and only firework items are edited.
            if (hand != null && hand.getType() == Material.FIREWORK) {
                // The cast depends on firework items carrying FireworkMeta. Handlers edit this
                // meta and then apply it with firework.setItemMeta.
                FireworkMeta meta = (FireworkMeta) hand.getItemMeta();
                // The list keeps the subcommand at index 0, so every handler reads its own
                // arguments starting at index 1.
                effectSubcommand(p, hand, meta, Arrays.asList(args));
                return true;
            }
            sender.sendMessage("You must be holding a firework.");
            return true;
        }
        return false;
    }
    /**
     * Returns the first DyeColor whose name matches, or null when nothing matches.
     */
    private static DyeColor matchDyeColorName(String colorName) {
        for (DyeColor dyeColor : DyeColor.values()) {
            if (matchesIgnoreCaseAndUnderscore(colorName, dyeColor.name())) {
                return dyeColor;
            }
        }
        return null;
    }
    private static FireworkEffect.Type matchFireworkType(String typeName) {
        for (FireworkEffect.Type type : FireworkEffect.Type.values()) {
            if (matchesIgnoreCaseAndUnderscore(typeName, type.name())) {
                return type;
            }
        }
        return null;
    }
    /**
     * Example: for LIGHT_BLUE, both "light_blue" and "LightBlue" match, because the second
     * comparison uses the name with its underscores removed.
     */
    private static boolean matchesIgnoreCaseAndUnderscore(String search, String enumName) {
        return enumName.equalsIgnoreCase(search) ||
            underscore.matcher(enumName).replaceAll("").equalsIgnoreCase(search);
    }
    /**
     * Copies the effect list, replaces the entry at index, then clears and re-adds the whole list
     * so the other effects keep their order. Callers check that index is between 0 and size-1
     * before calling, because set throws outside that range.
     */
    private static FireworkMeta setEffect(FireworkMeta meta, int index, FireworkEffect effect) {
        List<FireworkEffect> effects = new ArrayList<>(meta.getEffects());
        effects.set(index, effect);
        meta.clearEffects();
        meta.addEffects(effects);
        return meta;
    }
    /**
     * Words that name no dye are dropped silently, so "red foo blue" yields red and blue. The
     * toUpperCase call does not change the result because the match ignores case.
     */
    private static List<Color> matchDyeColorNames(List<String> names) {
        List<Color> colors = new ArrayList<>(names.size());
        for (String name : names) {
            DyeColor dyeColor = matchDyeColorName(name.toUpperCase());
            if (dyeColor != null) {
                colors.add(dyeColor.getFireworkColor());
            }
        }
        return colors;
    }
    /**
     * Puts separators only between elements, so [A, B, C] becomes "A, B, C". An empty array
     * appends nothing.
     */
    private static void appendCommaSeparatedList(StringBuilder sb, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            sb.append(values[i]);
            if (i < values.length - 1) {
                sb.append(", ");
            }
        }
    }
    /**
     * i is the 0-based effect index and is shown as i + 1. The result has lines for the heading,
     * for the type with " Flicker"/" Trail" after it, and for the colours. A fade-colour line is
     * added only when the effect has fade colours.
     */
    private static StringBuilder buildEffectInfo(int i, FireworkEffect effect) {
        StringBuilder sb = new StringBuilder(50);
        sb.append(ACCENT).append("Effect ").append(i + 1).append(":\n").append(ChatColor.RESET);
        sb.append(ACCENT).append("Type: ").append(ChatColor.RESET).append(effect.getType());
        if (effect.hasFlicker()) {
            sb.append(" Flicker");
        }
        if (effect.hasTrail()) {
            sb.append(" Trail");
        }
        sb.append('\n').append(ACCENT).append("Colors: ").append(ChatColor.RESET);
        addColorNames(effect.getColors(), sb);
        List<Color> fadeColors = effect.getFadeColors();
        if (!fadeColors.isEmpty()) {
            sb.append('\n').append(ACCENT).append("Fade Colors: ").append(ChatColor.RESET);
            addColorNames(fadeColors, sb);
        }
        return sb;
    }
    /**
     * The lookup lowercases the name, so "ADD" and "add" reach the same handler. An unknown name
     * shows the list of valid subcommands instead.
     */
    private void effectSubcommand(Player p, ItemStack stack, FireworkMeta meta, List<String> args) {
        String sub = args.get(0);
        FireworkMetaCommand command = effectCommands.get(sub.toLowerCase());
        if (command == null) {
            showValidSubcommands(p);
        } else {
            command.execute(p, stack, meta, args);
        }
    }
    /**
     * Keys come out in HashMap iteration order, not in the order they were registered.
     */
    private void showValidSubcommands(CommandSender sender) {
        sender.sendMessage(ACCENT + "Valid subcommands:");
        StringBuilder sb = new StringBuilder(50);
        appendCommaSeparatedList(sb, effectCommands.keySet().toArray());
        sender.sendMessage(sb.toString());
    }
    /**
     * Names each colour in three steps. An exact match with a dye's firework colour gives a
     * title-cased dye name, for example LIGHT_BLUE becomes "Light Blue". Failing that,
     * ColorUtils.getColorNameFromColor is asked for a name from the RGB value. If there is still
     * no name, the raw RGB integer is written. A chat colour from Utils.getClosestChatColor, when
     * non-null, is written before the name, and a RESET follows it.
     */
    private static void addColorNames(List<Color> colors, StringBuilder sb) {
        final DyeColor[] dyeColors = DyeColor.values();
        final Matcher underscore = Pattern.compile("_", Pattern.LITERAL).matcher("");
        // The loop calls next() before any hasNext() check, so it needs a non-empty list.
        // buildEffectInfo passes only effect colours and fade lists it has already found
        // non-empty.
        for (Iterator<Color> iterator = colors.iterator(); ; ) {
            Color color = iterator.next();
            ChatColor nearestChat = null;
            String colorName = null;
            for (DyeColor dyeColor : dyeColors) {
                if (color.equals(dyeColor.getFireworkColor())) {
                    // reset reuses one local Matcher for every dye instead of creating a new one
                    // for each name.
                    colorName = WordUtils.capitalizeFully(underscore.reset(dyeColor.name()).replaceAll(" "));
                    // The chat colour comes from the dye's getColor value, which can differ from
                    // the firework colour that matched on the line above.
                    nearestChat = Utils.getClosestChatColor(new java.awt.Color(dyeColor.getColor().asRGB()));
                    break;
                }
            }
            if (colorName == null) {
                java.awt.Color awtColor = new java.awt.Color(color.asRGB());
                colorName = ColorUtils.getColorNameFromColor(awtColor);
                nearestChat = Utils.getClosestChatColor(awtColor);
            }
            // no name found, just display the raw RGB int
            if (colorName == null) {
                // asRGB prints as a decimal integer, so pure red 0xFF0000 appears as 16711680.
                sb.append(color.asRGB());
            } else {
                if (nearestChat != null) {
                    sb.append(nearestChat);
                }
                sb.append(colorName).append(ChatColor.RESET);
            }

            // Breaking before the separator is appended means the list never ends with a trailing
            // ", ".
            if (!iterator.hasNext()) {
                break;
            }
            sb.append(", ");
        }
    }
    static {
        // type <position> <type>
        FireworkMetaCommand commandType = new FireworkMetaCommand() {
            // Replaces only the type of the effect at the given position and keeps its colours,
            // flicker, trail and fade colours. Positions must lie between 1 and getEffectsSize(),
            // so on a firework with no effects every position is rejected with "range from 1 to
            // 0".
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                if (args.size() < 2) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                // tryParse returns null for text that is not an integer, such as "two", instead of
                // throwing, so the null check below handles it.
                Integer posArg = Ints.tryParse(args.get(1));
                if (posArg == null) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                int effectsSize = meta.getEffectsSize();
                if (posArg > effectsSize || posArg < 1) {
                    p.sendMessage(FAILED + "Valid effect positions range from 1 to " + effectsSize + '.');
                    return;
                }
                // When the type word is missing, type is left null so that the same message
                // listing the valid types is shown.
                FireworkEffect.Type type = args.size() < 3 ? null : matchFireworkType(args.get(2));
                if (type == null) {
                    p.sendMessage(FAILED + "You must specify one of the following types:");
                    StringBuilder sb = new StringBuilder();
                    appendCommaSeparatedList(sb, FireworkEffect.Type.values());
                    p.sendMessage(sb.toString());
                    return;
                }
                // Converts the 1-based position to the 0-based list index; position 1 becomes
                // index 0.
                int index = posArg - 1;
                FireworkEffect effectOld = meta.getEffects().get(index);
                FireworkEffect effectNew = FireworkEffect.builder()
                    .withColor(effectOld.getColors())
                    .flicker(effectOld.hasFlicker())
                    .trail(effectOld.hasTrail())
                    .with(type)
                    .withFade(effectOld.getFadeColors())
                    .build();
                // setEffect returns the same meta after editing it, and it must be set back on the
                // item for the change to apply to the held firework.
                firework.setItemMeta(setEffect(meta, index, effectNew));
                p.sendMessage(ACCENT + "Updated type of effect " + posArg + "!");
                p.sendMessage(buildEffectInfo(index, effectNew).toString());
            }
        };

        // power <power>
        FireworkMetaCommand commandPower = new FireworkMetaCommand() {
            // Sets the flight power, accepting only integers from 1 to 3; for example, 0 and 4 are
            // both rejected with a message.
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                if (args.size() > 1) {
                    Integer power = Ints.tryParse(args.get(1));
                    if (power != null) {
                        if (power > 3) {
                            p.sendMessage(FAILED + "Power cannot be greater than 3.");
                        } else if (power < 1) {
                            p.sendMessage(FAILED + "Power cannot be less than 1.");
                        } else {
                            meta.setPower(power);
                            p.sendMessage(ACCENT + "Power set to " + power + ".");
                            // The meta is written back only on the valid branch, so a rejected
                            // value leaves the item unchanged.
                            firework.setItemMeta(meta);
                        }
                    }
                } else {
                    p.sendMessage(FAILED + "Specify the power to set.");
                }
            }
        };

        // list
        FireworkMetaCommand commandList = new FireworkMetaCommand() {
            // Sends each effect as its own message, numbered from 1 in list order.
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                List<FireworkEffect> effects = meta.getEffects();
                if (effects.isEmpty()) {
                    p.sendMessage(FAILED + "This firework doesn't have any effects.");
                } else {
                    for (int i = 0; i < effects.size(); i++) {
                        FireworkEffect effect = effects.get(i);
                        StringBuilder sb = buildEffectInfo(i, effect);
                        p.sendMessage(sb.toString());
                    }
                }
            }
        };

        // add [flicker] [trail] <type> <colors...>
        FireworkMetaCommand commandAdd = new FireworkMetaCommand() {
            // Appends a new effect to the end of the list. effectsSize is read before addEffect,
            // so it equals the new effect's 0-based index; with two existing effects, the new one
            // is shown as "Effect 3".
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                FireworkEffect effect = buildEffectFromArgs(p, args);
                if (effect != null) {
                    int effectsSize = meta.getEffectsSize();
                    meta.addEffect(effect);
                    firework.setItemMeta(meta);
                    p.sendMessage(buildEffectInfo(effectsSize, effect).toString());
                }
            }
        };

        // set <position> [flicker] [trail] <type> <colors...>
        FireworkMetaCommand commandSet = new FireworkMetaCommand() {
            // Replaces the whole effect at the given position with one parsed from the remaining
            // words. The position number is passed into buildEffectFromArgs as well, and being a
            // number it matches no type or colour name. The new effect has no fade colours,
            // because buildEffectFromArgs never sets any.
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                if (args.size() < 2) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                Integer posArg = Ints.tryParse(args.get(1));
                if (posArg == null) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                int effectsSize = meta.getEffectsSize();
                if (posArg > effectsSize || posArg < 1) {
                    p.sendMessage(FAILED + "Valid effect positions range from 1 to " + effectsSize + '.');
                } else {
                    // The position is checked before parsing, so an out-of-range position never
                    // leads to type or colour messages.
                    FireworkEffect effect = buildEffectFromArgs(p, args);
                    if (effect != null) {
                        int index = posArg - 1;
                        firework.setItemMeta(setEffect(meta, index, effect));
                        p.sendMessage(ACCENT + "Updated effect " + posArg + "!");
                        p.sendMessage(buildEffectInfo(index, effect).toString());
                    }
                }
            }
        };

        // remove <position>
        FireworkMetaCommand commandRemove = new FireworkMetaCommand() {
            // Deletes the effect at the given position and shows it afterwards, using its old
            // position number in the header.
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                if (args.size() < 2) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                Integer posArg = Ints.tryParse(args.get(1));
                if (posArg == null) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                int effectsSize = meta.getEffectsSize();
                if (posArg > effectsSize || posArg < 1) {
                    p.sendMessage(FAILED + "Valid effect positions range from 1 to " + effectsSize + '.');
                } else {
                    int index = posArg - 1;
                    // The effect is fetched before removeEffect so that its details can still be
                    // displayed once it has been removed.
                    FireworkEffect removedEffect = meta.getEffects().get(index);
                    meta.removeEffect(index);
                    firework.setItemMeta(meta);
                    p.sendMessage(ACCENT + "Removed effect at position " + posArg);
                    p.sendMessage(buildEffectInfo(index, removedEffect).toString());
                }
            }
        };

        // color <position> <colors...>
        FireworkMetaCommand commandColor = new FireworkMetaCommand() {
            // Replaces the main colours of the effect at the given position with the dye words
            // from index 2 onward, and keeps its type, flicker, trail and fade colours.
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                if (args.size() < 2) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                Integer posArg = Ints.tryParse(args.get(1));
                if (posArg == null) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                int effectsSize = meta.getEffectsSize();
                if (posArg > effectsSize || posArg < 1) {
                    p.sendMessage(FAILED + "Valid effect positions range from 1 to " + effectsSize + '.');
                    return;
                }

                // colors stays null when no colour words follow the position, which leads to the
                // same message as a list with no recognised dyes.
                List<Color> colors = null;
                if (args.size() >= 3) {
                    colors = matchDyeColorNames(args.subList(2, args.size()));
                }
                if (colors == null || colors.isEmpty()) {
                    p.sendMessage(FAILED + "You must specify at least one of the following colors:");
                    StringBuilder sb = new StringBuilder();
                    appendCommaSeparatedList(sb, DyeColor.values());
                    p.sendMessage(sb.toString());
                    return;
                }
                int index = posArg - 1;
                FireworkEffect effectOld = meta.getEffects().get(index);
                FireworkEffect effectNew = FireworkEffect.builder()
                    .withColor(colors)
                    .flicker(effectOld.hasFlicker())
                    .trail(effectOld.hasTrail())
                    .with(effectOld.getType())
                    .withFade(effectOld.getFadeColors())
                    .build();
                firework.setItemMeta(setEffect(meta, index, effectNew));
                p.sendMessage(ACCENT + "Updated color of effect " + posArg + "!");
                p.sendMessage(buildEffectInfo(index, effectNew).toString());

            }
        };

        // fade <position> <colors...>
        FireworkMetaCommand commandFade = new FireworkMetaCommand() {
            // Replaces the fade colours of the effect at the given position with the dye words
            // from index 2 onward, and keeps its main colours, type, flicker and trail.
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                if (args.size() < 2) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                Integer posArg = Ints.tryParse(args.get(1));
                if (posArg == null) {
                    p.sendMessage(FAILED + "Specify an effect position.");
                    return;
                }
                int effectsSize = meta.getEffectsSize();
                if (posArg > effectsSize || posArg < 1) {
                    p.sendMessage(FAILED + "Valid effect positions range from 1 to " + effectsSize + '.');
                    return;
                }

                List<Color> colors = null;
                if (args.size() >= 3) {
                    colors = matchDyeColorNames(args.subList(2, args.size()));
                }
                if (colors == null || colors.isEmpty()) {
                    p.sendMessage(FAILED + "You must specify one of the following colors:");
                    StringBuilder sb = new StringBuilder();
                    appendCommaSeparatedList(sb, DyeColor.values());
                    p.sendMessage(sb.toString());
                    return;
                }
                int index = posArg - 1;
                FireworkEffect effectOld = meta.getEffects().get(index);
                FireworkEffect effectNew = FireworkEffect.builder()
                    .withColor(effectOld.getColors())
                    .flicker(effectOld.hasFlicker())
                    .trail(effectOld.hasTrail())
                    .with(effectOld.getType())
                    .withFade(colors)
                    .build();
                firework.setItemMeta(setEffect(meta, index, effectNew));
                p.sendMessage(ACCENT + "Updated fade color of effect " + posArg + "!");
                p.sendMessage(buildEffectInfo(index, effectNew).toString());
            }
        };

        // Keys are lowercase to match the lowercased lookup in effectSubcommand.
        effectCommands = new HashMap<>();
        effectCommands.put("type", commandType);
        effectCommands.put("set", commandSet);
        effectCommands.put("power", commandPower);
        effectCommands.put("list", commandList);
        effectCommands.put("add", commandAdd);
        effectCommands.put("remove", commandRemove);
        effectCommands.put("color", commandColor);
        effectCommands.put("fade", commandFade);
    }

    /**
     * One implementation exists for each subcommand. It receives the full argument list with the
     * subcommand at index 0, along with the held item and its meta, and must call setItemMeta on
     * the item for any change to take effect.
     */
    private interface FireworkMetaCommand {
        void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args);
    }

}

/*
 * Handles the fireworkedit command for a player holding a firework. onCommand checks the sender
 * type, the permission and the held item. effectSubcommand then picks a handler by name from an
 * immutable map and passes it the stack, its FireworkMeta and the raw arguments. Handlers read or
 * rebuild effects, write the changed meta back with setItemMeta, and reply with effect details
 * built by buildEffectInfo. Players type 1-based positions, which getPosition or
 * ColorReplacementArgs validate before a handler indexes the effect list.
 */
package us.dalralix.fireworkedit;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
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

/**
 * Command executor that routes the first argument to one of the subcommand handlers registered in
 * the constructor.
 */
@SuppressWarnings("WeakerAccess")
public class EditCommand implements CommandExecutor {
    /**
     * Contract for a subcommand handler: args still holds the subcommand name at index 0, so its
     * own parameters start at index 1, and a change only reaches the item when the handler calls
     * setItemMeta on firework.
     */
    private interface FireworkMetaCommand {
        void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args);
    }
    /**
     * Bold dark-aqua prefix for headings and success messages; a ChatColor string is concatenated
     * with BOLD so both codes apply.
     */
    private static final String accent = ChatColor.DARK_AQUA.toString() + ChatColor.BOLD;
    /**
     * Gray prefix for every error and usage message.
     */
    private static final ChatColor FAILED = ChatColor.GRAY;
    /**
     * Maps lowercase subcommand names to handlers; insertion order decides the order
     * showValidSubcommands prints them in.
     */
    private final Map<String,FireworkMetaCommand> effectCommands;

    public EditCommand() {
        Map<String, FireworkMetaCommand> commandMap = new LinkedHashMap<>();

        FireworkMetaCommand commandFlicker = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                // A null result means getPosition has already told the player what was wrong, so
                // the handler just stops.
                Integer posArg = getPosition(p, meta, args);
                if (posArg == null) {
                    return;
                }
                int index = posArg-1;
                FireworkEffect effect = meta.getEffects().get(index);
                StringBuilder msg = new StringBuilder(accent + "Flicker ");
                // The message reports the state after toggling, so an effect that currently
                // flickers produces "disabled".
                boolean hasFlicker = effect.hasFlicker();
                if (hasFlicker) {
                    msg.append("disabled");
                } else {
                    msg.append("enabled");
                }
                // FireworkEffect instances are immutable, so the toggle rebuilds the effect and
                // copies colors, fade, type and trail unchanged.
                FireworkEffect effectNew = FireworkEffect.builder().withColor(effect.getColors())
                        .withFade(effect.getFadeColors()).with(effect.getType()).flicker(!hasFlicker)
                        .trail(effect.hasTrail()).build();
                replaceEffectAt(index, firework, meta, effectNew);
                msg.append(" for effect at position ").append(posArg);
                p.sendMessage(msg.toString());
            }
        };

        FireworkMetaCommand commandTrail = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                Integer posArg = getPosition(p, meta, args);
                if (posArg == null) {
                    return;
                }
                int index = posArg-1;
                FireworkEffect effect = meta.getEffects().get(index);
                StringBuilder msg = new StringBuilder(accent + "Trail ");
                boolean hasTrail = effect.hasTrail();
                if (hasTrail) {
                    msg.append("disabled");
                } else {
                    msg.append("enabled");
                }
                // Same rebuild as flicker, but only the trail flag is inverted.
                FireworkEffect effectNew = FireworkEffect.builder().withColor(effect.getColors())
                        .withFade(effect.getFadeColors()).with(effect.getType()).flicker(effect.hasFlicker())
                        .trail(!hasTrail).build();
                replaceEffectAt(index, firework, meta, effectNew);
                msg.append(" for effect at position ").append(posArg);
                p.sendMessage(msg.toString());
            }
        };

        FireworkMetaCommand commandType = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                Integer posArg = getPosition(p, meta, args);
                if (posArg == null) {
                    return;
                }
                // The type is the third argument, as in "type 2 ball_large"; with fewer arguments
                // or an unknown name the player gets the list of valid types instead.
                FireworkEffect.Type type = args.size() < 3 ? null : Utils.matchFireworkType(args.get(2));
                if (type == null) {
                    p.sendMessage(FAILED + "You must specify one of the following types:");
                    StringBuilder sb = new StringBuilder();
                    Utils.appendCommaSeparatedList(sb, FireworkEffect.Type.values());
                    p.sendMessage(sb.toString());
                } else {
                    int index = posArg-1;
                    FireworkEffect effectOld = meta.getEffects().get(index);
                    // Only the type changes; colors, fade, flicker and trail are copied from the
                    // old effect.
                    FireworkEffect effectNew = FireworkEffect.builder().withColor(effectOld.getColors())
                            .flicker(effectOld.hasFlicker()).trail(effectOld.hasTrail()).with(type)
                            .withFade(effectOld.getFadeColors()).build();
                    replaceEffectAt(index, firework, meta, effectNew);
                    p.sendMessage(accent + "Updated type of effect " + posArg + "!");
                    p.sendMessage(buildEffectInfo(index, effectNew).toString());
                }
            }
        };

        FireworkMetaCommand commandPower = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                // Power is the second argument and must lie in 1 to 3; a value that is not an
                // integer leaves the meta unchanged and sends no reply.
                if (args.size() > 1) {
                    Integer power = Ints.tryParse(args.get(1));
                    if (power != null) {
                        if (power <= 3) {
                            if (power >= 1) {
                                meta.setPower(power);
                                p.sendMessage(accent + "Power set to " + power + ".");
                                // Without writing the meta back, the new power would stay on the
                                // detached meta object only.
                                firework.setItemMeta(meta);
                            } else {
                                p.sendMessage(FAILED + "Power cannot be less than 1.");
                            }
                        } else {
                            p.sendMessage(FAILED + "Power cannot be greater than 3.");
                        }
                    }
                } else {
                    p.sendMessage(FAILED + "Specify the power to set.");
                }
            }
        };

        FireworkMetaCommand commandList = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                List<FireworkEffect> effects = meta.getEffects();
                if (effects.isEmpty()) {
                    p.sendMessage(FAILED + "This firework doesn't have any effects.");
                } else {
                    // i is the list index; buildEffectInfo shows it as i + 1, so output matches
                    // the positions players type.
                    for (int i = 0; i < effects.size(); i++) {
                        FireworkEffect effect = effects.get(i);
                        StringBuilder sb = buildEffectInfo(i, effect);
                        p.sendMessage(sb.toString());
                    }
                }
            }
        };

        FireworkMetaCommand commandAdd = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                FireworkEffect effect = buildEffectFromArgs(p, args);
                if (effect != null) {
                    // The size is read before addEffect, so it equals the new effect's 0-based
                    // index; with 2 existing effects the new one is shown as "Effect 3".
                    int effectsSize = meta.getEffectsSize();
                    meta.addEffect(effect);
                    firework.setItemMeta(meta);
                    p.sendMessage(buildEffectInfo(effectsSize, effect).toString());
                }
            }
        };

        FireworkMetaCommand commandSet = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                Integer posArg = getPosition(p, meta, args);
                if (posArg == null) {
                    return;
                }
                // The position token is scanned too, but a number matches no type or color name.
                // The replacement carries no fade colors, since buildEffectFromArgs never sets
                // any.
                FireworkEffect effect = buildEffectFromArgs(p, args);
                if (effect != null) {
                    int index = posArg-1;
                    replaceEffectAt(index, firework, meta, effect);
                    p.sendMessage(accent + "Updated effect " + posArg + "!");
                    p.sendMessage(buildEffectInfo(index, effect).toString());
                }
            }
        };

        FireworkMetaCommand commandRemove = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                Integer posArg = getPosition(p, meta, args);
                if (posArg == null) {
                    return;
                }
                int index = posArg-1;
                // The effect is fetched before removal so it can still be displayed; its old index
                // gives the number shown.
                FireworkEffect removedEffect = meta.getEffects().get(index);
                meta.removeEffect(index);
                firework.setItemMeta(meta);
                p.sendMessage(accent + "Removed effect at position " + posArg);
                p.sendMessage(buildEffectInfo(index, removedEffect).toString());
            }
        };

        FireworkMetaCommand commandColor = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                // invoke must run before the getters; it validates the position and parses colors
                // from the third argument onward.
                ColorReplacementArgs replacementArgs = new ColorReplacementArgs(p, meta, args).invoke();
                if (replacementArgs.isFailed()) {
                    return;
                }

                List<Color> colors = replacementArgs.getColors();
                // colors is null when no color argument was given and empty when none of the given
                // names matched a dye color; both cases get the same help message.
                if (colors == null || colors.isEmpty()) {
                    tellPlayerToSpecifyColors(p);
                } else {
                    Integer posArg = replacementArgs.getPosArg();
                    int index = posArg - 1;
                    FireworkEffect effectOld = meta.getEffects().get(index);
                    // Replaces only the primary colors; fade colors and the other attributes are
                    // carried over.
                    FireworkEffect effectNew = FireworkEffect.builder().withColor(colors)
                            .flicker(effectOld.hasFlicker()).trail(effectOld.hasTrail()).with(effectOld.getType())
                            .withFade(effectOld.getFadeColors()).build();
                    replaceEffectAt(index, firework, meta, effectNew);
                    p.sendMessage(accent + "Updated color of effect " + posArg + "!");
                    p.sendMessage(buildEffectInfo(index, effectNew).toString());
                }
            }
        };

        FireworkMetaCommand commandFade = new FireworkMetaCommand() {
            @Override
            public void execute(Player p, ItemStack firework, FireworkMeta meta, List<String> args) {
                ColorReplacementArgs replacementArgs = new ColorReplacementArgs(p, meta, args).invoke();
                if (replacementArgs.isFailed()) {
                    return;
                }

                List<Color> colors = replacementArgs.getColors();
                if (colors == null || colors.isEmpty()) {
                    tellPlayerToSpecifyColors(p);
                } else {
                    Integer posArg = replacementArgs.getPosArg();
                    int index = posArg - 1;
                    FireworkEffect effectOld = meta.getEffects().get(index);
                    // Mirror of the color handler: primary colors are kept and the fade list is
                    // replaced.
                    FireworkEffect effectNew = FireworkEffect.builder().withColor(effectOld.getColors())
                            .flicker(effectOld.hasFlicker()).trail(effectOld.hasTrail()).with(effectOld.getType())
                            .withFade(colors).build();
                    replaceEffectAt(index, firework, meta, effectNew);
                    p.sendMessage(accent + "Updated fade color of effect " + posArg + "!");
                    p.sendMessage(buildEffectInfo(index, effectNew).toString());
                }
            }
        };

        // Keys must be lowercase, because effectSubcommand lowercases the player's input before
        // the lookup.
        commandMap.put("add", commandAdd);
        commandMap.put("remove", commandRemove);
        commandMap.put("list", commandList);
        commandMap.put("set", commandSet);
        commandMap.put("color", commandColor);
        commandMap.put("type", commandType);
        commandMap.put("power", commandPower);
        commandMap.put("fade", commandFade);
        commandMap.put("flicker", commandFlicker);
        commandMap.put("trail", commandTrail);

        // Copying into an unmodifiable map fixes the handler table once construction ends.
        effectCommands = Collections.unmodifiableMap(new LinkedHashMap<>(commandMap));
    }

    /**
     * Returns the 1-based effect position from the second argument, or null after messaging the
     * player; for example, with 3 effects, "0" or "4" gets "Valid effect positions range from 1 to
     * 3." Callers subtract 1 to index the effect list.
     */
    private static Integer getPosition(Player p, FireworkMeta meta, List<String> args) {
        if (args.size() < 2) {
            p.sendMessage(FAILED + "Specify an effect position.");
            return null;
        }
        Integer posArg = Ints.tryParse(args.get(1));
        if (posArg == null) {
            p.sendMessage(FAILED + "Specify an effect position.");
            return null;
        }
        int effectsSize = meta.getEffectsSize();
        if (effectsSize == 0) {
            p.sendMessage(FAILED + "This firework doesn't have any effects.");
            return null;
        } else if (posArg > effectsSize || posArg < 1) {
            p.sendMessage(FAILED + "Valid effect positions range from 1 to " + effectsSize + ".");
            return null;
        }
        return posArg;
    }

    /**
     * Sends a header and then every DyeColor name as a comma-separated line.
     */
    private static void tellPlayerToSpecifyColors(Player p) {
        p.sendMessage(FAILED + "You must specify at least one of the following colors:");
        StringBuilder sb = new StringBuilder(50);
        Utils.appendCommaSeparatedList(sb, DyeColor.values());
        p.sendMessage(sb.toString());
    }

    /**
     * Builds a new effect from free-form arguments such as "add ball red blue trail". Returns null
     * after messaging the player when no type or no color was recognized.
     */
    private static FireworkEffect buildEffectFromArgs(Player p, List<String> args) {
        FireworkEffect effect = null;

        // Find the values we need to create a FireworkEffect from the given arguments
        FireworkEffect.Type type = null;
        List<Color> colors = new ArrayList<>();
        boolean flicker = false, trail = false;
        if (args.size() > 1) {
            // Starts at index 1 to skip the subcommand name.
            for (String arg : args.subList(1, args.size())) {
                // Only the first "flicker" or "trail" sets its flag; later repeats fall through to
                // the type and color matching below.
                if (!flicker && "flicker".equalsIgnoreCase(arg)) {
                    flicker = true;
                } else if (!trail && "trail".equalsIgnoreCase(arg)) {
                    trail = true;
                } else {
                    // The first argument that names a type wins and later type names are ignored.
                    // Every other argument is also tried as a color, so "red red" adds the same
                    // color twice.
                    if (type == null) {
                        type = Utils.matchFireworkType(arg);
                    }
                    DyeColor matched = Utils.matchDyeColorName(arg);
                    if (matched != null) {
                        colors.add(matched.getFireworkColor());
                    }
                }
            }
        }
        // The type is checked before colors, so the player sees one error at a time.
        if (type == null) {
            p.sendMessage(FAILED + "You must specify one of the following types:");
            StringBuilder sb = new StringBuilder();
            Utils.appendCommaSeparatedList(sb, FireworkEffect.Type.values());
            p.sendMessage(sb.toString());
        } else if (colors.isEmpty()) {
            tellPlayerToSpecifyColors(p);
        } else {
            effect = FireworkEffect.builder().with(type).flicker(flicker).trail(trail).withColor(colors).build();
        }
        return effect;
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage text, even after an error
     * message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("You must be a player.");
            return true;
        }
        if (!sender.hasPermission("fireworkedit.use")) {
            sender.sendMessage(ChatColor.GRAY + "You don't have permission.");
            return true;
        }
        if (args.length < 1) {
            showValidSubcommands(sender);
            return true;
        }
        Player p = (Player) sender;
        ItemStack hand = p.getInventory().getItemInMainHand();
        // The cast below relies on firework items carrying FireworkMeta.
        if (hand != null && hand.getType() == Material.FIREWORK) {
            FireworkMeta meta = (FireworkMeta) hand.getItemMeta();
            // Arrays.asList gives a fixed-size view of the arguments; handlers only read from it.
            effectSubcommand(p, hand, meta, Arrays.asList(args));
        } else {
            sender.sendMessage("You must be holding a firework.");
        }
        return true;
    }

    private void effectSubcommand(Player p, ItemStack stack, FireworkMeta meta, List<String> args) {
        String sub = args.get(0);
        // Subcommand names match case-insensitively; an unknown name lists the valid ones.
        FireworkMetaCommand command = effectCommands.get(sub.toLowerCase());
        if (command == null) {
            showValidSubcommands(p);
        } else {
            command.execute(p, stack, meta, args);
        }
    }

    /**
     * Rebuilds the effect list with one element swapped: copy it, replace at index, clear the meta
     * and add the list back in the same order, so the other positions keep their numbers. The copy
     * is taken before clearEffects, so its contents don't depend on the list getEffects returned.
     */
    private static void replaceEffectAt(int index, ItemStack stack, FireworkMeta meta, FireworkEffect effect) {
        List<FireworkEffect> effects = new ArrayList<>(meta.getEffects());
        effects.set(index, effect);
        meta.clearEffects();
        meta.addEffects(effects);
        stack.setItemMeta(meta);
    }

    /**
     * Formats one effect as multi-line text: a heading with 1-based number i + 1, then type with
     * flicker and trail markers, colors, and a fade line only when fade colors exist.
     */
    private static StringBuilder buildEffectInfo(int i, FireworkEffect effect) {
        char lineBreak = '\n';
        StringBuilder sb = new StringBuilder(50);
        sb.append(accent).append("Effect ").append(i + 1).append(':').append(lineBreak)
            .append(ChatColor.RESET);
        sb.append(accent).append("Type: ").append(ChatColor.RESET).append(effect.getType());
        if (effect.hasFlicker()) {
            sb.append(" Flicker");
        }
        if (effect.hasTrail()) {
            sb.append(" Trail");
        }
        sb.append(lineBreak).append(accent).append("Colors: ").append(ChatColor.RESET);
        addColorNames(effect.getColors(), sb);
        List<Color> fadeColors = effect.getFadeColors();
        // Needed because appendCommaSeparatedList expects at least one value.
        if (!fadeColors.isEmpty()) {
            sb.append(lineBreak).append(accent).append("Fade Colors: ").append(ChatColor.RESET);
            addColorNames(fadeColors, sb);
        }
        return sb;
    }

    /**
     * Lists the map's keys in registration order.
     */
    private void showValidSubcommands(CommandSender sender) {
        sender.sendMessage(accent + "Valid subcommands:");
        StringBuilder sb = new StringBuilder(50);
        Utils.appendCommaSeparatedList(sb, effectCommands.keySet().toArray());
        sender.sendMessage(sb.toString());
    }

    private static void addColorNames(List<Color> colors, StringBuilder sb) {
        List<String> colorNames = getColorNames(colors);
        Utils.appendCommaSeparatedList(sb, colorNames);
    }

    /**
     * Names each color with one of three fallbacks. An exact dye color match gives a name like
     * "Light Blue" (LIGHT_BLUE, underscores to spaces, then capitalizeFully). Otherwise ColorUtils
     * supplies a name, and failing that the hex RGB is used, where leading zeros drop (0x0000ff
     * gives "ff"). Each name is prefixed with the closest chat color and followed by RESET.
     */
    private static List<String> getColorNames(List<Color> colors) {
        DyeColor[] dyeColors = DyeColor.values();
        // One Matcher is created and reset for each dye name rather than compiling a pattern per
        // color.
        Matcher underscore = Pattern.compile("_", Pattern.LITERAL).matcher("");
        List<String> names = new ArrayList<>(colors.size());
        for (Color color : colors) {
            ChatColor nearestChat = null;
            String colorName = null;
            for (DyeColor dyeColor : dyeColors) {
                Color fireworkColor = dyeColor.getFireworkColor();
                if (color.equals(fireworkColor)) {
                    colorName = WordUtils.capitalizeFully(underscore.reset(dyeColor.name()).replaceAll(" "));
                    nearestChat = Utils.getClosestChatColor(new java.awt.Color(fireworkColor.asRGB()));
                    break;
                }
            }
            // Still null here means no dye color has exactly this RGB value.
            if (colorName == null) {
                int rgb = color.asRGB();
                java.awt.Color awtColor = new java.awt.Color(rgb);
                colorName = ColorUtils.getColorNameFromColor(awtColor);
                nearestChat = Utils.getClosestChatColor(awtColor);
                if (colorName == null) {
                    colorName = Integer.toHexString(rgb);
                }
            }
            names.add(nearestChat + colorName + ChatColor.RESET);
        }
        return names;
    }

    /**
     * Does the same position checks as getPosition, then also collects colors, so the color and
     * fade handlers can read both results after a single invoke.
     */
    private static final class ColorReplacementArgs {
        private boolean failed;
        private final Player p;
        private final FireworkMeta meta;
        private final List<String> args;
        private Integer posArg;
        private List<Color> colors;

        public ColorReplacementArgs(Player p, FireworkMeta meta, List<String> args) {
            this.p = p;
            this.meta = meta;
            this.args = args;
        }

        boolean isFailed() {
            return failed;
        }

        public Integer getPosArg() {
            return posArg;
        }

        public List<Color> getColors() {
            return colors;
        }

        /**
         * Returns this so it can be chained after the constructor; failed is set to true on every
         * early return, after the player has been messaged.
         */
        public ColorReplacementArgs invoke() {
            if (args.size() < 2) {
                p.sendMessage(FAILED + "Specify an effect position.");
                failed = true;
                return this;
            }
            posArg = Ints.tryParse(args.get(1));
            if (posArg == null) {
                p.sendMessage(FAILED + "Specify an effect position.");
                failed = true;
                return this;
            }
            int effectsSize = meta.getEffectsSize();
            if (effectsSize == 0) {
                p.sendMessage(FAILED + "This firework doesn't have any effects.");
                failed = true;
                return this;
            } else if (posArg > effectsSize || posArg < 1) {
                p.sendMessage(FAILED + "Valid effect positions range from 1 to " + effectsSize + ".");
                failed = true;
                return this;
            }
            // colors stays null when no third argument exists; matchDyeColorNames skips names it
            // can't match, so the list may be empty.
            colors = null;
            if (args.size() >= 3) {
                colors = Utils.matchDyeColorNames(args.subList(2, args.size()));
            }
            failed = false;
            return this;
        }
    }
}

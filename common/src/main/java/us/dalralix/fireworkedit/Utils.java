/*
 * Static helpers for the editor. They match enum names typed by players, turn dye color names into
 * firework colors, find the chat color nearest an RGB value, and join values into comma-separated
 * text.
 */
package us.dalralix.fireworkedit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;

public final class Utils {
    private Utils() {
    }

    private final static Pattern underscore = Pattern.compile("_", Pattern.LITERAL);

    /**
     * Scans every ChatColors constant and keeps the one with the smallest colorDistance; a tie
     * keeps the earlier constant because the comparison is strict. WHITE comes back only when no
     * constant was selected.
     */
    public static ChatColor getClosestChatColor(Color color) {
        ChatColors smallest = null;
        double smallestDist = Double.MAX_VALUE;
        for (ChatColors cc : ChatColors.values()) {
            double d = colorDistance(color, cc.color);
            if (d < smallestDist) {
                smallestDist = d;
                smallest = cc;
            }
        }
        if (smallest == null) {
            return ChatColor.WHITE;
        }
        return smallest.chatColor;
    }

    /**
     * The weighted euclidean distance between 2 colors.
     * @param c1 Color A
     * @param c2 Color B
     * @return The weighted Euclidean distance
     */
    static double colorDistance(Color c1, Color c2) {
        int red1 = c1.getRed();
        int red2 = c2.getRed();
        // The mean red value weights the red and blue terms: a redder pair weights red more and
        // blue less.
        int rmean = (red1 + red2) >> 1;
        int r = red1 - red2;
        int g = c1.getGreen() - c2.getGreen();
        int b = c1.getBlue() - c2.getBlue();
        // No square root is taken, which keeps the order of comparisons. Example: pure red against
        // black gives rmean 127 and r 255, so (639 * 65025) >> 8 = 162308, with both other terms
        // zero.
        return (((512 + rmean) * r * r) >> 8) + 4 * g * g + (((767 - rmean) * b * b) >> 8);
    }

    /**
     * Returns the first dye color whose name matches ignoring case and underscores, or null.
     */
    static DyeColor matchDyeColorName(String colorName) {
        for (DyeColor dyeColor : DyeColor.values()) {
            if (matchesIgnoreCaseAndUnderscore(colorName, dyeColor.name())) {
                return dyeColor;
            }
        }
        return null;
    }

    static FireworkEffect.Type matchFireworkType(String typeName) {
        for (FireworkEffect.Type type : FireworkEffect.Type.values()) {
            if (matchesIgnoreCaseAndUnderscore(typeName, type.name())) {
                return type;
            }
        }
        return null;
    }

    /**
     * Accepts the enum name with or without underscores, ignoring case, so "ball_large" and
     * "BallLarge" both match BALL_LARGE.
     */
    private static boolean matchesIgnoreCaseAndUnderscore(String search, String enumName) {
        return enumName.equalsIgnoreCase(search) ||
                underscore.matcher(enumName).replaceAll("").equalsIgnoreCase(search);
    }

    /**
     * Names that match no dye color are skipped, so the result can be shorter than the input or
     * empty.
     */
    static List<org.bukkit.Color> matchDyeColorNames(List<String> names) {
        List<org.bukkit.Color> colors = new ArrayList<>(names.size());
        for (String name : names) {
            DyeColor dyeColor = matchDyeColorName(name.toUpperCase());
            if (dyeColor != null) {
                colors.add(dyeColor.getFireworkColor());
            }
        }
        return colors;
    }

    static void appendCommaSeparatedList(StringBuilder sb, Object[] values) {
        appendCommaSeparatedList(sb, Arrays.asList(values));
    }

    /**
     * Callers must pass at least one value, since the first element is appended before the size is
     * checked; separators go only between values.
     */
    static void appendCommaSeparatedList(StringBuilder sb, List<?> values) {
        int i = 0, size = values.size();
        for (;;) {
            sb.append(values.get(i));
            if (++i >= size) {
                break;
            }
            sb.append(", ");
        }
    }
}

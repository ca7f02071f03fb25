package us.dalralix.fireworkedit;

import java.awt.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The sixteen basic web colors, which name the colors that no dye's firework color matches.
     */
    private enum NamedColor {
        BLACK("Black", 0x000000),
        SILVER("Silver", 0xC0C0C0),
        GRAY("Gray", 0x808080),
        WHITE("White", 0xFFFFFF),
        MAROON("Maroon", 0x800000),
        RED("Red", 0xFF0000),
        PURPLE("Purple", 0x800080),
        FUCHSIA("Fuchsia", 0xFF00FF),
        GREEN("Green", 0x008000),
        LIME("Lime", 0x00FF00),
        OLIVE("Olive", 0x808000),
        YELLOW("Yellow", 0xFFFF00),
        NAVY("Navy", 0x000080),
        BLUE("Blue", 0x0000FF),
        TEAL("Teal", 0x008080),
        AQUA("Aqua", 0x00FFFF);

        final String colorName;
        final Color color;

        NamedColor(String colorName, int rgb) {
            this.colorName = colorName;
            this.color = new Color(rgb);
        }
    }

    /**
     * Returns the name of the named color nearest by colorDistance. null is returned only when
     * NamedColor has no constants.
     */
    public static String getColorNameFromColor(Color color) {
        NamedColor nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (NamedColor named : NamedColor.values()) {
            double d = Utils.colorDistance(color, named.color);
            if (d < nearestDist) {
                nearestDist = d;
                nearest = named;
            }
        }
        return nearest == null ? null : nearest.colorName;
    }
}

// A stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit;

public enum DyeColor {
    WHITE(0xFFFFFF, 0xF0F0F0),
    ORANGE(0xD87F33, 0xEB8844),
    MAGENTA(0xB24CD8, 0xC354CD),
    LIGHT_BLUE(0x6699D8, 0x6689D3),
    YELLOW(0xE5E533, 0xDECF2A),
    LIME(0x7FCC19, 0x41CD34),
    PINK(0xF27FA5, 0xD88198),
    GRAY(0x4C4C4C, 0x434343),
    SILVER(0x999999, 0xABABAB),
    CYAN(0x4C7F99, 0x287697),
    PURPLE(0x7F3FB2, 0x7B2FBE),
    BLUE(0x334CB2, 0x253192),
    BROWN(0x664C33, 0x51301A),
    GREEN(0x667F33, 0x3B511A),
    RED(0x993333, 0xB3312C),
    BLACK(0x191919, 0x1E1B1B);

    private final Color color;
    private final Color fireworkColor;

    DyeColor(int color, int fireworkColor) {
        this.color = Color.fromRGB(color);
        this.fireworkColor = Color.fromRGB(fireworkColor);
    }

    public Color getColor() {
        return color;
    }

    public Color getFireworkColor() {
        return fireworkColor;
    }
}

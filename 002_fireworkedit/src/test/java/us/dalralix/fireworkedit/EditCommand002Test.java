/*
 * Checks the flicker and trail toggles, the message for a position on a firework without effects,
 * and the chat color given to a light blue dye. Each test types as the player through ServerTest
 * and reads back the effects on the held item.
 */
package us.dalralix.fireworkedit;

import static org.bukkit.ChatColor.RESET;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** What part 002 does otherwise than part 001; what both share is in EditCommandTest. */
class EditCommand002Test extends ServerTest {

    @ParameterizedTest
    @ValueSource(strings = {"Flicker", "Trail"})
    void flickerAndTrailTurnTheirFlagOver(String flag) {
        // Effect 2 starts as STAR blue with flicker and trail both on, so the first toggle always
        // reports disabled.
        List<FireworkEffect> before = holdTwoEffects();
        String line = "/fireworkedit " + flag.toLowerCase() + " 2";
        boolean isFlicker = flag.equals("Flicker");
        assertEquals(ACCENT + flag + " disabled for effect at position 2", type(line));
        FireworkEffect effect = effects().get(1);
        // Only the named flag turns over: for Flicker, hasFlicker becomes false and hasTrail stays
        // true; for Trail it is the reverse.
        assertEquals(!isFlicker, effect.hasFlicker());
        assertEquals(isFlicker, effect.hasTrail());
        assertEquals(FireworkEffect.Type.STAR, effect.getType());
        assertEquals(fireworkColors(DyeColor.BLUE), effect.getColors());
        // Effect 1 must be the very same object, not a rebuilt copy.
        assertSame(before.get(0), effects().get(0));
        // Typing the same line a second time turns the flag back on, so both flags of effect 2
        // match their values before.
        assertEquals(ACCENT + flag + " enabled for effect at position 2", type(line));
        assertEquals(before.get(1).hasFlicker(), effects().get(1).hasFlicker());
        assertEquals(before.get(1).hasTrail(), effects().get(1).hasTrail());
    }

    @Test
    void aFireworkWithNoEffectsHasNoPositions() {
        holdFirework();
        assertEquals(FAILED + "This firework doesn't have any effects.", type("/fireworkedit color 1 red"));
    }

    @Test
    void aDyeColorIsNamedAfterTheChatColorNearestItsFireworkColor() {
        holdFirework();
        String printed = type("/fireworkedit add ball light_blue red");
        assertTrue(printed.endsWith("Colors: " + RESET + ChatColor.BLUE + "Light Blue" + RESET + ", "
                + ChatColor.DARK_RED + "Red" + RESET), printed);
    }
}

/*
 * Drives the fireworkedit command end to end. Each test holds a firework through ServerTest, types
 * one subcommand as the player, then compares the exact chat lines and the effects or power read
 * back from the held item. Failure cases also check that the item is left as it was. The edit
 * helper gives set, color, fade and type a shared two-effect setup, the check that the untouched
 * effect survives, and the header check.
 */
package us.dalralix.fireworkedit;

import static org.bukkit.ChatColor.RESET;
import static org.bukkit.DyeColor.BLUE;
import static org.bukkit.DyeColor.GREEN;
import static org.bukkit.DyeColor.LIGHT_BLUE;
import static org.bukkit.DyeColor.LIME;
import static org.bukkit.DyeColor.RED;
import static org.bukkit.DyeColor.WHITE;
import static org.bukkit.DyeColor.YELLOW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.FireworkEffect.Type;
import org.bukkit.inventory.meta.FireworkMeta;
import org.junit.jupiter.api.Test;

/** The subcommands and rules that both parts share; it runs against each part's own EditCommand. */
class EditCommandTest extends ServerTest {

    @Test
    void gates() {
        // Without a leading slash the line is typed at the console, which is refused for not being
        // a player.
        server.type("fireworkedit list");
        assertEquals(Collections.singletonList("You must be a player."), server.getConsole().getMessages());
        // The player starts without op, so the permission check fails before anything about the
        // held item.
        assertEquals(FAILED + "You don't have permission.", type("/fireworkedit list"));
        server.type("op");
        // Now an op but holding air; this message carries no FAILED prefix.
        assertEquals("You must be holding a firework.", type("/fireworkedit list"));
        // A bare command prints the subcommand list even with no firework held, so usage is
        // checked before the held item.
        String[] lines = type("/fireworkedit").split("\n");
        assertEquals(ACCENT + "Valid subcommands:", lines[0]);
        assertTrue(Arrays.asList(lines[1].split(", "))
                .containsAll(Arrays.asList("add", "list", "set", "remove", "color", "fade", "type", "power")), lines[1]);
        server.type("give firework");
        // An unknown subcommand, now with a firework held, prints the same lines as no subcommand.
        assertEquals(String.join("\n", lines), type("/fireworkedit nope"));
    }

    @Test
    void addPutsOneEffectOnTheItem() {
        holdFirework();
        String printed = type("/fireworkedit add flicker ball red blue");
        assertEquals(1, effects().size());
        FireworkEffect effect = effects().get(0);
        assertEquals(Type.BALL, effect.getType());
        assertTrue(effect.hasFlicker());
        assertFalse(effect.hasTrail());
        assertEquals(fireworkColors(RED, BLUE), effect.getColors());
        // The header and type line are matched exactly, with Flicker after the type name; the chat
        // codes of the color names are not checked here.
        assertTrue(printed.startsWith(ACCENT + "Effect 1:\n" + RESET + ACCENT + "Type: " + RESET + "BALL Flicker\n"
                + ACCENT + "Colors: " + RESET), printed);
        // Red followed by a comma, and Blue at the very end, fix the order of the colors.
        assertTrue(printed.contains("Red" + RESET + ", ") && printed.endsWith("Blue" + RESET), printed);
    }

    @Test
    void listPrintsEachEffect() {
        holdFirework();
        // A firework without effects gets a failure for list instead of an empty listing.
        assertEquals(FAILED + "This firework doesn't have any effects.", type("/fireworkedit list"));
        holdTwoEffects();
        String printed = type("/fireworkedit list");
        // A flag name follows the type only when set, Flicker before Trail, and each effect starts
        // on its own line.
        assertTrue(printed.startsWith(ACCENT + "Effect 1:\n" + RESET + ACCENT + "Type: " + RESET + "BALL\n"), printed);
        assertTrue(printed.contains("\n" + ACCENT + "Effect 2:\n" + RESET + ACCENT + "Type: " + RESET
                + "STAR Flicker Trail\n"), printed);
    }

    /**
     * Types the line on a firework with two effects, checks that the other effect stays and that
     * the header and the changed effect are printed, and returns the changed effect.
     */
    private FireworkEffect edit(String line, int position, String header) {
        List<FireworkEffect> before = holdTwoEffects();
        String printed = type(line);
        // Gives the index of the effect not edited; for example, position 1 gives index 1 and
        // position 2 gives index 0.
        int other = 2 - position;
        // The same object, so the edit must leave the other effect untouched rather than rebuild
        // it.
        assertSame(before.get(other), effects().get(other));
        // The header line is followed directly by the changed effect's listing, both in ACCENT
        // with no RESET between them.
        assertTrue(printed.startsWith(ACCENT + header + "\n" + ACCENT + "Effect " + position + ":\n"), printed);
        return effects().get(position - 1);
    }

    @Test
    void setReplacesTheEffectAtThePosition() {
        // trail without flicker, so the replaced effect loses the flicker that effect 2 had.
        FireworkEffect effect = edit("/fireworkedit set 2 trail burst green", 2, "Updated effect 2!");
        assertEquals(Type.BURST, effect.getType());
        assertFalse(effect.hasFlicker());
        assertTrue(effect.hasTrail());
        assertEquals(fireworkColors(GREEN), effect.getColors());
    }

    @Test
    void removeTakesOffTheEffectAtThePosition() {
        List<FireworkEffect> before = holdTwoEffects();
        String printed = type("/fireworkedit remove 1");
        // The former effect 2 is now the only effect.
        assertEquals(Collections.singletonList(before.get(1)), effects());
        assertTrue(printed.startsWith(ACCENT + "Removed effect at position 1\n" + ACCENT + "Effect 1:\n" + RESET
                + ACCENT + "Type: " + RESET + "BALL\n"), printed);
    }

    @Test
    void colorReplacesOnlyTheColors() {
        FireworkEffect effect = edit("/fireworkedit color 2 lime white", 2, "Updated color of effect 2!");
        // Colors are replaced, not appended: effect 2's blue is gone.
        assertEquals(fireworkColors(LIME, WHITE), effect.getColors());
        assertEquals(Type.STAR, effect.getType());
        assertTrue(effect.hasFlicker() && effect.hasTrail());
    }

    @Test
    void fadeReplacesOnlyTheFadeColors() {
        FireworkEffect effect = edit("/fireworkedit fade 2 yellow", 2, "Updated fade color of effect 2!");
        assertEquals(fireworkColors(YELLOW), effect.getFadeColors());
        assertEquals(fireworkColors(BLUE), effect.getColors());
        assertEquals(Type.STAR, effect.getType());
        assertTrue(effect.hasFlicker() && effect.hasTrail());
        // After the fade edit, list prints a Fade Colors label.
        assertTrue(type("/fireworkedit list").contains(ACCENT + "Fade Colors: " + RESET));
    }

    @Test
    void typeReplacesOnlyTheType() {
        FireworkEffect effect = edit("/fireworkedit type 1 creeper", 1, "Updated type of effect 1!");
        assertEquals(Type.CREEPER, effect.getType());
        assertEquals(fireworkColors(RED), effect.getColors());
    }

    @Test
    void powerSetsThePower() {
        holdFirework();
        assertEquals(ACCENT + "Power set to 2.", type("/fireworkedit power 2"));
        assertEquals(2, meta().getPower());
    }

    @Test
    void positionMustBeANumberWithinTheEffects() {
        List<FireworkEffect> before = holdTwoEffects();
        // A missing or non-numeric position gives one message, and a number outside 1 to the
        // effect count gives another; with two effects, 0 and 3 both fail.
        assertEquals(FAILED + "Specify an effect position.", type("/fireworkedit remove"));
        assertEquals(FAILED + "Specify an effect position.", type("/fireworkedit remove first"));
        assertEquals(FAILED + "Valid effect positions range from 1 to 2.", type("/fireworkedit remove 3"));
        assertEquals(FAILED + "Valid effect positions range from 1 to 2.", type("/fireworkedit remove 0"));
        assertEquals(before, effects());
    }

    @Test
    void powerOutsideOneToThreeLeavesTheItem() {
        // Power starts at 2, so any failed set that still wrote a value would show.
        holdFirework("/fireworkedit power 2");
        assertEquals(FAILED + "Power cannot be less than 1.", type("/fireworkedit power 0"));
        assertEquals(FAILED + "Power cannot be greater than 3.", type("/fireworkedit power 4"));
        assertEquals(FAILED + "Specify the power to set.", type("/fireworkedit power"));
        assertEquals(2, meta().getPower());
    }

    @Test
    void addSaysWhichTypesAndColorsAreValid() {
        holdFirework();
        // A color word where the type should be lists the types in FireworkEffect.Type order.
        assertEquals(FAILED + "You must specify one of the following types:\nBALL, BALL_LARGE, STAR, BURST, CREEPER",
                type("/fireworkedit add red"));
        // With a type but no color, the message lists every DyeColor in its declared order.
        assertEquals(FAILED + "You must specify at least one of the following colors:\nWHITE, ORANGE, MAGENTA, "
                + "LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK",
                type("/fireworkedit add ball"));
        assertTrue(effects().isEmpty());
    }

    @Test
    void namesMatchInAnyCaseWithOrWithoutUnderscores() {
        // Case is ignored and underscores are optional, so LightBlue and light_blue give the same
        // dye twice.
        holdFirework("/fireworkedit add Ball_Large LightBlue light_blue");
        assertEquals(Type.BALL_LARGE, effects().get(0).getType());
        assertEquals(fireworkColors(LIGHT_BLUE, LIGHT_BLUE), effects().get(0).getColors());
    }

    @Test
    void aColorOfNoDyeIsNamedByColorUtils() {
        holdFirework();
        FireworkMeta meta = meta();
        // 0x123456 is the firework color of no dye, so the listing names it from ColorUtils,
        // expected as Navy in dark gray.
        meta.addEffect(FireworkEffect.builder().withColor(Collections.singletonList(Color.fromRGB(0x123456))).build());
        // getItemMeta returns a copy, so the change counts only once it is set back on the item.
        server.getPlayer().getInventory().getItemInMainHand().setItemMeta(meta);
        assertTrue(type("/fireworkedit list").endsWith("Colors: " + RESET + ChatColor.DARK_GRAY + "Navy" + RESET));
    }
}

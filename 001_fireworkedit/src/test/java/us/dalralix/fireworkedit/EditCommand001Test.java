/*
 * Checks that after a ball effect with light blue and red is added, the printed colors show Light
 * Blue in gray and Red in dark red.
 */
package us.dalralix.fireworkedit;

import static org.bukkit.ChatColor.RESET;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

/** What part 001 does otherwise than part 002; what both share is in EditCommandTest. */
class EditCommand001Test extends ServerTest {

    @Test
    void aDyeColorIsNamedAfterTheChatColorNearestItsBaseColor() {
        holdFirework();
        String printed = type("/fireworkedit add ball light_blue red");
        // Only the end of the message is compared; the message itself is the failure text.
        assertTrue(printed.endsWith("Colors: " + RESET + ChatColor.GRAY + "Light Blue" + RESET + ", "
                + ChatColor.DARK_RED + "Red" + RESET), printed);
    }
}

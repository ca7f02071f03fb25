package us.dalralix.fireworkedit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

/** Utils and ChatColors, which both parts share from common/. */
class UtilsTest {

    @Test
    void closestChatColorWeighsTheChannels() {
        for (ChatColors cc : ChatColors.values()) {
            assertEquals(cc.name(), cc.chatColor.name());
            assertEquals(cc.chatColor, Utils.getClosestChatColor(cc.color));
        }
        // A plain euclidean distance would pick GOLD here.
        assertEquals(ChatColor.YELLOW, Utils.getClosestChatColor(new Color(0xFFFF00)));
    }
}

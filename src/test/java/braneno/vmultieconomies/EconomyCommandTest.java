/*
 * Types /gems subcommands as players and vme on the console, then checks the balance saved in
 * playerdata.yml and each player's messages. Steve is op and passes every permission check. Alex
 * holds only what a test grants with a perm line, and that is how the tests show the help text
 * changing with permission.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** /gems and its balance, help, set, add, remove and pay subcommands, typed by players. */
class EconomyCommandTest extends PluginTestBase {

    @Test
    void balanceHelpAndOtherBalance() {
        run("vme set Gems Alex 12", "Steve: /gems balance Alex", "Steve: /gems help");
        assertTrue(messages("Steve").contains("[Gems] Alex has 12 Gems"));
        assertTrue(messages("Steve").contains("/Gems setall|addall|removeall <amount>"));

        // With only the help permission, Alex sees the pay line but not the all-players line that
        // Steve sees.
        run("perm Alex vmultieconomies.gems.help", "Alex: /gems help");
        assertTrue(messages("Alex").contains("/Gems pay <player> <amount>"));
        assertFalse(messages("Alex").contains("/Gems setall|addall|removeall <amount>"));
    }

    @Test
    void setAddAndRemoveForOnePlayer() {
        run("Steve: /gems set Alex 50", "Steve: /gems add Alex 5", "Steve: /gems remove Alex 10");
        assertEquals(45, balance("Alex"));
        assertEquals("[Gems] You removed 10 Gems from Alex.", lastMessage("Steve"));
    }

    @Test
    void allFormsReachEveryOnlinePlayer() {
        run("Steve: /gems setall 20", "Steve: /gems addall 2", "Steve: /gems removeall 1");
        assertEquals(21, balance("Steve"));
        assertEquals(21, balance("Alex"));
        // The addall notice reads booster x0.0 for a player with no booster, yet the balance still
        // rose by the full 2: 20 + 2 − 1 = 21.
        assertEquals(List.of("[Gems] Your Gems were set to 20.", "[Gems] You received 2.0 Gems (booster x0.0).",
                "[Gems] 1 Gems were taken from you."), messages("Alex"));
    }

    @Test
    void amountsMustBeNumbersAndAreKeptInFull() {
        run("Steve: /gems set Alex foo", "Steve: /gems remove Alex foo");
        assertEquals(List.of("[Gems] Invalid arguments.", "[Gems] Invalid arguments."), messages("Steve"));
        assertEquals("0", saved("playerdata.yml", "Alex", "Gems"));

        // 16777217 is 2^24 + 1, the first whole number a float cannot hold. It is saved as
        // 16777215.9 after 1.1 is removed, which shows the amount is kept as a double with its
        // fraction.
        run("Steve: /gems add Alex 16777217", "Steve: /gems remove Alex 1.1");
        assertEquals("16777215.9", saved("playerdata.yml", "Alex", "Gems"));
    }

    @Test
    void payMovesTheAmount() {
        run("vme set Gems Steve 100", "Steve: /gems pay Alex 30");
        assertEquals(70, balance("Steve"));
        assertEquals(30, balance("Alex"));
        assertEquals("[Gems] Steve paid you 30 Gems.", lastMessage("Alex"));
    }

    @Test
    void payRefusesBadInput() {
        run("vme set Gems Steve 10", "Steve: /gems pay Alex 500", "Steve: /gems pay Steve 5",
                "Steve: /gems pay Nobody 5", "Steve: /gems pay Alex -5");
        // subList(1, 5) skips the message that follows the vme set line and keeps the four
        // refusals in the order they were typed.
        assertEquals(List.of("[Gems] You do not have enough Gems.", "[Gems] You cannot pay yourself.",
                "[Gems] That player is not online.", "[Gems] Invalid arguments."), messages("Steve").subList(1, 5));
        assertEquals(10, balance("Steve"));
        assertEquals(0, balance("Alex"));
    }

    @Test
    void playersWithoutThePermissionAreRefused() {
        run("Alex: /gems set Steve 5", "Alex: /gems pay Steve 5", "Alex: /gems");
        // After distinct() only one line is left, so every message Alex got, bare /gems included,
        // is the permission refusal.
        assertEquals(List.of("[Gems] You do not have permission to do that."), messages("Alex").stream().distinct().toList());
        assertEquals(0, balance("Steve"));
    }
}

/*
 * Tests /vme end to end through the test base's run. Plain strings run as console commands; "Name:
 * /command" strings run as that player's commands. The tests check console output, each player's
 * messages, inventories and the saved YAML values. Steve is answered on admin commands, while Alex
 * is refused, so Steve passes the admin check that Alex fails.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** The /vme command, from the console and from players. */
class AdminCommandTest extends PluginTestBase {

    @Test
    void usageListsTheSubcommands() {
        run("vme");
        // With no arguments, the usage list is printed to the console.
        assertTrue(server.getPrinted().contains("* /vme addall <economy> <amount>"));
    }

    @Test
    void reloadReadsEditedEconomyFiles() throws IOException {
        var gems = dataFile("Economies/Gems.yml").toPath();
        // Editing Gems.yml on disk and then reloading shows up in /gems, so reload re-reads the
        // economy files.
        Files.writeString(gems, Files.readString(gems).replace("&7Balance: ", "&7You hold: "));
        run("vme reload", "Steve: /gems");
        assertTrue(server.getPrinted().contains("[V-MultiEconomies] The plugin has been reloaded."));
        assertEquals("[Gems] You hold: 0 Gems", lastMessage("Steve"));
    }

    @Test
    void setAddAndRemoveChangeTheSavedBalance() {
        // Worked through: set to 100, add 5 gives 105, and remove 20 gives 85. The add message
        // shows booster x0.0, yet the full 5 is added.
        run("vme set Gems Steve 100", "vme add Gems Steve 5", "vme remove Gems Steve 20");
        assertEquals(85, balance("Steve"));
        assertEquals(List.of("[Gems] Your Gems were set to 100.", "[Gems] You received 5 Gems (booster x0.0).",
                "[Gems] 20 Gems were taken from you."), messages("Steve"));
        assertTrue(server.getPrinted().contains("[V-MultiEconomies] You have removed 20 Gems from Steve."));
        // Removing more than the balance stops at 0, and the message reports the 85 actually
        // taken, not 500.
        run("vme remove Gems Steve 500");
        assertEquals(0, balance("Steve"));
        assertEquals(List.of("[Gems] 20 Gems were taken from you.", "[Gems] 85 Gems were taken from you."),
                messages("Steve").subList(2, messages("Steve").size()));
    }

    @Test
    void amountsMustBeNumbersAndAreKeptInFull() {
        // A non-numeric amount gets the invalid-arguments reply for both set and setall, and
        // Alex's balance stays "0".
        run("Steve: /vme set Gems Alex abc", "Steve: /vme setall Gems abc");
        assertEquals(List.of("[Gems] Invalid arguments.", "[Gems] Invalid arguments."), messages("Steve"));
        assertEquals("0", saved("playerdata.yml", "Alex", "Gems"));

        // Decimals are kept exactly: 10 − 1.1 − 0.4 is saved as "8.5".
        run("vme set Gems Alex 10", "vme remove Gems Alex 1.1", "Steve: /vme remove Gems Alex 0.4");
        assertEquals("8.5", saved("playerdata.yml", "Alex", "Gems"));
    }

    @Test
    void addIsMultipliedByTheBooster() {
        // A permanent x2 booster doubles the added 5 to 10.
        run("Steve: /gems booster perm Steve 2", "vme add Gems Steve 5");
        assertEquals(10, balance("Steve"));
    }

    @Test
    void allFormsChangeEachOnlinePlayerOnce() {
        // addall gives each online player 10. setall 7 followed by removeall 2 leaves each player
        // with 5.
        run("vme addall Gems 10");
        assertEquals(10, balance("Steve"));
        assertEquals(10, balance("Alex"));
        run("vme setall Gems 7", "vme removeall Gems 2");
        assertEquals(5, balance("Steve"));
        assertEquals(5, balance("Alex"));
        assertEquals(List.of("[Gems] You received 10 Gems (booster x0.0).", "[Gems] Your Gems were set to 7.",
                "[Gems] 2 Gems were taken from you."), messages("Alex"));
        // removeall of 50 stops at 0, reports the 5 actually taken, and adds just one message, for
        // four in all.
        run("vme removeall Gems 50");
        assertEquals(0, balance("Alex"));
        assertEquals("[Gems] 5 Gems were taken from you.", lastMessage("Alex"));
        assertEquals(4, messages("Alex").size());
    }

    @Test
    void giveAndGiveAllHandOutEconomyItems() {
        // Alex's 3 and the giveall 2 end up in his first slot as 5. Nobody is refused as offline,
        // and Alex's own /vme give changes nothing.
        run("vme give Gems Alex 3", "vme give Gems Nobody 3", "vme giveall Gems 2", "Alex: /vme give Gems Alex 5");
        assertEquals(Material.EMERALD, server.player("Alex").getInventory().getItem(0).getType());
        assertEquals(5, server.player("Alex").getInventory().getItem(0).getAmount());
        assertEquals(2, server.player("Steve").getInventory().getItem(0).getAmount());
        assertEquals(0, balance("Alex"));
        assertEquals(List.of("[Gems] You received 3 Gems items.", "[Gems] You received 2 Gems items."), messages("Alex"));
        assertTrue(server.getPrinted().contains("[V-MultiEconomies] You gave 3 Gems items to Alex."));
        assertTrue(server.getPrinted().contains("[Gems] That player is not online."));
    }

    @Test
    void boosterAndBoosterAllStoreWhatTheInGameBoosterStores() {
        // The -2 booster is refused, so the x2 booster turns add 10 into 20.
        run("vme booster perm Gems Alex 2", "vme booster perm Gems Alex -2", "vme add Gems Alex 10");
        assertEquals(20, balance("Alex"));
        assertTrue(server.getPrinted().contains("[Gems] Invalid arguments."));

        // A temp x4 booster for 2 seconds is stored for each online player. 40 ticks is 2 seconds
        // at 20 ticks per second, after which the end message arrives.
        run("Steve: /vme boosterall temp Gems 4 2");
        for (String player : List.of("Steve", "Alex")) {
            assertEquals("4", saved("boostersdata.yml", player, "Gems.temp-boost"));
            assertEquals("2", saved("boosterscooldown.yml", player, "Gems.cooldown"));
        }
        assertEquals("[V-MultiEconomies] You gave all online players a x4 Gems booster for 2s.", lastMessage("Steve"));
        server.tick(40);
        assertEquals("[Gems] Your x4 Gems booster has ended.", lastMessage("Alex"));
    }

    @Test
    void offlinePlayersAndPlayersWithoutAdminAreRefused() {
        // An offline target is refused, and Alex, lacking admin, gets no reply; Steve's balance
        // stays 0.
        run("vme add Gems Nobody 5", "Alex: /vme add Gems Steve 5", "Alex: /vme reload");
        assertTrue(server.getPrinted().contains("[Gems] That player is not online."));
        assertEquals(0, balance("Steve"));
        assertEquals(List.of(), messages("Alex"));
    }
}

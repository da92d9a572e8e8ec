/*
 * Covers command aliases, the %vmultieconomies_...% placeholders filled through PlaceholderAPI,
 * and economies defined outside Gems.yml.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import me.clip.placeholderapi.PlaceholderAPI;

/** Command aliases, the %vmultieconomies_...% placeholders, and economies beside Gems. */
class AliasPlaceholderEconomiesTest extends PluginTestBase {

    /**
     * Fills every placeholder in text for the named online player.
     */
    String placeholders(String player, String text) {
        return PlaceholderAPI.setPlaceholders(server.player(player), text);
    }

    @Test
    void aliasesRunTheEconomyCommand() {
        // /gem and /gemas reach the Gems commands: Alex's 4 plus 1 is 5.
        run("vme set Gems Alex 4", "Steve: /gem balance Alex", "Steve: /gemas add Alex 1");
        assertEquals("[Gems] Alex has 4 Gems", messages("Steve").get(0));
        assertEquals(5, balance("Alex"));
    }

    @Test
    void balancePlaceholdersAreFormatted() {
        // 1234567.891 shows as truncated (1234567), rounded with commas (1,234,568), with commas
        // and two decimals, shortened to 1.23M, and with two decimals.
        run("vme set Gems Steve 1234567.891");
        assertEquals("1234567 1,234,568 1,234,567.89 1.23M 1234567.89", placeholders("Steve",
                "%vmultieconomies_balance_Gems% %vmultieconomies_balance_Gems_commas% %vmultieconomies_balance_Gems_commas_decimal% "
                        + "%vmultieconomies_balance_Gems_formatted% %vmultieconomies_balance_Gems_decimal%"));
    }

    @Test
    void boosterPlaceholders() {
        // A permanent 2 plus a temp 3 totals 5.0, and the 90 seconds left show as 1m 30s.
        run("Steve: /gems booster perm Alex 2", "Steve: /gems booster temp Alex 3 90");
        assertEquals("5.0 2 3 1m 30s", placeholders("Alex", "%vmultieconomies_totalboost_Gems% %vmultieconomies_permboost_Gems% "
                + "%vmultieconomies_tempboost_Gems% %vmultieconomies_tempboost_Gems_time%"));
    }

    @Test
    void economiesInOtherFilesAndInConfigAreReachedAfterReload() throws IOException {
        Path gems = dataFile("Economies/Gems.yml").toPath();
        String text = Files.readString(gems);
        // This builds Tokens in its own file with the alias tok, Coins inside config.yml with
        // aliases off, and Stones in its own file with no aliases key.
        Files.writeString(dataFile("Economies/Tokens.yml").toPath(), text.replace("Gems", "Tokens").replace("'gem'", "'tok'"));
        Path config = dataFile("config.yml").toPath();
        String coins = text.substring(text.indexOf("    Gems:")).replace("Gems", "Coins").replace("aliases: 'true'", "aliases: 'false'");
        Files.writeString(config, Files.readString(config).replace("  Economies: {}\n", "  Economies:\n" + coins));
        Files.writeString(dataFile("Economies/Stones.yml").toPath(), text.replace("Gems", "Stones").replace("      aliases: 'true'\n", ""));

        // subList(2, 6) skips the two messages Steve gets from the console adds and keeps one
        // balance reply per economy.
        run("vme reload", "vme add Tokens Steve 3", "vme add Coins Steve 7", "Steve: /tok", "Steve: /coins", "Steve: /gems", "Steve: /stones");
        assertEquals("3", saved("playerdata.yml", "Steve", "Tokens"));
        assertEquals("7", saved("playerdata.yml", "Steve", "Coins"));
        assertEquals(java.util.List.of("[Tokens] Balance: 3 Tokens", "[Coins] Balance: 7 Coins", "[Gems] Balance: 0 Gems",
                "[Stones] Balance: 0 Stones"), messages("Steve").subList(2, 6));
    }
}

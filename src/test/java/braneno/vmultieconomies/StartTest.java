/*
 * Starts the plug-in in a fresh folder and checks what start, join, stop and a second start leave
 * behind. That covers the config, the data files and the bundled Gems economy file, the enabled
 * and disabled banners, and the vme executor. It also covers a zeroed entry for each player who
 * joins in playerdata, boostersdata and boosterscooldown, and a balance kept across the restart.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import braneno.vmultieconomies.GCommands.EconomiesGCommands;

class StartTest extends PluginTestBase {

    @Test
    void startCreatesTheDataFolderAndRegistersCommandAndListeners() {
        for (String file : new String[] {"config.yml", "playerdata.yml", "boostersdata.yml", "boosterscooldown.yml", "Economies/Gems.yml"}) {
            assertTrue(dataFile(file).isFile(), file);
        }
        assertTrue(server.getPrinted().contains("[V-MultiEconomies] Has been enabled. Version: 1.0"));
        // The executor is checked by its class, so vme must be handled by EconomiesGCommands.
        assertInstanceOf(EconomiesGCommands.class, server.getPlugin().getCommand("vme").getExecutor());

        run("Steve: /gems");
        assertEquals("[Gems] Balance: 0 Gems", lastMessage("Steve"));
    }

    @Test
    void joinWritesEveryDataFile() {
        // saved() reads each value back from disk, so these checks show that the join wrote the
        // files and did not only change memory.
        assertEquals("Steve", saved("playerdata.yml", "Steve", "name"));
        assertEquals("0", saved("playerdata.yml", "Steve", "Gems"));
        assertEquals("0", saved("boostersdata.yml", "Steve", "Gems.temp-boost"));
        assertEquals("0", saved("boostersdata.yml", "Steve", "Gems.perm-boost"));
        assertEquals("0", saved("boosterscooldown.yml", "Steve", "Gems.cooldown"));
    }

    @Test
    void restartKeepsBalancesAndStopPrintsTheBanner() throws ReflectiveOperationException {
        run("vme set Gems Steve 42");
        server.stop();
        assertTrue(server.getPrinted().contains("[V-MultiEconomies] Has been disabled. Version: 1.0"));

        start();
        // The new server starts with nobody online, so Steve joins and is made op again before
        // /gems.
        run("join Steve", "op Steve", "Steve: /gems");
        assertEquals("[Gems] Balance: 42 Gems", lastMessage("Steve"));
    }
}

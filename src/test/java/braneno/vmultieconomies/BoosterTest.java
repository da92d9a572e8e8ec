package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Permanent and temporary boosters, /gems boost, and the end of a temporary booster. */
class BoosterTest extends PluginTestBase {

    @Test
    void permanentAndTemporaryBoostersAddUp() {
        run("Steve: /gems booster perm Alex 2", "Steve: /gems booster temp Alex 3 60", "vme add Gems Alex 1");
        // Adding 1 with boosters 2 and 3 gives 5, so the two boosters are summed and then multiply
        // the amount: 1 × (2 + 3) = 5.
        assertEquals(5, balance("Alex"));
        assertEquals("2", saved("boostersdata.yml", "Alex", "Gems.perm-boost"));
        assertEquals("3", saved("boostersdata.yml", "Alex", "Gems.temp-boost"));

        // Alex is not op, so he is granted the balance permission before /gems boost.
        run("perm Alex vmultieconomies.gems.balance", "Alex: /gems boost");
        assertTrue(lastMessage("Alex").startsWith("[Gems] Booster: x5.0 (permanent 2, temporary 3 for "), lastMessage("Alex"));
    }

    @Test
    void boosterAllReachesEveryOnlinePlayer() {
        run("Steve: /gems boosterall perm 2", "Steve: /gems boosterall temp 3 60");
        for (String player : List.of("Steve", "Alex")) {
            assertEquals("2", saved("boostersdata.yml", player, "Gems.perm-boost"));
            assertEquals("3", saved("boostersdata.yml", player, "Gems.temp-boost"));
        }
        // The 60 seconds are shown to the player as 1m.
        assertEquals("[Gems] You got a x3 Gems booster for 1m .", lastMessage("Alex"));
    }

    @Test
    void temporaryBoosterEndsAfterItsSecondsAndStaysEnded() throws ReflectiveOperationException {
        run("Steve: /gems booster temp Alex 3 2");
        // 40 ticks are the booster's 2 seconds at Minecraft's 20 ticks per second.
        server.tick(40);
        assertEquals("[Gems] Your x3 Gems booster has ended.", lastMessage("Alex"));
        server.stop();

        start();
        run("join Alex", "vme add Gems Alex 1");
        // An x3 booster that was still active would make this 3, so exactly 1 shows that the
        // restart did not bring the booster back.
        assertEquals(1, balance("Alex"));
    }

    @Test
    void boosterRefusesBadInput() {
        run("Steve: /gems booster perm Alex", "Steve: /gems booster temp Alex 3", "Alex: /gems booster perm Alex 9");
        assertEquals(List.of("[Gems] Use: /Gems booster perm <player> <booster>",
                "[Gems] Use: /Gems booster temp <player> <booster> <seconds>"), messages("Steve"));
        assertEquals(List.of(), messages("Alex"));
        assertEquals("0", saved("boostersdata.yml", "Alex", "Gems.perm-boost"));
    }
}

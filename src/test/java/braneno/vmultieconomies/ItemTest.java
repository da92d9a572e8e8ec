/*
 * Checks how Gems turn into inventory items and back. give and giveall hand out emeralds without
 * touching the balance, and withdraw moves balance into items. A right click, the click line,
 * claims items or a cheque back into the balance. Cheques carry NBT tags read through NBTItem, so
 * the tests also check those tags and the lore with colours stripped. One test turns the NBT
 * plug-in off and expects no cheque and no Gems taken.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import de.tr7zw.nbtapi.NBTItem;

/** Economy items (give, withdraw) and cheques, and claiming both with a right click. */
class ItemTest extends PluginTestBase {

    /**
     * Reads one slot of an online player's inventory; the tests expect null for an empty slot.
     */
    ItemStack slot(String player, int slot) {
        return server.player(player).getInventory().getItem(slot);
    }

    @Test
    void givenItemsAreClaimedIntoTheBalance() {
        run("Steve: /gems give Alex 3");
        assertEquals(Material.EMERALD, slot("Alex", 0).getType());
        assertEquals(3, slot("Alex", 0).getAmount());
        assertEquals(0, balance("Alex"));
        assertEquals("[Gems] You gave 3 Gems items to Alex.", lastMessage("Steve"));

        // Alex needs the claim permission before a click on held slot 0 turns the 3 items into 3
        // Gems and empties the slot.
        run("perm Alex vmultieconomies.gems.claim", "hold Alex 0", "click Alex");
        assertEquals(3, balance("Alex"));
        assertNull(slot("Alex", 0));
    }

    @Test
    void giveAllReachesEveryOnlinePlayer() {
        run("Steve: /gems giveall 2");
        assertEquals(2, slot("Steve", 0).getAmount());
        assertEquals(2, slot("Alex", 0).getAmount());
        assertEquals("[Gems] You gave 2 Gems items to all online players.", lastMessage("Steve"));
    }

    @Test
    void giveRefusesBadInput() {
        run("Steve: /gems give Nobody 3", "Steve: /gems give Alex -3", "Steve: /gems give Alex",
                "Alex: /gems give Steve 3");
        assertEquals(List.of("[Gems] That player is not online.", "[Gems] Invalid arguments.",
                "[Gems] Use: /Gems give <player> <amount>"), messages("Steve"));
        assertEquals(List.of("[Gems] You do not have permission to do that."), messages("Alex"));
        assertNull(slot("Alex", 0));
        assertNull(slot("Steve", 0));
    }

    @Test
    void withdrawnItemsAreClaimedBack() {
        run("vme set Gems Steve 30", "Steve: /gems withdraw 10");
        assertEquals(20, balance("Steve"));
        assertEquals(10, slot("Steve", 0).getAmount());
        // withdraw 100 with only 20 Gems left changes nothing, so the click claims back just the
        // 10 items: 20 + 10 = 30.
        run("Steve: /gems withdraw 100", "click Steve");
        assertEquals(30, balance("Steve"));
        assertEquals("[Gems] 10 Gems were added to your balance.", lastMessage("Steve"));
    }

    @Test
    void withdrawKeepsTheFractionAndWhatFindsNoRoom() {
        // The half Gem stays in the balance, 10.5 − 3 = 7.5, and the non-numeric amount is
        // refused.
        run("vme set Gems Steve 10.5", "Steve: /gems withdraw 3", "Steve: /gems withdraw abc");
        assertEquals(7.5, balance("Steve"));
        assertEquals("[Gems] Invalid arguments.", lastMessage("Steve"));

        // Once the inventory is full, the last slot holds 64, only the 101 items that fit are
        // withdrawn, and the rest stays in the balance: 500 − 101 = 399.
        run("vme give Gems Steve 2200", "vme set Gems Steve 500", "Steve: /gems withdraw 300");
        assertEquals(64, slot("Steve", 35).getAmount());
        assertEquals(399, balance("Steve"));
        assertEquals("[Gems] You withdrew 101 Gems.", lastMessage("Steve"));
    }

    @Test
    void itemsWithAnEnchantmentAtAnotherLevelAreNotClaimed() throws IOException {
        var gems = dataFile("Economies/Gems.yml").toPath();
        // Appends MENDING;1 after DURABILITY;1 in the same list of the saved Gems.yml, and vme
        // reload reads the change before any item is given.
        Files.writeString(gems, Files.readString(gems).replace("- 'DURABILITY;1'", "- 'DURABILITY;1'\n            - 'MENDING;1'"));
        run("vme reload", "vme give Gems Steve 5");
        ItemMeta meta = slot("Steve", 0).getItemMeta();
        // Raising DURABILITY to level 2 makes the item's enchantment levels differ from the
        // configured ones, so the click must claim nothing and leave all 5 items.
        meta.addEnchant(Enchantment.DURABILITY, 2, true);
        slot("Steve", 0).setItemMeta(meta);
        run("click Steve");
        assertEquals(0, balance("Steve"));
        assertEquals(5, slot("Steve", 0).getAmount());
    }

    @Test
    void chequeIsWrittenAndClaimedOnce() {
        run("vme set Gems Steve 100", "Steve: /gems cheque 12.5");
        assertEquals(87.5, balance("Steve"));
        // The cheque's tags hold the economy name under cheque and the value under amount.
        NBTItem tags = new NBTItem(slot("Steve", 0));
        assertEquals("Gems", tags.getString("cheque"));
        assertEquals(12.5, tags.getDouble("amount"));
        assertEquals(List.of("Value: 12.5 Gems", "Right click to claim it."),
                slot("Steve", 0).getItemMeta().getLore().stream().map(org.bukkit.ChatColor::stripColor).toList());

        // The second click finds no cheque, so the balance returns to exactly 100 and not 112.5.
        run("click Steve", "click Steve");
        assertEquals(100, balance("Steve"));
        assertNull(slot("Steve", 0));
    }

    @Test
    void chequeRefusesBadInputAndOtherItemsClaimNothing() {
        // subList(1, 4) skips the message after vme set and keeps the three refusals: too much, no
        // amount and zero.
        run("vme set Gems Steve 100", "Steve: /gems cheque 500", "Steve: /gems cheque", "Steve: /gems cheque 0");
        assertEquals(List.of("[Gems] You do not have enough Gems.", "[Gems] Use: /Gems cheque <amount>",
                "[Gems] Invalid arguments."), messages("Steve").subList(1, 4));

        // A plain paper item is neither a cheque nor a Gems item, so a click changes neither the
        // balance nor the item.
        server.player("Steve").getInventory().setItemInHand(new ItemStack(Material.PAPER, 1));
        run("click Steve");
        assertEquals(100, balance("Steve"));
        assertEquals(1, slot("Steve", 0).getAmount());
    }

    @Test
    void chequeNeedsTheNbtPlugin() {
        server.setPluginEnabled("NBTAPI", false);
        run("vme set Gems Steve 100", "Steve: /gems cheque 10");
        assertEquals(100, balance("Steve"));
        assertNull(slot("Steve", 0));
    }
}

// The stand-in server's Player: an offline-mode UUID from the name, op or granted permission nodes,
// an inventory, and the messages received (printed as "[name] text", colours stripped).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final StandInInventory inventory = new StandInInventory();
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private boolean op;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        String plain = ChatColor.stripColor(message);
        messages.add(plain);
        server.print("[" + name + "] " + plain);
    }

    /** What this player received so far, colours stripped. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String node) {
        // Op gives every node here, and nothing else is granted by default; on a server an op
        // lacks nodes whose declared default is false, and any player gets nodes whose default is
        // true.
        return op || permissions.contains(node);
    }

    public void setOp(boolean value) {
        this.op = value;
    }

    public void grant(String node) {
        permissions.add(node);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    @Override
    public void chat(String msg) {
        server.chat(this, msg);
    }

    @Override
    public Player getPlayer() {
        return server.getOnlinePlayers().contains(this) ? this : null;
    }
}

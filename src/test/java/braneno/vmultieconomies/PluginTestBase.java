package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the plug-in on the stand-in server in a fresh folder, with Steve (op) and Alex online,
 * and checks after each test that no handler, command or task threw.
 */
abstract class PluginTestBase {

    /**
     * A new folder for each test; start() within one test reuses it, so a restart reads what was
     * saved.
     */
    @TempDir
    File runFolder;

    StandInServer server;

    @BeforeEach
    void startServer() throws ReflectiveOperationException {
        start();
        run("join Steve", "join Alex", "op Steve");
    }

    @AfterEach
    void noErrors() {
        // Exceptions thrown in handlers, commands or tasks show up here and fail the test.
        assertEquals(List.of(), server.getErrors());
    }

    void start() throws ReflectiveOperationException {
        // The stream passed in drops everything written to it.
        server = StandInServer.start(runFolder, getClass().getClassLoader(), new PrintStream(OutputStream.nullOutputStream()));
    }

    /** Runs console lines, as typed on the stand-in server's console. */
    void run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
    }

    File dataFile(String name) {
        return new File(runFolder, "plugins/vmultieconomies/" + name);
    }

    /** A value of the player's entry in a data file, as saved on disk. */
    String saved(String file, String player, String path) {
        String uuid = String.valueOf(server.player(player).getUniqueId());
        // Read back from disk, so only values the plug-in saved are seen; null when the path is
        // missing.
        return YamlConfiguration.loadConfiguration(dataFile(file)).getString("Players." + uuid + "." + path);
    }

    double balance(String player) {
        // Throws NullPointerException when the player has no saved Gems.
        return Double.parseDouble(saved("playerdata.yml", player, "Gems"));
    }

    List<String> messages(String player) {
        return server.player(player).getMessages();
    }

    String lastMessage(String player) {
        List<String> messages = messages(player);
        // Null when the player has had no messages.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}

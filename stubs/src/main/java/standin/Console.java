// The stand-in server's console: java -jar standin-server.jar <plug-in jar> [run folder]. It loads the
// plug-in, then reads lines from standard input while the scheduler ticks in real time (20 a second):
//   join <name> | op <name> | perm <name> <node> | <name>: <text> (the player types text)
//   click <name> (right click in the air with the held item) | hold <name> <slot> | inv <name>
//   papi <name> <text> | wait <seconds> | stop
// Any other line is a console command, such as "vme add Gems Steve 10". End of input stops too.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Console {
    private static final long TICK_NANOS = 50_000_000L;
    private static final String END = "\u0000end";

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: java -jar standin-server.jar <plug-in jar> [run folder]");
            return;
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        StandInServer server = StandInServer.start(new File(args.length > 1 ? args[1] : "run"), loader, System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.err.println("Console input failed: " + e);
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        long last = System.nanoTime();
        while (true) {
            String line = lines.poll(TICK_NANOS, TimeUnit.NANOSECONDS);
            last = tickElapsed(server, last);
            if (line == null || line.isBlank()) {
                continue;
            }
            if (line.equals(END) || line.trim().equalsIgnoreCase("stop")) {
                break;
            }
            line = line.trim();
            if (line.toLowerCase().startsWith("wait ")) {
                long until = System.nanoTime() + (long) (Double.parseDouble(line.substring(5).trim()) * 1e9);
                while (System.nanoTime() < until) {
                    Thread.sleep(TICK_NANOS / 1_000_000);
                    last = tickElapsed(server, last);
                }
                continue;
            }
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot run '" + line + "': " + e);
            }
        }
        server.stop();
        loader.close();
        // A server ends its process on stop, whatever threads a plug-in left running.
        System.exit(0);
    }

    private static long tickElapsed(StandInServer server, long last) {
        long ticks = (System.nanoTime() - last) / TICK_NANOS;
        server.tick(ticks);
        return last + ticks * TICK_NANOS;
    }
}

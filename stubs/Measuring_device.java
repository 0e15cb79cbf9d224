/*
 * STAND-IN for the measuring device, which is hardware this machine lacks. Run behind socat, which
 * makes it a serial port (see the README):
 *   socat pty,raw,echo=0,link=/dev/ttyUSB9 exec:"java stubs/Measuring_device.java"
 * It reads the program's commands on standard input and prints each one on its console (standard
 * error). "test" only prints. "start" followed by "MAX MIN HANDS RANDOM LIMIT" waits a delay between
 * MIN and MAX ms and then writes one measurement of 3 bytes to standard output: whole seconds, the
 * rest in 1/128 s, and 'F' (70) when the time, RANDOM x 50 ms, is over LIMIT/128 s. "stop" cancels a
 * measurement still waiting.
 */

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Measuring_device {

    //The program may write "start" and the numbers in one chunk or in two.
    private static final Pattern COMMAND = Pattern.compile("stop|test|start\\s*(\\d+) (\\d+) (\\d+) (\\d+) (\\d+)");
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private static ScheduledFuture<?> measurement;

    public static void main(String[] args) throws IOException {
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[256];
        int length;
        while ((length = System.in.read(buffer)) > 0) {
            text.append(new String(buffer, 0, length, StandardCharsets.US_ASCII));
            Matcher matcher = COMMAND.matcher(text);
            int end = 0;
            while (matcher.find()) {
                System.err.println("Received: " + matcher.group());
                if (matcher.group().equals("stop")) {
                    if (measurement != null && measurement.cancel(false)) {
                        System.err.println("Measurement cancelled.");
                    }
                } else if (matcher.group().equals("test")) {
                    System.err.println("Test ran.");
                } else {
                    start(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(4)), Integer.parseInt(matcher.group(5)));
                }
                end = matcher.end();
            }
            text.delete(0, end);
        }
        timer.shutdownNow();
    }

    private static void start(int max, int min, int random, int limit) {
        long delay = ThreadLocalRandom.current().nextLong(min, max + 1);
        measurement = timer.schedule(() -> {
            int time = random * 50; //ms
            boolean fail = time * 128 > limit * 1000;
            byte[] answer = {(byte) (time / 1000), (byte) (time % 1000 * 128 / 1000), (byte) (fail ? 70 : 0)};
            System.out.write(answer, 0, answer.length);
            System.out.flush();
            System.err.println("Sent: " + time + " ms" + (fail ? ", failed" : ""));
        }, delay, TimeUnit.MILLISECONDS);
    }
}

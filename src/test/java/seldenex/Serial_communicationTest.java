/*
 * Runs the program against a device simulated over a socat pseudo-terminal pair and checks, in a
 * fixed order, the window, the refusal to start without settings, and a full test, start and stop
 * cycle. A daemon thread collects everything the program writes to the device into a shared
 * buffer, which deviceReads waits on and clears. Measurements are answered by writing three bytes
 * back, and results are checked in the table model and the database. The tests share one window
 * and one database, so each relies on the state the previous one left.
 */
package seldenex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/*
 * The program as Seldenex starts it, with its device on one end of a pseudo-terminal pair made by
 * socat: the other end is listed as a serial port (/dev/ttyUSB7), and the test plays the device
 * on this end.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class Serial_communicationTest {

    private static Process socat;
    private static Main_frame frame;
    private static OutputStream device;
    /**
     * Filled by the reader thread and read by the test thread; every access locks this buffer
     * itself.
     */
    private static final StringBuilder received = new StringBuilder();

    @BeforeAll
    static void start() throws Exception {
        File end = new File("device");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyUSB7", "pty,raw,echo=0,link=" + end.getAbsolutePath()).start();
        // socat makes its links after the process starts, so opening the device end before both
        // exist would fail.
        Gui.waitUntil(() -> end.exists() && new File("/dev/ttyUSB7").exists());
        device = new FileOutputStream(end);
        InputStream input = new FileInputStream(end);
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[256];
            int length;
            try {
                // Ends on end of stream or an empty read; closing the pseudo-terminal in stop also
                // ends it, through the exception.
                while ((length = input.read(buffer)) > 0) {
                    synchronized (received) {
                        received.append(new String(buffer, 0, length, StandardCharsets.US_ASCII));
                    }
                }
            } catch (Exception ex) {
                //The pseudo-terminal closed.
            }
        });
        // A daemon thread cannot keep the JVM alive after the tests finish.
        reader.setDaemon(true);
        reader.start();

        Seldenex.main(new String[0]);
        Gui.waitUntil(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof Main_frame && f.isShowing()));
        frame = (Main_frame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Main_frame && f.isShowing()).findFirst().get();
        Gui.sql(frame, "DELETE FROM RESULTS", "DELETE FROM PEOPLE", "ALTER TABLE PEOPLE ALTER COLUMN ID RESTART WITH 1");
    }

    @AfterAll
    static void stop() {
        socat.destroy();
    }

    //Waits until the device has read text matching the pattern, and forgets what it read.
    private static String deviceReads(String pattern) {
        // matches needs the whole buffer to fit the pattern, so leftover text from an earlier
        // command makes the wait fail.
        Gui.waitUntil(() -> {
            synchronized (received) {
                return received.toString().matches(pattern);
            }
        });
        synchronized (received) {
            String text = received.toString();
            // Clearing the buffer makes the next call see only commands sent after this one.
            received.setLength(0);
            return text;
        }
    }

    private static void pressStart() {
        JMenu start = frame.getJMenuBar().getMenu(4);
        SwingUtilities.invokeLater(() -> start.dispatchEvent(new MouseEvent(start, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    private static JLabel label(String text) {
        return Gui.find(frame, JLabel.class, label -> label.getText().startsWith(text));
    }

    @Test
    @Order(1)
    void startOpensTheWindowAndMakesTheTables() throws Exception {
        assertEquals("Time measurement software", frame.getTitle());
        List<String> menus = Arrays.stream(frame.getJMenuBar().getSubElements()).map(menu -> ((JMenu) menu).getText()).toList();
        assertEquals(List.of("People", "Results", "Database", "Device", "", ""), menus);
        assertEquals(2, Gui.count(frame, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'MEASUREMENTS' AND TABLE_NAME IN ('PEOPLE', 'RESULTS')"));
    }

    @Test
    @Order(2)
    void withoutPortOrHandNothingIsSent() throws Exception {
        Gui.menu(frame, "Test");
        JDialog message = Gui.dialog("Message");
        assertEquals("No device currently connected.", Gui.message(message));
        Gui.click(message, "OK");

        //No hand ticked, no port and the minimum delay over the maximum: each label turns red.
        JTextField minimum = Gui.all(frame, JTextField.class).get(0);
        Gui.onEdt(() -> minimum.setText("3000"));
        pressStart();
        Gui.waitUntil(() -> label("Delay time:").getForeground().equals(Color.red));
        assertEquals(List.of(Color.red, Color.red), List.of(label("Hands:").getForeground(), label("Port: None").getForeground()));
        // Restored to 500 so later start commands read "2000 500".
        Gui.onEdt(() -> minimum.setText("500"));
        // Gives any wrongly sent command time to reach the reader before the buffer is checked as
        // empty.
        Thread.sleep(200);
        synchronized (received) {
            assertEquals("", received.toString());
        }
    }

    @Test
    @Order(3)
    void setPortThenTestStartMeasurementsAndStop() throws Exception {
        Gui.menu(frame, "Set port");
        JDialog ports = Gui.dialog("COM Port");
        Gui.onEdt(() -> Gui.find(ports, JComboBox.class, box -> true).setSelectedItem("ttyUSB7"));
        Gui.click(ports, "OK");
        Gui.waitUntil(() -> label("Port: ").getText().equals("Port: ttyUSB7"));

        Gui.menu(frame, "Test");
        deviceReads("test");

        //Without a person the result is shown with record number 0 and not stored.
        Gui.onEdt(() -> Gui.find(frame, JCheckBox.class, box -> box.getText().equals("Left")).doClick());
        pressStart();
        Gui.click(Gui.dialog("No person selected."), "Yes");
        // The fields follow the order max, min, hands, a random number, limit; the 4 hands also
        // appear in the stored result.
        deviceReads("start2000 500 4 \\d+ 640");
        // Whole seconds, then 1/128 s, then the fail flag: 1 + 64/128 gives the 1.5 s checked
        // below, and 0 marks it passed ("Yes").
        device.write(new byte[]{1, 64, 0});
        // Waiting for each row before pressing start again keeps one measurement open at a time.
        Gui.waitUntil(() -> frame.ResultsModel.getRowCount() == 1);
        assertEquals(List.of(0, 1.5, "Left", "Yes"), frame.ResultsModel.getDataVector().get(0).subList(0, 4));
        assertEquals(0, Gui.count(frame, "SELECT COUNT(*) FROM RESULTS"));

        //With a person each result is stored under the next record number; 'F' marks a failure.
        Gui.sql(frame, "INSERT INTO PEOPLE VALUES (DEFAULT, 'Anna', 'Novak', 30, '')");
        Gui.onEdt(() -> frame.displayPerson(new Person(1, "Anna", "Novak", 30, "")));
        pressStart();
        deviceReads("start2000 500 4 \\d+ 640");
        // 0 + 32/128 = 0.25 s, stored as record number 1.
        device.write(new byte[]{0, 32, 0});
        Gui.waitUntil(() -> frame.ResultsModel.getRowCount() == 1);
        pressStart();
        deviceReads("start2000 500 4 \\d+ 640");
        // 5 + 0/128 = 5.0 s, and 70 is 'F', so the row shows "No" and the stored row has Fail set.
        device.write(new byte[]{5, 0, 70});
        Gui.waitUntil(() -> frame.ResultsModel.getRowCount() == 2);
        assertEquals(List.of(1, 0.25, "Left", "Yes"), frame.ResultsModel.getDataVector().get(0).subList(0, 4));
        assertEquals(List.of(2, 5.0, "Left", "No"), frame.ResultsModel.getDataVector().get(1).subList(0, 4));
        assertEquals(1, Gui.count(frame, "SELECT COUNT(*) FROM RESULTS WHERE ID = 1 AND Record_number = 2 AND Time = 5 AND Fail AND Hands = 4"));

        // The sixth menu takes a click rather than a press, and the device must then read "stop".
        SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(5).dispatchEvent(new MouseEvent(frame.getJMenuBar().getMenu(5), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        deviceReads("stop");
    }
}

/*
 * Test helper: drives the program's windows as a user would, from the test thread. Menu items and
 * other actions that open a modal dialog run later on the event thread; the test then waits for
 * the dialog by its title and works inside it.
 */
package seldenex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

class Gui {

    //A shown Main_frame on empty tables.
    static Main_frame frame() throws Exception {
        // A one-element array lets the lambda run on the event thread hand the frame back;
        // invokeAndWait returns only after the frame is built and shown.
        Main_frame[] frame = new Main_frame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new Main_frame();
            frame[0].setVisible(true);
        });
        // Results are deleted before people. The ID counter restarts, so the first person a test
        // inserts gets ID 1, which the expected values rely on.
        sql(frame[0], "DELETE FROM RESULTS", "DELETE FROM PEOPLE", "ALTER TABLE PEOPLE ALTER COLUMN ID RESTART WITH 1");
        return frame[0];
    }

    /**
     * Runs the statements in order on one Statement from the frame's connection and closes it
     * afterwards; the first failure throws and skips the rest.
     */
    static void sql(Main_frame frame, String... statements) throws SQLException {
        try (Statement statement = frame.dbStatement.getConnection().createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    static int count(Main_frame frame, String query) throws SQLException {
        // Expects a query that returns one row whose first column is an integer, such as SELECT
        // COUNT(*).
        try (Statement statement = frame.dbStatement.getConnection().createStatement(); ResultSet result = statement.executeQuery(query)) {
            result.next();
            return result.getInt(1);
        }
    }

    static void onEdt(Runnable action) throws Exception {
        // Blocks the test thread until the action has finished on the event thread. An exception
        // from the action reaches the test wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(action);
    }

    //Clicks a menu item of the frame; what it opens is waited for with dialog().
    static void menu(JFrame frame, String text) {
        JMenuItem item = menuItem(frame.getJMenuBar(), text);
        // Uses invokeLater, not invokeAndWait: an item that shows a modal dialog does not return
        // until that dialog closes, which would block the test thread that must close it.
        SwingUtilities.invokeLater(item::doClick);
    }

    /**
     * Searches the menu bar depth-first and skips items without text, returning null when nothing
     * matches. A JMenu is itself a JMenuItem, so a menu with the given text would be returned as
     * well.
     */
    private static JMenuItem menuItem(MenuElement element, String text) {
        for (MenuElement child : element.getSubElements()) {
            if (child instanceof JMenuItem && ((JMenuItem) child).getText() != null && ((JMenuItem) child).getText().equals(text)) {
                return (JMenuItem) child;
            }
            JMenuItem found = menuItem(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static JDialog dialog(String title) {
        JDialog[] found = new JDialog[1];
        // Polls until a showing JDialog has exactly this title; hidden dialogs with the same title
        // are passed over.
        waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    found[0] = (JDialog) window;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String message(JDialog dialog) {
        // The JOptionPane inside the dialog holds the shown text as its message object.
        return find(dialog, JOptionPane.class, pane -> true).getMessage().toString();
    }

    //Clicks a button of a dialog and waits until the click has been handled.
    static void click(Container container, String text) throws Exception {
        // Takes the first button, in component order, whose text equals the given text.
        AbstractButton button = find(container, AbstractButton.class, b -> text.equals(b.getText()));
        onEdt(button::doClick);
    }

    static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        List<T> found = all(container, type);
        // Keeps only the components that pass the test and returns the first one left in
        // depth-first order, or null if there is none.
        found.removeIf(test.negate());
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first: a matching component comes before the components inside it, and containers
        // such as panels are searched down to their innermost children.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    static void waitUntil(BooleanSupplier condition) {
        // Checks every 50 ms for up to 10 seconds, then fails the test with "timed out"; an
        // interrupt is rethrown as an unchecked exception.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}

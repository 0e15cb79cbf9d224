/*
 * Tests the person search dialog through a real Main_frame and its database. Each test starts from
 * a fresh frame with three people and four results, and reaches the dialog through the frame's
 * menus. It searches by last name, then confirms or cancels a row. The frame's models and row
 * counts queried from the tables are then checked. The seeded IDs are 1, 2 and 3 because Gui.frame
 * restarts the ID counter, so row 0 of a search is the lowest matching ID.
 */
package seldenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Dialog_searchTest {

    private Main_frame frame;

    /**
     * Runs before each test: a new frame over emptied tables, then three people with IDs 1 to 3
     * and four results. Anna has three results (two successful, one failed), Bob has one
     * successful result and Carl has none.
     */
    @BeforeEach
    void people() throws Exception {
        frame = Gui.frame();
        Gui.sql(frame, "INSERT INTO PEOPLE VALUES (DEFAULT, 'Anna', 'Novak', 30, 'Left handed'), (DEFAULT, 'Bob', 'Smith', 41, ''), (DEFAULT, 'Carl', 'Nowak', 25, '')",
                "INSERT INTO RESULTS VALUES (1, 1, 0.5, 500, 2000, 4, FALSE, CURRENT_TIMESTAMP()), (1, 2, 1.25, 500, 2000, 4, FALSE, CURRENT_TIMESTAMP()),"
                + " (1, 3, 6.0, 500, 2000, 4, TRUE, CURRENT_TIMESTAMP()), (2, 1, 2.0, 500, 2000, 2, FALSE, CURRENT_TIMESTAMP())");
    }

    //Opens the search dialog from the menu (or waits for it, when menu is null) and searches by last name.
    private JDialog search(String menu, String title, String surname) throws Exception {
        if (menu != null) {
            Gui.menu(frame, menu);
        }
        JDialog dialog = Gui.dialog(title);
        // Field index 1 is the last name field, since Gui.all lists components in the order they
        // were added.
        Gui.onEdt(() -> Gui.all(dialog, JTextField.class).get(1).setText(surname));
        Gui.click(dialog, "Search");
        return dialog;
    }

    private static void choose(JDialog dialog, int row, String button) throws Exception {
        // The dialog has one JTable, so the accept-all predicate picks it.
        JTable table = Gui.find(dialog, JTable.class, t -> true);
        // The row is selected on the event thread, as a user's click would do, before the button
        // is pressed.
        Gui.onEdt(() -> table.setRowSelectionInterval(row, row));
        Gui.click(dialog, button);
    }

    @Test
    void loadPersonListsByLastNameAndKeepsOpenWithNothingChosen() throws Exception {
        // Last name "No" becomes the pattern "No%", matching Novak (ID 1) and Nowak (ID 3) in ID
        // order, but not Smith.
        JDialog dialog = search("Load person", "Load person", "No");
        JTable table = Gui.find(dialog, JTable.class, t -> true);
        assertEquals(2, table.getRowCount());
        assertEquals(List.of("Novak", "Nowak"), List.of(table.getValueAt(0, 2), table.getValueAt(1, 2)));
        // With no row selected, Confirm only turns the hint red, and the dialog stays showing.
        Gui.click(dialog, "Load person");
        assertTrue(dialog.isShowing());
        assertEquals(Color.red, Gui.find(dialog, JLabel.class, label -> label.getText().equals("Choose a person")).getForeground());

        choose(dialog, 0, "Load person");
        // Waited for, since the models fill only after the dialog is confirmed; Anna has three
        // results.
        Gui.waitUntil(() -> frame.PersonModel.getRowCount() == 1 && frame.ResultsModel.getRowCount() == 3);
        // The frame's person row holds first name, last name, age, ID and notes, in that order.
        assertEquals(List.of("Anna", "Novak", 30, 1, "Left handed"), frame.PersonModel.getDataVector().get(0));
    }

    @Test
    void deletePersonRemovesThemAndTheirResultsAndClearsTheWindow() throws Exception {
        Gui.onEdt(() -> frame.displayPerson(new Person(1, "Anna", "Novak", 30, "Left handed")));
        // An empty last name lists all three people, so row 0 is Anna with ID 1.
        choose(search("Delete person", "Delete person", ""), 0, "Delete person");
        Gui.waitUntil(() -> frame.PersonModel.getRowCount() == 0 && frame.ResultsModel.getRowCount() == 0);
        assertEquals(0, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE WHERE ID = 1") + Gui.count(frame, "SELECT COUNT(*) FROM RESULTS WHERE ID = 1"));
        // Bob and Carl remain, and only Bob's result is left.
        assertEquals(2, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE"));
        assertEquals(1, Gui.count(frame, "SELECT COUNT(*) FROM RESULTS"));
    }

    @Test
    void removeResultsEmptiesTheirResultsOnly() throws Exception {
        Gui.onEdt(() -> frame.displayPerson(new Person(1, "Anna", "Novak", 30, "Left handed")));
        // The menu item is "Remove results", while the dialog it opens is titled "Delete results".
        choose(search("Remove results", "Delete results", "Novak"), 0, "Delete results");
        Gui.waitUntil(() -> frame.ResultsModel.getRowCount() == 0);
        // Anna is still shown; only her results are gone.
        assertEquals(1, frame.PersonModel.getRowCount());
        assertEquals(0, Gui.count(frame, "SELECT COUNT(*) FROM RESULTS WHERE ID = 1"));
        assertEquals(1, Gui.count(frame, "SELECT COUNT(*) FROM RESULTS"));
    }

    @Test
    void cancelChangesNothing() throws Exception {
        JDialog dialog = search("Delete person", "Delete person", "");
        // A row is selected but Cancel is pressed, so the counts stay at three people and four
        // results.
        choose(dialog, 0, "Cancel");
        assertTrue(!dialog.isShowing());
        assertEquals(3, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE"));
        assertEquals(4, Gui.count(frame, "SELECT COUNT(*) FROM RESULTS"));
    }

    @Test
    void statisticsOfOnePersonOfEveryoneAndOfSomeoneWithoutResults() throws Exception {
        Gui.menu(frame, "Statistics");
        // After Yes the test waits for a person search dialog titled "Statistics", so no menu
        // click is passed to search.
        Gui.click(Gui.dialog("Statisctics"), "Yes");
        choose(search(null, "Statistics", "Novak"), 0, "Statistics");
        // Anna has 3 measurements, 1 of them failed. Her successful times 0.5 and 1.25 give an
        // average of 0.875, a fastest of 0.5 and a slowest of 1.25.
        assertEquals(List.of("3", "1", "0.875 s", "0.5 s", "1.25 s"), statistics("Statistics of Anna Novak"));

        Gui.menu(frame, "Statistics");
        // Answering No shows statistics for everyone.
        Gui.click(Gui.dialog("Statisctics"), "No");
        // All people: 4 measurements, 1 failed. The successful times 0.5, 1.25 and 2.0 average
        // 3.75 / 3 = 1.25, and the pattern "0.### s" prints 2.0 as "2 s".
        assertEquals(List.of("4", "1", "1.25 s", "0.5 s", "2 s"), statistics("Statistics of all people"));

        Gui.menu(frame, "Statistics");
        Gui.click(Gui.dialog("Statisctics"), "Yes");
        choose(search(null, "Statistics", "Nowak"), 0, "Statistics");
        // Carl has no results, so both counts are 0 and the null times show "-".
        assertEquals(List.of("0", "0", "-", "-", "-"), statistics("Statistics of Carl Nowak"));
    }

    //The values of the statistics dialog, each after its name, before it is closed.
    private static List<String> statistics(String title) throws Exception {
        JDialog dialog = Gui.dialog(title);
        List<JLabel> labels = Gui.all(dialog, JLabel.class);
        // Labels come in name-value pairs in the order they were added, so indexes 1, 3, 5, 7 and
        // 9 are the five values.
        List<String> values = IntStream.range(0, labels.size() / 2).mapToObj(i -> labels.get(2 * i + 1).getText()).toList();
        Gui.click(dialog, "Close");
        return values;
    }
}

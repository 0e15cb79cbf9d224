/*
 * Tests Main_frame's menu actions end to end against its database. It covers adding a person,
 * toggling the detailed result columns, exporting to a dated zip and importing it back by adding
 * or overwriting. It also checks that a zip with the wrong entries is refused, and that deleting
 * all data leaves nothing to export. Each test builds its own frame with Gui.frame, so tables
 * start empty and the first person gets ID 1. Outcomes are checked in the frame's table models and
 * by counting rows in the database.
 */
package seldenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Main_frameTest {

    @Test
    void newPersonIsStoredAndShownAndAnEmptyFieldTurnsItsLabelRed() throws Exception {
        Main_frame frame = Gui.frame();
        Gui.menu(frame, "New person");
        JDialog dialog = Gui.dialog("New person");
        List<JTextField> fields = Gui.all(dialog, JTextField.class);
        // The fields are first name, last name and age in that order; the last name stays empty
        // for the first Confirm.
        Gui.onEdt(() -> {
            fields.get(0).setText("Anna");
            fields.get(2).setText("30");
        });
        Gui.click(dialog, "Confirm");
        // The missing last name turns its label red, the dialog stays open and no row is inserted.
        assertEquals(Color.red, Gui.find(dialog, JLabel.class, label -> label.getText().equals("Last name")).getForeground());
        assertTrue(dialog.isShowing());
        assertEquals(0, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE"));

        Gui.onEdt(() -> {
            fields.get(1).setText("Novak");
            Gui.find(dialog, JTextArea.class, area -> true).setText("Left handed");
        });
        Gui.click(dialog, "Confirm");
        // The first inserted person gets ID 1, since Gui.frame restarted the counter.
        Gui.waitUntil(() -> frame.PersonModel.getRowCount() == 1);
        assertEquals(List.of("Anna", "Novak", 30, 1, "Left handed"), frame.PersonModel.getDataVector().get(0));
        assertEquals(1, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE WHERE ID = 1 AND Name = 'Anna' AND Surname = 'Novak' AND Age = 30 AND Notes = 'Left handed'"));
    }

    @Test
    void showAndHideDetailedInfo() throws Exception {
        Main_frame frame = Gui.frame();
        // Picks the results table by its model rather than by position.
        JTable results = Gui.find(frame, JTable.class, table -> table.getModel() == frame.ResultsModel);
        Gui.menu(frame, "Show detailed info");
        // Detailed info takes the results table from 4 to 7 columns, the last being Timestamp.
        Gui.waitUntil(() -> results.getColumnCount() == 7);
        assertEquals("Timestamp", results.getColumnName(6));
        Gui.menu(frame, "Hide detailed info");
        Gui.waitUntil(() -> results.getColumnCount() == 4);
    }

    @Test
    void exportThenImportAddingOrOverwritingAndWrongZipsAreRefused(@TempDir File folder) throws Exception {
        Main_frame frame = Gui.frame();
        Gui.sql(frame, "INSERT INTO PEOPLE VALUES (DEFAULT, 'Anna', 'Novak', 30, ''), (DEFAULT, 'Bob', 'Smith', 41, 'Tall')",
                "INSERT INTO RESULTS VALUES (2, 1, 0.5, 500, 2000, 4, FALSE, CURRENT_TIMESTAMP())");
        Gui.menu(frame, "Export data");
        // Export opens a file chooser titled "Open"; a folder is selected and approved.
        JFileChooser chooser = Gui.find(Gui.dialog("Open"), JFileChooser.class, c -> true);
        Gui.onEdt(() -> {
            chooser.setSelectedFile(folder);
            chooser.approveSelection();
        });
        JDialog message = Gui.dialog("Message");
        assertEquals("Data exported successfully.", Gui.message(message));
        Gui.click(message, "OK");
        // The zip is named with today's date and holds a people CSV and a results CSV, in that
        // order.
        File zip = new File(folder, "Seldenex_" + LocalDate.now() + ".zip");
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertEquals(List.of("People_" + LocalDate.now() + ".csv", "Results_" + LocalDate.now() + ".csv"), zipFile.stream().map(ZipEntry::getName).toList());
        }

        // Adding inserts Anna and Bob again as IDs 3 and 4, and Bob's result follows him to ID 4.
        assertEquals("Data imported successfully.", importZip(frame, zip, "Add to current"));
        assertEquals(4, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE"));
        assertEquals(1, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE WHERE ID = 4 AND Name = 'Bob' AND Notes = 'Tall'"));
        assertEquals(1, Gui.count(frame, "SELECT COUNT(*) FROM RESULTS WHERE ID = 4 AND Time = 0.5"));

        // Overwriting replaces the tables with the export, leaving IDs 1 and 2 and the single
        // result of ID 2.
        assertEquals("Data imported successfully.", importZip(frame, zip, "Overwrite current"));
        assertEquals(2, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE WHERE ID <= 2"));
        assertEquals(2, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE"));
        assertEquals(1, Gui.count(frame, "SELECT COUNT(*) FROM RESULTS WHERE ID = 2"));
        assertEquals(1, Gui.count(frame, "SELECT COUNT(*) FROM RESULTS"));

        File wrong = new File(folder, "wrong.zip");
        // A zip with only one entry, which the import must refuse.
        try (ZipOutputStream zipOutput = new ZipOutputStream(new FileOutputStream(wrong))) {
            zipOutput.putNextEntry(new ZipEntry("People_x.csv"));
        }
        assertTrue(importZip(frame, wrong, "Add to current").startsWith("The selected file has the wrong amount of entries."));
        // The refused import leaves the two people in place.
        assertEquals(2, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE"));
    }

    /**
     * Runs the Import data menu and picks the given option, then selects the file. It returns the
     * text of the final message, after closing it.
     */
    private static String importZip(Main_frame frame, File zip, String option) throws Exception {
        Gui.menu(frame, "Import data");
        Gui.click(Gui.dialog("Import data"), option);
        JFileChooser chooser = Gui.find(Gui.dialog("Open"), JFileChooser.class, c -> true);
        Gui.onEdt(() -> {
            chooser.setSelectedFile(zip);
            chooser.approveSelection();
        });
        JDialog message = Gui.dialog("Message");
        String text = Gui.message(message);
        Gui.click(message, "OK");
        return text;
    }

    @Test
    void deleteDataEmptiesTablesAndWindowThenThereIsNoDataToExport() throws Exception {
        Main_frame frame = Gui.frame();
        Gui.sql(frame, "INSERT INTO PEOPLE VALUES (DEFAULT, 'Anna', 'Novak', 30, '')",
                "INSERT INTO RESULTS VALUES (1, 1, 0.5, 500, 2000, 4, FALSE, CURRENT_TIMESTAMP())");
        // Shows Anna in the window so the test can check that deleting the data clears it.
        Gui.onEdt(() -> frame.displayPerson(new Person(1, "Anna", "Novak", 30, "")));
        Gui.menu(frame, "Delete data");
        // Confirming with Yes removes every person and result and empties both models.
        Gui.click(Gui.dialog("Delete databse"), "Yes");
        Gui.waitUntil(() -> frame.PersonModel.getRowCount() == 0 && frame.ResultsModel.getRowCount() == 0);
        assertEquals(0, Gui.count(frame, "SELECT COUNT(*) FROM PEOPLE") + Gui.count(frame, "SELECT COUNT(*) FROM RESULTS"));

        // With empty tables, export stops at a message and no file chooser is opened.
        Gui.menu(frame, "Export data");
        JDialog message = Gui.dialog("Message");
        assertEquals("No data to export.", Gui.message(message));
        Gui.click(message, "OK");
    }
}

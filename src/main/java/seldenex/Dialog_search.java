/*
 * A dialog that finds a person in PEOPLE by the first letters of their first and last name. Its
 * title, which is also the Confirm button's text, says what is done with the chosen person:
 * "Load person" and "Statistics" only choose them, "Delete person" deletes their results and
 * then them, and "Delete results" deletes their results. The caller shows the dialog and then
 * reads the chosen person through getPersonData, which returns null unless Confirm succeeded.
 */
package seldenex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Uses only the Connection behind the Statement it is given, and prepares a new statement for each
 * search, read or delete. Confirm compares the title text exactly, so it deletes only for "Delete
 * person" and "Delete results". Any other title, "Load person" and "Statistics" among them, reads
 * the person without changing the database.
 */
public class Dialog_search extends JDialog {

    /**
     * Used here only for getConnection(); this class never executes anything on the Statement
     * itself.
     */
    private final Statement dbStatement;
    /**
     * Stays null until Confirm finds the chosen person, so closing or cancelling the dialog
     * leaves getPersonData returning null.
     */
    private Person chosenPerson;

    /**
     * With modal true, a caller's setVisible(true) blocks until Confirm or Cancel hides the
     * dialog, after which the caller can read getPersonData.
     */
    public Dialog_search(Frame parent, boolean modal, Statement dbStatement, String title) {
        super(parent, modal);
        this.dbStatement = dbStatement;
        initComponents(title);
        // Comes after initComponents, whose pack() fixes the dialog's size, so the centring over
        // the parent uses that size.
        setLocationRelativeTo(parent);
    }

    /**
     * Builds a five-row GridBagLayout. The name labels and fields fill rows 0 and 1, with Search
     * at the right of row 1. The hint label is in row 2 and the table in row 3, both spanning all
     * three columns. Cancel and Confirm sit at the two ends of row 4.
     */
    private void initComponents(String title) {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jTextFieldName = new JTextField();
        jTextFieldSurname = new JTextField();
        jButtonSearch = new JButton();
        jScrollPane1 = new JScrollPane();
        jTablePeople = new JTable();
        jButtonConfirm = new JButton();
        jButtonCancel = new JButton();

        // Closing the window disposes it without going through Confirm, so nothing is deleted and
        // the chosen person stays null.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(title);
        getContentPane().setLayout(new GridBagLayout());

        jLabel1.setText("First name");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 10);
        getContentPane().add(jLabel1, gridBagConstraints);

        jLabel2.setText("Last name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 10);
        getContentPane().add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Adds 100 pixels to the field's preferred width, since an empty text field is otherwise
        // very narrow.
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 10);
        getContentPane().add(jTextFieldName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 10);
        getContentPane().add(jTextFieldSurname, gridBagConstraints);

        jButtonSearch.setText("Search");
        jButtonSearch.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonSearchActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(6, 0, 6, 10);
        getContentPane().add(jButtonSearch, gridBagConstraints);

        // Turns red when Confirm is pressed with no person chosen.
        jLabel3.setText("Choose a person");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 10, 0, 10);
        getContentPane().add(jLabel3, gridBagConstraints);

        // Column 0 holds the Integer ID that Confirm casts back; cells are read-only, so the
        // values stay exactly as loaded from the database.
        jTablePeople.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"ID", "First name", "Last name", "Age"}) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        // With at most one row selected, getSelectedRow in Confirm names a single person.
        jTablePeople.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // JTable.getValueAt takes view columns, so forbidding column drags keeps view column 0 the
        // ID column that Confirm reads.
        jTablePeople.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setPreferredSize(new Dimension(360, 150));
        jScrollPane1.setViewportView(jTablePeople);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        // The only component with weights, so all extra space on resizing goes to the table.
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(6, 10, 0, 10);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        // The Confirm button carries the title text, so it reads "Delete person", "Statistics" and
        // so on.
        jButtonConfirm.setText(title);
        jButtonConfirm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonConfirmActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(6, 0, 6, 10);
        getContentPane().add(jButtonConfirm, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 0);
        getContentPane().add(jButtonCancel, gridBagConstraints);

        pack();
    }

    /**
     * Returns the Person read on a successful Confirm, or null after Cancel or closing. After
     * "Delete person" its row is already gone from PEOPLE.
     */
    public Person getPersonData() {
        return chosenPerson;
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        // Only hides the dialog and leaves chosenPerson unchanged.
        setVisible(false);
    }

    private void jButtonSearchActionPerformed(ActionEvent evt) {
        // Lists the people whose names start with the typed text; empty fields list everyone.
        DefaultTableModel model = (DefaultTableModel) jTablePeople.getModel();
        // Clears the previous list, so a new search replaces it rather than appending to it.
        model.setRowCount(0);
        // Try-with-resources closes the statement, and closing a JDBC statement also closes its
        // ResultSet.
        try (PreparedStatement search = dbStatement.getConnection().prepareStatement("SELECT ID, Name, Surname, Age FROM PEOPLE WHERE Name LIKE ? AND Surname LIKE ? ORDER BY ID")) {
            // The typed text becomes a prefix pattern: "No" gives "No%", matching Novak and Nowak.
            // An empty field gives "%", which matches every non-null name. A % or _ typed by the
            // user also acts as a LIKE wildcard.
            search.setString(1, jTextFieldName.getText() + "%");
            search.setString(2, jTextFieldSurname.getText() + "%");
            ResultSet result = search.executeQuery();
            while (result.next()) {
                // ID and age are autoboxed to Integer; Confirm's cast relies on the ID being
                // stored this way.
                model.addRow(new Object[]{result.getInt(1), result.getString(2), result.getString(3), result.getInt(4)});
            }
        } catch (SQLException ex) {
            // Only logged: the user sees an empty table and no message.
            Logger.getLogger(Dialog_search.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Rereads the selected person by ID so the Person includes Notes, which the table does not
     * show. It then runs any deletion the title asks for and hides the dialog. On SQLException the
     * error is logged, the dialog stays open and chosenPerson keeps its previous value.
     */
    private void jButtonConfirmActionPerformed(ActionEvent evt) {
        int row = jTablePeople.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected; the dialog then stays open with the
        // hint in red.
        if (row < 0) {
            jLabel3.setForeground(Color.red);
            return;
        }
        // The table has no sorter, so the view row equals the model row.
        int id = (Integer) jTablePeople.getValueAt(row, 0);
        try {
            Connection db = dbStatement.getConnection();
            Person person;
            try (PreparedStatement select = db.prepareStatement("SELECT ID, Name, Surname, Age, Notes FROM PEOPLE WHERE ID = ?")) {
                select.setInt(1, id);
                ResultSet result = select.executeQuery();
                result.next();
                person = new Person(result.getInt(1), result.getString(2), result.getString(3), result.getInt(4), result.getString(5));
            }
            // Main_frame only clears or refreshes its tables afterwards, so the deleting is done here.
            if (getTitle().equals("Delete person") || getTitle().equals("Delete results")) {
                // For "Delete results" this is the only statement run; for "Delete person" it
                // comes before the PEOPLE row is removed.
                executeWithID(db, "DELETE FROM RESULTS WHERE ID = ?", id);
            }
            if (getTitle().equals("Delete person")) {
                // Only for "Delete person"; by this point the RESULTS rows with this ID have
                // already been deleted.
                executeWithID(db, "DELETE FROM PEOPLE WHERE ID = ?", id);
            }
            // Set only after every read and delete above has succeeded, so an exception leaves
            // getPersonData unchanged.
            chosenPerson = person;
            // Hides rather than disposes; a modal caller blocked in setVisible(true) resumes once
            // the dialog is hidden.
            setVisible(false);
        } catch (SQLException ex) {
            Logger.getLogger(Dialog_search.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Binds the ID to the single ? of the given statement and runs it. An SQLException propagates
     * to Confirm's catch, and the statement is closed either way.
     */
    private static void executeWithID(Connection db, String sql, int id) throws SQLException {
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            statement.setInt(1, id);
            statement.execute();
        }
    }

    /**
     * Swing components, each created once in initComponents before any listener can run.
     */
    private JButton jButtonCancel;
    private JButton jButtonConfirm;
    private JButton jButtonSearch;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JTable jTablePeople;
    private JTextField jTextFieldName;
    private JTextField jTextFieldSurname;
}

/*
 * A form dialog that collects a new person's first name, last name, age and notes. Key listeners
 * filter characters as they are typed and cap each field's length to the sizes of the PEOPLE
 * columns in Database. Confirm checks that the three text fields are not blank, builds a Person
 * and hides the dialog, while Cancel hides it without building one. The caller shows the dialog
 * and then reads the result through getData, which returns null unless Confirm succeeded.
 */
package seldenex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public class Dialog_new_person extends JDialog {

    /**
     * Stays null until Confirm passes validation, so closing or cancelling the dialog leaves
     * getData returning null.
     */
    private Person newPerson;

    public Dialog_new_person(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // This runs after initComponents because pack() there gives the dialog its real size, and
        // centring over the parent needs that size.
        setLocationRelativeTo(parent);
        // Removing the transfer handlers disables paste and drag-and-drop. The keyTyped filters
        // only see typed characters, so pasted text would get past them and past the length caps.
        jTextFieldName.setTransferHandler(null);
        jTextFieldSurname.setTransferHandler(null);
        jTextFieldAge.setTransferHandler(null);
        jTextAreaNotes.setTransferHandler(null);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTextFieldName = new JTextField();
        jTextFieldSurname = new JTextField();
        jTextFieldAge = new JTextField();
        jScrollPane1 = new JScrollPane();
        jTextAreaNotes = new JTextArea();
        jButtonConfirm = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("New person");
        // The zero bounds are replaced when pack() sizes the dialog from its components at the end
        // of this method.
        setBounds(new Rectangle(0, 0, 0, 0));
        setResizable(false);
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

        jLabel3.setText("Age");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 10);
        getContentPane().add(jLabel3, gridBagConstraints);

        jLabel4.setText("Notes");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 10, 0, 10);
        getContentPane().add(jLabel4, gridBagConstraints);

        jTextFieldName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                jTextFieldNameKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // ipadx adds 100 pixels to each text field's preferred width, since an empty JTextField
        // would otherwise be very narrow.
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 10);
        getContentPane().add(jTextFieldName, gridBagConstraints);

        jTextFieldSurname.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                jTextFieldSurnameKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 10);
        getContentPane().add(jTextFieldSurname, gridBagConstraints);

        jTextFieldAge.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                jTextFieldAgeKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 10);
        getContentPane().add(jTextFieldAge, gridBagConstraints);

        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setPreferredSize(new Dimension(217, 86));

        jTextAreaNotes.setLineWrap(true);
        jTextAreaNotes.setRows(5);
        // The placeholder is real text in the area. getData treats notes still equal to it as
        // empty.
        jTextAreaNotes.setText("Notes here");
        jTextAreaNotes.setToolTipText("");
        jTextAreaNotes.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                jTextAreaNotesKeyTyped(evt);
            }
        });
        jScrollPane1.setViewportView(jTextAreaNotes);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        // Spanning both columns lets the notes area stretch under the labels and the fields.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 0, 8);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        jButtonConfirm.setText("Confirm");
        jButtonConfirm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonConfirmActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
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
        gridBagConstraints.gridy = 5;
        // Cancel spans both columns anchored west, and Confirm sits in column 1 anchored east, so
        // both share row 5 at opposite ends.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 6, 0);
        getContentPane().add(jButtonCancel, gridBagConstraints);

        getAccessibleContext().setAccessibleName("dialog_new_person");
        getAccessibleContext().setAccessibleDescription("");

        pack();
    }

    /**
     * Replaces untouched placeholder notes with an empty string on the stored Person itself, so
     * later calls return the same cleaned object.
     */
    public Person getData() {
        if (newPerson != null && newPerson.getNotes().equals("Notes here")) {
            newPerson.setNotes("");
        }
        return newPerson;
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        // Only hides the dialog and leaves newPerson unchanged.
        setVisible(false);
    }

    private void jTextAreaNotesKeyTyped(KeyEvent evt) {
        char c = evt.getKeyChar();

        // Because && binds tighter than ||, the key is dropped if it is not a letter, whitespace,
        // control character or '.' (46), or if the text already has more than 254 characters. At
        // 254 characters one more is accepted, giving 255, which is the size of the Notes column.
        if (!(Character.isLetter(c)) && !(Character.isWhitespace(c)) && !(Character.isISOControl(c)) && (c != 46) || jTextAreaNotes.getText().length() > 254) {
            evt.consume();
        }
    }

    private void jTextFieldNameKeyTyped(KeyEvent evt) {
        char c = evt.getKeyChar();
        // Allows letters, whitespace and control characters, but always rejects character 711. The
        // length test (> 49) stops typing at 50 characters, the size of the Name column.
        if (!(Character.isLetter(c)) && !(Character.isWhitespace(c)) && !(Character.isISOControl(c)) || jTextFieldName.getText().length() > 49 || c == 711) {
            evt.consume();
        }
    }

    private void jTextFieldSurnameKeyTyped(KeyEvent evt) {
        char c = evt.getKeyChar();

        // Same rules as the first name, matching the 50-character Surname column.
        if (!(Character.isLetter(c)) && !(Character.isWhitespace(c)) && !(Character.isISOControl(c)) || jTextFieldSurname.getText().length() > 49 || c == 711) {
            evt.consume();
        }
    }

    private void jTextFieldAgeKeyTyped(KeyEvent evt) {
        char c = evt.getKeyChar();

        // Only digits and control characters pass, up to four digits. With "120" (length 3) a
        // fourth digit is still allowed, and "1200" blocks further input.
        if (!Character.isDigit(c) && !Character.isISOControl(c) || jTextFieldAge.getText().length() > 3) {
            evt.consume();
        }
    }

    private void jButtonConfirmActionPerformed(ActionEvent evt) {
        // Every field is checked without stopping early, so all empty fields turn their labels red
        // in one pass. Labels of fields that are now filled go back to black.
        Boolean err = false;

        if (jTextFieldName.getText().trim().isEmpty()) {
            jLabel1.setForeground(Color.red);
            err = true;
        } else {
            jLabel1.setForeground(Color.black);
        }

        if (jTextFieldSurname.getText().trim().isEmpty()) {
            jLabel2.setForeground(Color.red);
            err = true;
        } else {
            jLabel2.setForeground(Color.black);
        }

        if (jTextFieldAge.getText().trim().isEmpty()) {
            jLabel3.setForeground(Color.red);
            err = true;
        } else {
            jLabel3.setForeground(Color.black);
        }

        if (!err) {
            // ID 0 is passed here, while PEOPLE.ID is AUTO_INCREMENT. parseInt depends on the age
            // filter having allowed only digits. Name and surname are stored as typed, without the
            // trim used in the checks.
            newPerson = new Person(0, jTextFieldName.getText(), jTextFieldSurname.getText(), Integer.parseInt(jTextFieldAge.getText()), jTextAreaNotes.getText());
            setVisible(false);
        }
    }

    private JButton jButtonCancel;
    private JButton jButtonConfirm;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JTextArea jTextAreaNotes;
    private JTextField jTextFieldAge;
    private JTextField jTextFieldName;
    private JTextField jTextFieldSurname;
}

/*
 * A dialog that shows statistics of RESULTS for one person, or for all people when the person
 * is null: the number of measurements, how many failed, and the average, fastest and slowest
 * time of the successful ones. Values that can't be computed without measurements show "-".
 */
package seldenex;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class Dialog_statistics extends JDialog {

    public Dialog_statistics(Frame parent, boolean modal, Person person, Statement dbStatement) {
        super(parent, modal);
        initComponents(person == null ? "Statistics of all people" : "Statistics of " + person.getName() + " " + person.getSurname());
        loadStatistics(person, dbStatement);
        // Packed once the values are in, so that every name and value fits.
        pack();
        setLocationRelativeTo(parent);
    }

    private void initComponents(String title) {
        String[] names = {"Measurements", "Failed", "Average time", "Fastest time", "Slowest time"};
        jLabelValues = new JLabel[names.length];
        jButtonClose = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(title);
        setResizable(false);
        getContentPane().setLayout(new GridBagLayout());

        // One row a value: its name in column 0 and the value in column 1.
        for (int i = 0; i < names.length; i++) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(6, 10, 6, 10);
            getContentPane().add(new JLabel(names[i]), gridBagConstraints);

            jLabelValues[i] = new JLabel("-");
            gridBagConstraints.gridx = 1;
            gridBagConstraints.ipadx = 60;
            getContentPane().add(jLabelValues[i], gridBagConstraints);
        }

        jButtonClose.setText("Close");
        jButtonClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = names.length;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(6, 0, 6, 10);
        getContentPane().add(jButtonClose, gridBagConstraints);
    }

    private void loadStatistics(Person person, Statement dbStatement) {
        String sql = "SELECT COUNT(*), COUNT(*) FILTER (WHERE Fail), AVG(Time) FILTER (WHERE NOT Fail), "
                + "MIN(Time) FILTER (WHERE NOT Fail), MAX(Time) FILTER (WHERE NOT Fail) FROM RESULTS";
        try (PreparedStatement query = dbStatement.getConnection().prepareStatement(person == null ? sql : sql + " WHERE ID = ?")) {
            if (person != null) {
                query.setInt(1, person.getID());
            }
            ResultSet result = query.executeQuery();
            result.next();
            jLabelValues[0].setText(String.valueOf(result.getInt(1)));
            jLabelValues[1].setText(String.valueOf(result.getInt(2)));
            // The times are null when there is no successful measurement.
            DecimalFormat seconds = new DecimalFormat("0.### s");
            for (int i = 2; i < jLabelValues.length; i++) {
                double time = result.getDouble(i + 1);
                jLabelValues[i].setText(result.wasNull() ? "-" : seconds.format(time));
            }
        } catch (SQLException ex) {
            Logger.getLogger(Dialog_statistics.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private JButton jButtonClose;
    private JLabel[] jLabelValues;
}

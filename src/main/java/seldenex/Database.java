/*
 * Opens an embedded H2 database kept in the ./database folder under the working directory and
 * makes sure, each time, that an ADMIN user, the MEASUREMENTS schema and the PEOPLE and RESULTS
 * tables exist before returning the connection. Every statement uses IF NOT EXISTS, so repeated
 * calls leave existing data alone. If any step fails, the user sees a dialog and the process
 * exits.
 */
package seldenex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class Database {

    public static Connection getDBConnection() {
        try {
            Class.forName("org.h2.Driver");

            Connection dbConnection = DriverManager.getConnection("jdbc:h2:./database/localDB", "Admin", "DB_PASSWORD_PLACEHOLDER");

            Statement statement = dbConnection.createStatement();

            statement.execute("CREATE USER IF NOT EXISTS ADMIN PASSWORD 'DB_PASSWORD_PLACEHOLDER' admin;");
            statement.execute("CREATE SCHEMA IF NOT EXISTS MEASUREMENTS AUTHORIZATION ADMIN");
            // SET SCHEMA must run before the CREATE TABLE statements so the unqualified table
            // names are created in, and later found in, MEASUREMENTS.
            statement.execute("SET SCHEMA MEASUREMENTS");

            statement.execute("CREATE TABLE IF NOT EXISTS PEOPLE (ID INT PRIMARY KEY NOT NULL AUTO_INCREMENT, Name VARCHAR(50), Surname VARCHAR(50), Age SMALLINT, Notes VARCHAR(255))");
            // PEOPLE is created first because RESULTS.ID is a foreign key to it, so a result row
            // can only refer to a person who already exists.
            statement.execute("CREATE TABLE IF NOT EXISTS RESULTS (ID INT NOT NULL, Record_number INT NOT NULL, Time DOUBLE PRECISION, Min_react INT, Max_react INT, Hands INT, Fail BOOLEAN, Timestamp TIMESTAMP(0), CONSTRAINT FK_PERSON_ID FOREIGN KEY (ID) REFERENCES PEOPLE(ID))");
            statement.close();

            return dbConnection;
        } catch (ClassNotFoundException | SQLException ex) {
            Logger.getLogger(Seldenex.class.getName()).log(Level.SEVERE, null, ex);
            // An embedded file database can be held open by only one process, which is why the
            // message points to a second running instance.
            JOptionPane.showMessageDialog(null, "Database creation failed. Look if another instance of this program isn't running already.\n"
                    + "If it is, please close it and try restarting the program.\n"
                    + "If the problem persists, inform your local administrator.");
            System.exit(-1);
            // This return is never reached after System.exit; javac still requires a value on this
            // path.
            return null;
        }
    }
}

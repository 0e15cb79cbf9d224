/*
 * Runs the main window of a program that sends commands to a device through Serial_communication
 * and keeps people and their measured results in a database, reached through one shared Statement.
 * The constructor opens the connection, builds the Swing form and hides the last three results
 * columns. Menu handlers then create, load or delete people, send start, stop and test commands
 * with the chosen delay range and hand mask, and export or import all data as a zip of two CSV
 * files. getResults takes a finished measurement from Serial_communication and adds it to the
 * on-screen table, storing it in RESULTS only when focusedPerson is set. The hands field is a bit
 * mask that the four check boxes build and that getResults, the start command and getHandName
 * read.
 */
package seldenex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * 
 * @param PersonModel DefaultTableModel for table of person details.
 * @param ResultsModel DefaultTableModel for table of results.
 * @param db connection to database.
 * @param dbStatement Statemnt used to communicate with database.
 * @param focusedPerson Curently open person.
 * @param hands Number of hands that are chosen for measurements. Calculated from hand buttons.
 * @param showDetailed Are detailed results shown in table.
 */
public class Main_frame extends JFrame {
    //Constuctor
    public Main_frame() {
        // The program cannot run without the database: a null connection or a failed statement
        // each end the process with exit code -1 after a message, so later methods use db and
        // dbStatement without null checks.
        db = Database.getDBConnection(); //Connect to database.
        if(db != null)
            try {
                // The statement is scrollable because the new-person handler calls first() on its
                // results, which a forward-only result set does not allow. It is one shared
                // statement, so each new query on it closes the previous ResultSet, and every
                // method reads its result before running the next query.
                dbStatement = db.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } catch (SQLException ex) {
                Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showInternalMessageDialog(null,"Database statement creation failed. Please try restarting the program.\n\nIf the issue persists, inform your local administrator.");
                System.exit(-1);
            }
        else{
            JOptionPane.showInternalMessageDialog(null, "Database connection failed. Look if another instance of this program isn't running already.\nIf it is, please close it and try restarting the program.\nIf the problem persists, inform your local administrator.");
            System.exit(-1);
        }
        //Generate JFrame
        initComponents();
        //Set JFrame screen size to be proportional to monitor resolition.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is a third of the screen wide and half as tall. For example, on 1920x1080 it
        // is 640x540, and the next line centres it at (640, 270).
        this.setSize(screenSize.width/3, screenSize.height/2);
        this.setLocation((screenSize.width - this.getWidth())/2, (screenSize.height - this.getHeight())/2);
        //Init table models to edit current datasets.
        PersonModel = (DefaultTableModel) jTablePerson.getModel();
        // The casts hold because initComponents installs DefaultTableModel subclasses on both
        // tables. Every addRow in this class passes seven values, so the results model always
        // keeps min delay, max delay and timestamp even while those columns are hidden.
        ResultsModel = (DefaultTableModel) jTableResults.getModel();
        //Cut 3 last columns of ResultsModel, so its easier to manage for users.
        columnTimestamp = jTableResults.getColumnModel().getColumn(6);
        columnMaxDelay = jTableResults.getColumnModel().getColumn(5);
        columnMinDelay = jTableResults.getColumnModel().getColumn(4);
        // Removing a column from the column model only hides it from view; the data model still
        // has seven columns, so rows keep all their values.
        jTableResults.getColumnModel().removeColumn(columnMinDelay);
        jTableResults.getColumnModel().removeColumn(columnMaxDelay);
        jTableResults.getColumnModel().removeColumn(columnTimestamp);
        //Disable cut|copy|paste for delay intervals.
        jTextFieldMinimumDelay.setTransferHandler(null);
        jTextFieldMaximumDelay.setTransferHandler(null);
    }
    //Global variable declaration
    //Models
    DefaultTableModel PersonModel;
    /**
     * ResultsModel backs jTableResults in the order record number, time, hand name, success text,
     * min delay, max delay, timestamp, which every addRow here follows. PersonModel holds at most
     * the one row that displayPerson puts there.
     */
    DefaultTableModel ResultsModel;
    //Instance variables
    Person focusedPerson;
    /**
     * This is a bit mask of the ticked hand boxes: Any adds 8, Left 4, Right 2 and None 1, so Left
     * plus Right gives 6. Zero means nothing is chosen, and the start handler refuses to run in
     * that case.
     */
    private int hands = 0;
    //Database connection
    private Connection db;
    /**
     * This frame shares the statement with the search and statistics dialogues, so they all run
     * their queries on the same scrollable statement.
     */
    Statement dbStatement;
    //Column manipulation
    private boolean showDetailed = false;
    /**
     * These fields hold the detail columns while they are out of the column model. They are null
     * only until the constructor fills them.
     */
    TableColumn columnMinDelay = null;
    TableColumn columnMaxDelay = null;
    TableColumn columnTimestamp = null;
    /**
     * Get results from function flag, if any.
     */
    public void getResults(){
        // Nothing happens until Serial_communication.isFlag() is true. The flag is cleared on each
        // path that handles the input, including after an SQL failure, so the next call does not
        // add the same input again.
        if(Serial_communication.isFlag()){
            // Bytes 0 and 1 give the time as a whole part plus a 1/128 fraction; for example, 2
            // and 64 give 2 + 64/128 = 2.5. Byte 2 equal to 70 is taken as the fail flag.
            byte[] results = Serial_communication.getInput();
            // With no focused person the result is only shown, not stored. The row gets record
            // number 0, the current text of the delay fields and "-" in place of a timestamp.
            if(focusedPerson == null){
                ResultsModel.addRow(new Object[]{0, results[0]+results[1]/128.0d, getHandName(hands), successYesNo(results[2] == 70), Integer.valueOf(jTextFieldMinimumDelay.getText()), Integer.valueOf(jTextFieldMaximumDelay.getText()), "-"});
                Serial_communication.setFlag(false);
                return;
            }
            try {
                // MAX(Record_number) is NULL for a person with no results, and getInt turns that
                // into 0. So the first record is numbered 1, and each later one is one above the
                // highest stored number.
                ResultSet query = dbStatement.executeQuery("SELECT MAX(Record_number) FROM RESULTS WHERE ID="+focusedPerson.getID());
                query.next();
                // Values follow the RESULTS column order: ID, record number, time, min delay, max
                // delay, hand mask, fail flag and a timestamp that the database takes at insert
                // time.
                dbStatement.execute("INSERT INTO RESULTS VALUES ("+focusedPerson.getID()+", "
                        +(query.getInt(1)+1)+", "
                        +(results[0]+results[1]/128.0)+", "
                        +Integer.valueOf(jTextFieldMinimumDelay.getText())+", "
                        +Integer.valueOf(jTextFieldMaximumDelay.getText())+", "
                        +hands+", "
                        +(results[2]==70)+", "
                        +"CURRENT_TIMESTAMP()"+")");
                // The new row is read back instead of built from local values, so the table shows
                // the timestamp and numbers exactly as stored.
                query = dbStatement.executeQuery("SELECT MAX(Record_number) FROM RESULTS WHERE ID="+focusedPerson.getID());
                query.next();
                int record_number = query.getInt(1);
                query = dbStatement.executeQuery("SELECT * FROM RESULTS WHERE ID ="+focusedPerson.getID()+" AND Record_number="+record_number);
                query.next();
                // Result columns 2 to 8 are record number, time, min, max, hands, fail and
                // timestamp. Hands and fail are turned into text by getHandName and successYesNo
                // before the row is added.
                ResultsModel.addRow(new Object[]{query.getInt(2), query.getDouble(3), getHandName(query.getInt(6)), successYesNo(query.getBoolean(7)), query.getInt(4), query.getInt(5), query.getTimestamp(8)});
            } catch (SQLException ex) {
                Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The flag is reset after the catch, so an SQL failure still marks this input as
            // handled; the failure itself is only logged.
            Serial_communication.setFlag(false);
        }
    }
    /**
     * Show person and all its data in table.
     * @param person object to be displayed.
     */
    public void displayPerson(Person person){
        // The person table holds at most one row, so removing row 0 before adding leaves only the
        // newly shown person.
        if(PersonModel.getRowCount()!=0)
            PersonModel.removeRow(0);
        // Setting focusedPerson here means later measurements from getResults are stored under
        // this person's ID.
        focusedPerson = person;
        // Person columns are first name, last name, age, ID and notes, matching the headers set in
        // initComponents.
        PersonModel.addRow(new Object[]{person.getName(), person.getSurname(), person.getAge(), person.getID(), person.getNotes()});
        displayResults(person.getID());
    }
    /**
     * Show results by active person ID.
     * @param id Person ID of results to be selected.
     */
    public void displayResults(int id){
        // Clearing the data vector directly sends no event to the table, hence the explicit
        // fireTableDataChanged; the addRow calls below send their own events.
        ResultsModel.getDataVector().removeAllElements();
        ResultsModel.fireTableDataChanged();
        try {
            ResultSet result = dbStatement.executeQuery("SELECT * FROM RESULTS WHERE ID="+id);
            // An SQL failure is only logged, which leaves the table empty or partly filled.
            while(result.next()){
                // The model gets the same seven-value layout that getResults uses, so rows loaded
                // here and rows added live look the same.
                ResultsModel.addRow(new Object[]{result.getInt(2), result.getDouble(3), getHandName(result.getInt(6)), successYesNo(result.getBoolean(7)), result.getInt(4), result.getInt(5), result.getTimestamp(8)});
            }
        } catch (SQLException ex) {
            Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Returns mnemonic of hands that are used.
     * @param hands number that represents given hands.
     * @return string that represents given hands.
     */
    public static String getHandName(int hands){
        // Bits are taken off from highest to lowest, each name followed by a slash, and the last
        // slash is trimmed. So 14 gives "Any/Left/Right" and 6 gives "Left/Right". 9 gives
        // "Any/None", because None is appended without a slash and ends the trimming, and 0 gives
        // an empty string.
        String used_hands = "";
        if(hands > 7){
            used_hands += "Any/";
            hands -= 8;
        }
        if(hands > 3){
            used_hands += "Left/";
            hands -= 4;
        }
        if(hands > 1){
            used_hands += "Right/";
            hands -= 2;
        }
        if(hands == 1)
            used_hands += "None";
        else if(!used_hands.isEmpty())
            used_hands = used_hands.substring(0, used_hands.length()-1);
        return used_hands;
    }
    /**
     * Parses boolean value into string with yes/no value.
     * @param fail boolean to be parsed.
     * @return yes/no value.
     */
    public static String successYesNo(boolean fail){
        // The argument is the stored fail flag, so true shows "No" in the Success column and false
        // shows "Yes".
        if(fail)
            return "No";
        else
            return "Yes";
    }
    /**
     * Quotes text as an SQL string literal.
     * @param value text to be quoted.
     * @return SQL string literal of the text.
     */
    private static String sqlString(String value){
        // Each single quote is doubled so the text stays inside one SQL literal; for example, a'b
        // becomes 'a''b'. This quotes the extracted CSV paths in the import statements.
        return "'" + value.replace("'", "''") + "'";
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    /**Creates window frame. */
    private void initComponents() {

        // initComponents builds two read-only tables, the delay fields with digit filters, four
        // hand check boxes, a menu bar whose Start and Stop entries act as buttons through mouse
        // listeners, and a GroupLayout panel. The constructor calls it before reading the tables
        // and columns it creates.
        jPanel1 = new javax.swing.JPanel();
        jLabelDelayTime = new javax.swing.JLabel();
        jLabelHands = new javax.swing.JLabel();
        jLabelPortName = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableResults = new javax.swing.JTable();
        jLabelStatus = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTablePerson = new javax.swing.JTable();
        jTextFieldMinimumDelay = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jTextFieldMaximumDelay = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jCheckBoxAnyHand = new javax.swing.JCheckBox();
        jCheckBoxLeftHand = new javax.swing.JCheckBox();
        jCheckBoxRightHand = new javax.swing.JCheckBox();
        jCheckBoxNoHands = new javax.swing.JCheckBox();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenuPeople = new javax.swing.JMenu();
        jMenuItemNewPerson = new javax.swing.JMenuItem();
        jMenuItemLoadPerson = new javax.swing.JMenuItem();
        jMenuItemDeletePerson = new javax.swing.JMenuItem();
        jMenuResults = new javax.swing.JMenu();
        jMenuItemRemoveResults = new javax.swing.JMenuItem();
        jMenuItemStatistics = new javax.swing.JMenuItem();
        jMenuItemShowDetailed = new javax.swing.JMenuItem();
        jMenuDatabase = new javax.swing.JMenu();
        jMenuItemExportData = new javax.swing.JMenuItem();
        jMenuItemImportData = new javax.swing.JMenuItem();
        jMenuItemDeleteDatabase = new javax.swing.JMenuItem();
        jMenuDevice = new javax.swing.JMenu();
        jMenuItemDeviceTest = new javax.swing.JMenuItem();
        jMenuItemSetPort = new javax.swing.JMenuItem();
        jMenuStart = new javax.swing.JMenu();
        jMenuStop = new javax.swing.JMenu();

        // Closing the window ends the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Time measurement software");
        setPreferredSize(new java.awt.Dimension(300, 200));

        jLabelDelayTime.setText("Delay time:");

        jLabelHands.setText("Hands:");

        jLabelPortName.setText("Port: None");

        // The seven columns follow the order of every results addRow. getColumnClass gives the
        // Integer and Double columns numeric rendering, and no cell is editable.
        jTableResults.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Record number", "Time (s)", "Hand", "Success", "Min time (ms)", "Max time (ms)", "Timestamp"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.Double.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableResults.setRowHeight(22);
        jTableResults.setShowGrid(true);
        // Header reordering is off, so view indices 4, 5 and 6 keep pointing at the detail columns
        // when jMenuItemShowDetailedActionPerformed fetches them by index.
        jTableResults.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jTableResults);
        // Widths are set on columns 4 to 6 while they are still in view. The TableColumn objects
        // keep these widths when the constructor hides them and when they are added back.
        if (jTableResults.getColumnModel().getColumnCount() > 0) {
            jTableResults.getColumnModel().getColumn(4).setPreferredWidth(95);
            jTableResults.getColumnModel().getColumn(5).setPreferredWidth(95);
            jTableResults.getColumnModel().getColumn(6).setPreferredWidth(140);
        }

        jLabelStatus.setText("Status: Waiting...");

        // The person table has no vertical scroll bar, and the vertical layout fixes its pane at
        // 48 pixels for the header and the single row displayPerson keeps.
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        // Five read-only columns match the order used in displayPerson, with age and ID typed as
        // Integer.
        jTablePerson.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "First name", "Last name", "Age", "ID", "Notes"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTablePerson.setRowHeight(25);
        jTablePerson.setShowGrid(true);
        jTablePerson.getTableHeader().setReorderingAllowed(false);
        jScrollPane2.setViewportView(jTablePerson);

        // The default delay range is 500 to 2000 ms. Both handlers that read these fields turn the
        // text into integers, and the start handler requires min not to exceed max.
        jTextFieldMinimumDelay.setText("500");
        jTextFieldMinimumDelay.setMaximumSize(new java.awt.Dimension(80, 20));
        jTextFieldMinimumDelay.setMinimumSize(new java.awt.Dimension(40, 20));
        jTextFieldMinimumDelay.setPreferredSize(new java.awt.Dimension(60, 20));
        // keyTyped lets the filter consume characters before they are inserted, keeping the field
        // numeric.
        jTextFieldMinimumDelay.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextFieldMinimumDelayKeyTyped(evt);
            }
        });

        jLabel5.setText("–");
        jLabel5.setToolTipText("");

        jTextFieldMaximumDelay.setText("2000");
        jTextFieldMaximumDelay.setMaximumSize(new java.awt.Dimension(80, 20));
        jTextFieldMaximumDelay.setMinimumSize(new java.awt.Dimension(40, 20));
        jTextFieldMaximumDelay.setPreferredSize(new java.awt.Dimension(60, 20));
        jTextFieldMaximumDelay.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextFieldMaximumDelayKeyTyped(evt);
            }
        });

        jLabel6.setText("ms");

        // Each hand box handler adds or removes that box's bit in hands; the bit values are listed
        // at the hands field.
        jCheckBoxAnyHand.setText("Any");
        jCheckBoxAnyHand.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxAnyHandActionPerformed(evt);
            }
        });

        jCheckBoxLeftHand.setText("Left");
        jCheckBoxLeftHand.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxLeftHandActionPerformed(evt);
            }
        });

        jCheckBoxRightHand.setText("Right");
        jCheckBoxRightHand.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxRightHandActionPerformed(evt);
            }
        });

        jCheckBoxNoHands.setText("None");
        jCheckBoxNoHands.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxNoHandsActionPerformed(evt);
            }
        });

        // The top row holds the delay fields, hand boxes and port label; the person table, the
        // results table and the status line sit below. The stretchable gap before the port label
        // pushes it to the right edge.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabelDelayTime)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldMinimumDelay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldMaximumDelay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel6)
                        .addGap(18, 18, 18)
                        .addComponent(jLabelHands)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBoxAnyHand)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBoxLeftHand)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBoxRightHand)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBoxNoHands)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 132, Short.MAX_VALUE)
                        .addComponent(jLabelPortName))
                    .addComponent(jScrollPane1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabelStatus))
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Only the results pane grows vertically, because its maximum is Short.MAX_VALUE. The
        // person pane stays fixed at 48 pixels and the top row keeps a shared baseline.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDelayTime)
                    .addComponent(jLabelHands)
                    .addComponent(jLabelPortName)
                    .addComponent(jTextFieldMinimumDelay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jTextFieldMaximumDelay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(jCheckBoxAnyHand)
                    .addComponent(jCheckBoxLeftHand)
                    .addComponent(jCheckBoxRightHand)
                    .addComponent(jCheckBoxNoHands))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelStatus)
                .addContainerGap())
        );

        jMenuPeople.setText("People");

        jMenuItemNewPerson.setText("New person");
        jMenuItemNewPerson.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemNewPersonActionPerformed(evt);
            }
        });
        jMenuPeople.add(jMenuItemNewPerson);

        jMenuItemLoadPerson.setText("Load person");
        jMenuItemLoadPerson.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemLoadPersonActionPerformed(evt);
            }
        });
        jMenuPeople.add(jMenuItemLoadPerson);

        jMenuItemDeletePerson.setText("Delete person");
        jMenuItemDeletePerson.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeletePersonActionPerformed(evt);
            }
        });
        jMenuPeople.add(jMenuItemDeletePerson);

        jMenuBar1.add(jMenuPeople);

        jMenuResults.setText("Results");

        jMenuItemRemoveResults.setText("Remove results");
        jMenuItemRemoveResults.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRemoveResultsActionPerformed(evt);
            }
        });
        jMenuResults.add(jMenuItemRemoveResults);

        jMenuItemStatistics.setText("Statistics");
        jMenuItemStatistics.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemStatisticsActionPerformed(evt);
            }
        });
        jMenuResults.add(jMenuItemStatistics);

        jMenuItemShowDetailed.setText("Show detailed info");
        jMenuItemShowDetailed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemShowDetailedActionPerformed(evt);
            }
        });
        jMenuResults.add(jMenuItemShowDetailed);

        jMenuBar1.add(jMenuResults);

        jMenuDatabase.setText("Database");

        jMenuItemExportData.setText("Export data");
        jMenuItemExportData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExportDataActionPerformed(evt);
            }
        });
        jMenuDatabase.add(jMenuItemExportData);

        jMenuItemImportData.setText("Import data");
        jMenuItemImportData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemImportDataActionPerformed(evt);
            }
        });
        jMenuDatabase.add(jMenuItemImportData);

        jMenuItemDeleteDatabase.setText("Delete data");
        jMenuItemDeleteDatabase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeleteDatabaseActionPerformed(evt);
            }
        });
        jMenuDatabase.add(jMenuItemDeleteDatabase);

        jMenuBar1.add(jMenuDatabase);

        jMenuDevice.setText("Device");

        jMenuItemDeviceTest.setText("Test");
        jMenuItemDeviceTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeviceTestActionPerformed(evt);
            }
        });
        jMenuDevice.add(jMenuItemDeviceTest);

        jMenuItemSetPort.setText("Set port");
        jMenuItemSetPort.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSetPortActionPerformed(evt);
            }
        });
        jMenuDevice.add(jMenuItemSetPort);

        jMenuBar1.add(jMenuDevice);

        // Start and Stop are menus with no items, shown as icons loaded from the classpath next to
        // this class. They act as buttons: Start reacts to a mouse press, Stop to a full click.
        jMenuStart.setIcon(new javax.swing.ImageIcon(getClass().getResource("/seldenex/play.png"))); // NOI18N
        jMenuStart.setToolTipText("");
        jMenuStart.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jMenuStart.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jMenuStart.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jMenuStart.setMaximumSize(new java.awt.Dimension(30, 20));
        jMenuStart.setMinimumSize(new java.awt.Dimension(30, 16));
        jMenuStart.setPreferredSize(new java.awt.Dimension(30, 16));
        jMenuStart.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jMenuStartMousePressed(evt);
            }
        });
        jMenuBar1.add(jMenuStart);

        jMenuStop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/seldenex/pause.png"))); // NOI18N
        jMenuStop.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jMenuStop.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jMenuStop.setMaximumSize(new java.awt.Dimension(30, 20));
        jMenuStop.setMinimumSize(new java.awt.Dimension(30, 16));
        jMenuStop.setName(""); // NOI18N
        jMenuStop.setPreferredSize(new java.awt.Dimension(30, 18));
        jMenuStop.setRolloverEnabled(false);
        // mouseClicked fires only when press and release happen at the same spot, unlike the press
        // listener used for Start.
        jMenuStop.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenuStopMouseClicked(evt);
            }
        });
        jMenuBar1.add(jMenuStop);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // pack sizes the frame to its preferred size, and the constructor then overrides it with a
        // screen-based size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Show dialogue to create a new person.
     * @param evt ignore.
     */
    private void jMenuItemNewPersonActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemNewPersonActionPerformed
        // The status text stays in place until the dialogue closes and is reset at the end
        // whatever the outcome.
        jLabelStatus.setText("Status: Awaiting dialogue");
        Dialog_new_person dialog = new Dialog_new_person(this,true); //Create dialogue.
        dialog.setVisible(true); //Show dialogue.
        // getData is read right after setVisible returns. A null result saves nothing and leaves
        // focusedPerson as it was.
        if(dialog.getData() != null){
            focusedPerson = dialog.getData(); //Get data from dialogue.
            try {
                // ID is DEFAULT, so the database assigns the next auto-increment value. Binding
                // the four fields through a PreparedStatement means the typed values need no
                // quoting.
                try (PreparedStatement insert = db.prepareStatement("INSERT INTO PEOPLE VALUES (DEFAULT,?,?,?,?)")) {
                    insert.setString(1, focusedPerson.getName());
                    insert.setString(2, focusedPerson.getSurname());
                    insert.setInt(3, focusedPerson.getAge());
                    insert.setString(4, focusedPerson.getNotes());
                    insert.execute();
                }
                // The new ID is read back as the highest ID in PEOPLE, and first() relies on the
                // scrollable statement made in the constructor.
                ResultSet data = dbStatement.executeQuery("SELECT MAX(ID) FROM PEOPLE");
                data.first();
                focusedPerson.setID(data.getInt(1)); //Read the ID generated for focused person.
                displayPerson(focusedPerson); //Show all data on screen.
            } catch (SQLException ex) {
                Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex);
                focusedPerson = null; //Person was not saved, so no results can be stored for it.
                JOptionPane.showInternalMessageDialog(null, "Saving the person failed.\nRead the log for more details.");
            }
        }
        // The dialogue is disposed on every path, including when nothing was entered.
        dialog.dispose();
        jLabelStatus.setText("Status: Waiting...");
    }//GEN-LAST:event_jMenuItemNewPersonActionPerformed

    /**
     * Run the device with given parameters, IF all prerequisites are fulfilled.
     * @param evt ignore.
     */
    private void jMenuStartMousePressed(MouseEvent evt) {// NOI18N//GEN-FIRST:event_jMenuStartMousePressed
        // Blank fields are caught first so the parseInt calls below never see empty text; in that
        // case only the delay label turns red.
        if(jTextFieldMinimumDelay.getText().isBlank() == true || jTextFieldMaximumDelay.getText().isBlank() == true){
            jLabelDelayTime.setForeground(Color.red);
            return;
        }
        // A missing hand choice, no selected port, or min above max each stop the start. Each
        // label is then coloured red or black on its own, so only the failed checks show red. For
        // example, min 2500 with max 2000 reddens only the delay label when hands and port are
        // set.
        if(hands == 0 || Serial_communication.getPort().equals("None") == true || Integer.parseInt(jTextFieldMinimumDelay.getText()) > Integer.parseInt(jTextFieldMaximumDelay.getText())){
            if(hands == 0)
                jLabelHands.setForeground(Color.red);
            else
                jLabelHands.setForeground(Color.black);
            if(Serial_communication.getPort().equals("None") == true)
                jLabelPortName.setForeground(Color.red);
            else
                jLabelPortName.setForeground(Color.black);
            if(Integer.parseInt(jTextFieldMinimumDelay.getText()) <= Integer.parseInt(jTextFieldMaximumDelay.getText()))
                jLabelDelayTime.setForeground(Color.black);
            else
                jLabelDelayTime.setForeground(Color.red);
            return;
        }
        // For a YES_NO dialogue, YES_OPTION equals OK_OPTION, so only Yes goes on; No or closing
        // the dialogue returns without sending anything.
        if(focusedPerson == null){
            int option = JOptionPane.showConfirmDialog(null, "If no person is selected, the results wont be stored.\nContinue anyway?", "No person selected.", JOptionPane.YES_NO_OPTION);
            if(option != JOptionPane.OK_OPTION)
                return;
        }
        try{
            jLabelHands.setForeground(Color.black);
            jLabelPortName.setForeground(Color.black);
            jLabelStatus.setText("Status: Device is running...");
            // Serial data is reset before the start command so data from an earlier run is not
            // mixed in, and the parameters follow as a second write.
            Serial_communication.resetData();
            Serial_communication.writeToDevice("start".getBytes());
            // The parameters go as one space-separated text line: max delay, min delay, hand mask,
            // a random value and 640. Math.random()*1000 is below 1000, and mod 127 gives 0 to
            // 126. For example, the defaults with Left and Right ticked and a random 42 give "2000
            // 500 6 42 640".
            String output = String.format("%d %d %d %d %d", Integer.valueOf(jTextFieldMaximumDelay.getText()), Integer.valueOf(jTextFieldMinimumDelay.getText()), hands, (int)((Math.random()*1000)%127),640);
            byte[] params = output.getBytes();
            Serial_communication.writeToDevice(params);
        }catch(NumberFormatException ex){
            // A parse failure is logged and reported, and the finally block resets the status
            // either way.
            Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showInternalMessageDialog(null, "Error when parsing numbers for device delay.");
        }finally{
            jLabelStatus.setText("Status: Waiting...");
        }
    }//GEN-LAST:event_jMenuStartMousePressed
    /**
     * Send a signal that test measurement is to be run.
     * @param evt ignore.
     */
    private void jMenuItemDeviceTestActionPerformed(java.awt.event.ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemDeviceTestActionPerformed
        // Without a chosen port the test is refused before anything is written.
        if(Serial_communication.getPort().equals("None") == true){
            JOptionPane.showInternalMessageDialog(null, "No device currently connected.");
            return;
        }
        jLabelStatus.setText("Status: Running device test...");
        try {
            // Clearing earlier serial data first keeps it out of what the test produces.
            Serial_communication.resetData();
            Serial_communication.writeToDevice("test".getBytes());
        } catch (Exception e) {
            Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, e);
        }
        jLabelStatus.setText("Status: Waiting...");
    }//GEN-LAST:event_jMenuItemDeviceTestActionPerformed
    /**
     * Set COM com port for signals to the device.
     * @param evt ignore.
     */
    private void jMenuItemSetPortActionPerformed(java.awt.event.ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemSetPortActionPerformed
        jLabelStatus.setText("Status: Selecting COM port");
        // An empty port list only shows a message, and the current port and label stay unchanged.
        String[] ports = Serial_communication.getPorts(); //Collect available ports.
            if(ports.length > 0)
            {   
                //Show port selection.
                Object result = JOptionPane.showInputDialog(this.rootPane, 
                        "Choose one of the detected ports:",  
                        "COM Port",JOptionPane.PLAIN_MESSAGE, null, ports, 0);
                // Cancelling returns null. The status is reset here because the early return skips
                // the reset at the end.
                if(result == null){
                    jLabelStatus.setText("Status: Waiting...");
                    return;
                }
                // The chosen name is kept in Serial_communication, where the start, test and stop
                // handlers compare it with "None".
                Serial_communication.setPort(result.toString());
                jLabelPortName.setText("Port: "+result.toString()); //Show chosen port in information area.
            }
            else
                JOptionPane.showInternalMessageDialog(null, "No ports have been detected. Please make sure the device is plugged in correctly, and try again.\nIf the problems persist, call an administrator.");
        jLabelStatus.setText("Status: Waiting...");
    }//GEN-LAST:event_jMenuItemSetPortActionPerformed
    /**
     * Load person's details into program. Search from database.
     * @param evt ignore.
     */
    private void jMenuItemLoadPersonActionPerformed(java.awt.event.ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemLoadPersonActionPerformed
        jLabelStatus.setText("Status: Awaiting dialogue");
        // The search dialogue receives the shared statement for its own queries. A null person
        // means none was chosen, and the screen is left as it is.
        Dialog_search dialog = new Dialog_search(this,true,dbStatement, "Load person"); //Show search dialog.
        dialog.setVisible(true);
        if(dialog.getPersonData() != null){
                displayPerson(dialog.getPersonData());
        }
        jLabelStatus.setText("Status: Waiting...");
        dialog.dispose();
    }//GEN-LAST:event_jMenuItemLoadPersonActionPerformed
    /**
     * Activates hand that will be used in tests.
     * @param evt ignore.
     */
    private void jCheckBoxLeftHandActionPerformed(java.awt.event.ActionEvent evt) {// NOI18N//GEN-FIRST:event_jCheckBoxLeftHandActionPerformed
        // Ticking adds the Left bit 4 and clearing subtracts it, so hands stays the sum of the
        // ticked boxes' bits.
        if(jCheckBoxLeftHand.isSelected())
            hands += 4;
        else
            hands -= 4;
    }//GEN-LAST:event_jCheckBoxLeftHandActionPerformed
    /**
     * Activates hand that will be used in tests.
     * @param evt ignore.
     */
    private void jCheckBoxRightHandActionPerformed(java.awt.event.ActionEvent evt) {// NOI18N//GEN-FIRST:event_jCheckBoxRightHandActionPerformed
        // The Right bit is 2; for example, with Left already ticked, hands goes from 4 to 6.
        if(jCheckBoxRightHand.isSelected())
            hands += 2;
        else
            hands -= 2;
    }//GEN-LAST:event_jCheckBoxRightHandActionPerformed
    /**
     * Activates the no-hands option that will be used in tests.
     * @param evt ignore.
     */
    private void jCheckBoxNoHandsActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jCheckBoxNoHandsActionPerformed
        // The None bit is 1, which getHandName shows as "None".
        if(jCheckBoxNoHands.isSelected())
            hands += 1;
        else
            hands -= 1;
    }//GEN-LAST:event_jCheckBoxNoHandsActionPerformed
    /**
     * Activates hand(s) that will be used in test.
     * @param evt ignore.
     */
    private void jCheckBoxAnyHandActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jCheckBoxAnyHandActionPerformed
        // The Any bit is 8, the highest bit that getHandName checks.
        if(jCheckBoxAnyHand.isSelected())
            hands += 8;
        else
            hands -= 8;
    }//GEN-LAST:event_jCheckBoxAnyHandActionPerformed
    /**
     * Delete person and all data. Search person from database.
     * @param evt ignore.
     */
    private void jMenuItemDeletePersonActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemDeletePersonActionPerformed
        jLabelStatus.setText("Status: Awaiting dialogue");
        // This handler itself only updates the screen. It clears both tables and focusedPerson
        // when the chosen person is the one on screen, so no later result is stored under that ID.
        Dialog_search dialog = new Dialog_search(this,true,dbStatement, "Delete person");
        dialog.setVisible(true);
        if(dialog.getPersonData() != null){
            if(focusedPerson != null && dialog.getPersonData().getID() == focusedPerson.getID()){
                PersonModel.getDataVector().removeAllElements();
                ResultsModel.getDataVector().removeAllElements();
                PersonModel.fireTableDataChanged();
                ResultsModel.fireTableDataChanged();
                focusedPerson = null;
            }
        }
        jLabelStatus.setText("Status: Waiting...");
        dialog.dispose();
    }//GEN-LAST:event_jMenuItemDeletePersonActionPerformed
    /**
     * Delete results of a person. Search person from database.
     * @param evt ignore.
     */
    private void jMenuItemRemoveResultsActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemRemoveResultsActionPerformed
        jLabelStatus.setText("Status: Awaiting dialogue");
        Dialog_search dialog = new Dialog_search(this,true,dbStatement, "Delete results");
        dialog.setVisible(true);
        if(dialog.getPersonData() != null){
            // Results are reloaded from the database only when the chosen person is the one on
            // screen, so the table matches what remains stored.
            if(focusedPerson != null && dialog.getPersonData().getID() == focusedPerson.getID()){
                displayResults(focusedPerson.getID()); //Display results of focused person, since data is deleted.
                ResultsModel.fireTableDataChanged();
            }
        }
        jLabelStatus.setText("Status: Waiting...");
        dialog.dispose();
    }//GEN-LAST:event_jMenuItemRemoveResultsActionPerformed
    /**
     * Show statistics of a chosen person, or global statistics.
     * @param evt ignore.
     */
    private void jMenuItemStatisticsActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemStatisticsActionPerformed
        jLabelStatus.setText("Status: Awaiting dialogue");
        // Yes, equal to OK_OPTION here, searches for a person first. Any other answer, including
        // closing the dialogue, opens global statistics with a null person.
        int option = JOptionPane.showConfirmDialog(null, "Looking for a specific person?", "Statisctics", JOptionPane.YES_NO_OPTION);
        //If there is no specific person choosen for statistics, only global values will be calculated.
        if(option == JOptionPane.OK_OPTION){
            Dialog_search dialog = new Dialog_search(this,true,dbStatement, "Statistics");
            dialog.setVisible(true);
            // Whatever the search returned is passed on, which is null when no person was chosen.
            Dialog_statistics stats = new Dialog_statistics(this,true,dialog.getPersonData(),dbStatement);
            stats.setVisible(true);
            dialog.dispose();
            stats.dispose();
        } else {
            Dialog_statistics stats = new Dialog_statistics(this,true,null,dbStatement);
            stats.setVisible(true);
            stats.dispose();
        }
        jLabelStatus.setText("Status: Waiting...");
    }//GEN-LAST:event_jMenuItemStatisticsActionPerformed
    /**
     * Export all data to .zip.
     * @param evt ignore.
     */
    private void jMenuItemExportDataActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemExportDataActionPerformed
        jLabelStatus.setText("Status: Exporting data...");
        try {
            // An empty PEOPLE table stops the export early. If the count query itself fails, the
            // error is only logged and the export goes on.
            ResultSet results = dbStatement.executeQuery("SELECT COUNT(ID) FROM PEOPLE");
            results.next();
            if(results.getInt(1) == 0){
                JOptionPane.showInternalMessageDialog(null, "No data to export.");
                return;
            }
        } catch (SQLException ex) {
            Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex);
        }
        JFileChooser fileChooser = new JFileChooser();
        File folder = new File(System.getProperty("user.dir"));
        fileChooser.setCurrentDirectory(folder);
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        // The chooser picks a folder only, and the zip is named after today's ISO date, as
        // Seldenex_YYYY-MM-DD.zip. The CSV files are first written by relative name under the
        // working directory.
        if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
            String filepath = fileChooser.getSelectedFile().toString();
            File zipFile = new File(filepath,"Seldenex_"+LocalDate.now()+".zip");
            File file = new File("People_"+LocalDate.now()+".csv");
            byte[] bytes = new byte[1024]; //Use as buffer for writing to zip files.
            try {
                try (FileOutputStream fileOutput = new FileOutputStream(zipFile)) {
                    FileInputStream fileInput;
                    try (ZipOutputStream zipOutput = new ZipOutputStream(fileOutput)) {
                        // The database's CSVWRITE procedure writes the query result to that file.
                        // The file is then copied into a zip entry of the same name and deleted,
                        // and the same steps repeat for RESULTS.
                        dbStatement.execute("CALL CSVWRITE('"+file+"', 'SELECT * FROM PEOPLE');");
                        fileInput = new FileInputStream(file);
                        zipOutput.putNextEntry(new ZipEntry(file.getName()));
                        int length;
                        // read returns -1 at end of file, which ends the loop; a read of 0 bytes
                        // writes nothing.
                        while((length=fileInput.read(bytes)) >= 0){
                            zipOutput.write(bytes, 0, length);
                        }
                        fileInput.close();
                        file.delete();
                        file = new File("Results_"+LocalDate.now()+".csv");
                        dbStatement.execute("CALL CSVWRITE('"+file+"', 'SELECT * FROM RESULTS');");
                        fileInput = new FileInputStream(file);
                        zipOutput.putNextEntry(new ZipEntry(file.getName()));
                        bytes = new byte[1024];
                        while((length=fileInput.read(bytes)) >= 0){
                            zipOutput.write(bytes, 0, length);
                        }
                    }//zipOutput.close() called here.
                    // The second CSV stream is closed, and its file deleted, only after the try
                    // block has closed the zip stream.
                    fileInput.close();
                    file.delete();
                }//fileOutput.close() called here.
                JOptionPane.showInternalMessageDialog(null, "Data exported successfully.");
            } catch (IOException | SQLException ex) {
                // Any IO or SQL error skips the success message; it is logged and reported
                // instead.
                Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showInternalMessageDialog(null, "Data export failed.\nRead the log for more details.");
            }
        }
        jLabelStatus.setText("Status: Waiting...");
    }//GEN-LAST:event_jMenuItemExportDataActionPerformed
    /**
     * Import .zip data into database.
     * @param evt ignore.
     */
    private void jMenuItemImportDataActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemImportDataActionPerformed
        jLabelStatus.setText("Status: Awaiting dialogue");
        // The option index is what the dialogue returns: Overwrite 0 (YES_OPTION, equal to
        // OK_OPTION), Add 1 (NO_OPTION), Cancel 2 (CANCEL_OPTION). Cancel is preselected, and
        // closing the window gives CLOSED_OPTION.
        Object[] options = {"Overwrite current", "Add to current", "Cancel"};
        int option = JOptionPane.showOptionDialog(this, "Do you want to add the imported data to the current data?\nThis will change the imported data ID values.\nIt is recommended you save your current data before proceeding.", "Import data", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options ,options[options.length-1]);
        if(option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION){
            jLabelStatus.setText("Status: Waiting...");
            return;
        }
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setFileFilter(new FileNameExtensionFilter("zip file", "zip"));
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // The extracted CSV files go to the directory the chooser was showing. The trailing
            // separator lets entry names be appended.
            String folder = fileChooser.getCurrentDirectory().getAbsolutePath()+File.separator;
            try(ZipFile zipFile = new ZipFile(fileChooser.getSelectedFile())) {
                // A valid archive has exactly the two entries that the export writes. Any other
                // count stops before anything is extracted or changed.
                if(zipFile.size() != 2){
                    JOptionPane.showInternalMessageDialog(null, "The selected file has the wrong amount of entries.\nIt is either the wrong file, or damaged.");
                    return;
                }
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                // The first entry must be the people file and the second the results file, the
                // order in which the export adds them.
                ZipEntry people = entries.nextElement();
                ZipEntry results = entries.nextElement();
                //Entry names must be plain file names, so that the extracted files stay in the chosen folder.
                if(people.getName().startsWith("People_") != true || results.getName().startsWith("Results_") != true
                        || people.getName().equals(new File(people.getName()).getName()) != true || results.getName().equals(new File(results.getName()).getName()) != true){
                    JOptionPane.showInternalMessageDialog(null, "The files inside the selected .zip file do not match.\nIt is either the wrong zip file, or damaged.");
                    return;
                }
                //Extract files from .zip archive.
                byte[] bytes = new byte[1024];
                    // Each entry is copied, 1024 bytes at a time, to a file of the same name in
                    // the chosen folder.
                    File peopleFile = new File(folder, people.getName());
                    InputStream stream = zipFile.getInputStream(people);
                    try (FileOutputStream fos = new FileOutputStream(peopleFile)) {
                        int len;
                        while((len = stream.read(bytes)) > 0){
                            fos.write(bytes, 0, len);
                        }
                    }
                    stream.close();
                    File resultsFile = new File(folder, results.getName());
                    stream = zipFile.getInputStream(results);
                    try (FileOutputStream fos = new FileOutputStream(resultsFile)) {
                        int len;
                        while((len = stream.read(bytes)) > 0){
                            fos.write(bytes, 0, len);
                        }
                    }
                    stream.close();
                zipFile.close();
                //Overwrite current data, or merge imported data into it.
                if(option == JOptionPane.OK_OPTION)
                {
                    // Overwrite drops the foreign key on RESULTS first, since it refers to PEOPLE,
                    // which is dropped next. PEOPLE is rebuilt from its CSV before RESULTS, so the
                    // recreated constraint has a table to reference, and all five statements run
                    // in one executeBatch.
                    dbStatement.addBatch("ALTER TABLE RESULTS DROP CONSTRAINT IF EXISTS FK_PERSON_ID");
                    dbStatement.addBatch("DROP TABLE PEOPLE");
                    dbStatement.addBatch("CREATE TABLE PEOPLE(ID INT PRIMARY KEY NOT NULL AUTO_INCREMENT, Name VARCHAR(50), Surname VARCHAR(50), Age SMALLINT, Notes VARCHAR(255)) AS SELECT * FROM CSVREAD("+sqlString(folder+people.getName())+")");
                    dbStatement.addBatch("DROP TABLE RESULTS");
                    dbStatement.addBatch("CREATE TABLE RESULTS("
                            + "ID INT NOT NULL,"
                            + " Record_number INT NOT NULL,"
                            + " Time DOUBLE PRECISION,"
                            + " Min_react INT,"
                            + " Max_react INT,"
                            + " Hands INT,"
                            + " Fail BOOLEAN,"
                            + " Timestamp TIMESTAMP(0),"
                            + " CONSTRAINT FK_PERSON_ID FOREIGN KEY (ID) REFERENCES PEOPLE(ID)"
                            + ") AS SELECT * FROM CSVREAD("+sqlString(folder+results.getName())+")");
                    dbStatement.executeBatch();
                    // The ID counter is restarted past the highest imported ID; for example, a
                    // largest ID of 12 makes the next new person 13. An empty table yields 0 from
                    // the NULL maximum, and the counter is left alone.
                    ResultSet result = dbStatement.executeQuery("SELECT MAX(ID) FROM PEOPLE");
                    result.next();
                    int maxID = result.getInt(1);
                    if(maxID != 0)
                        dbStatement.execute("ALTER TABLE PEOPLE ALTER COLUMN ID RESTART WITH "+(maxID+1));
                }
                if(option == JOptionPane.NO_OPTION)
                {   
                    // Add shifts imported IDs by the current highest ID so they do not clash. For
                    // example, with a largest current ID of 5, imported people 1 to 3 become 6 to
                    // 8, and their results are shifted the same way so the links still match.
                    ResultSet result = dbStatement.executeQuery("SELECT MAX(ID) FROM PEOPLE");
                    result.next();
                    int maxID = result.getInt(1);
                    // TEMP is a scratch table loaded from a CSV. People are inserted in the first
                    // batch, before the results in the second, so the foreign key on RESULTS finds
                    // each shifted ID.
                    dbStatement.addBatch("DROP TABLE IF EXISTS TEMP");
                    dbStatement.addBatch("CREATE TABLE TEMP AS SELECT * FROM CSVREAD("+sqlString(folder+people.getName())+", null)");
                    dbStatement.addBatch("UPDATE TEMP SET ID = ID + "+maxID);
                    dbStatement.addBatch("INSERT INTO PEOPLE SELECT * FROM TEMP");
                    dbStatement.executeBatch();
                    dbStatement.addBatch("DROP TABLE TEMP");
                    dbStatement.addBatch("CREATE TABLE TEMP AS SELECT * FROM CSVREAD("+sqlString(folder+results.getName())+", null)");
                    dbStatement.addBatch("UPDATE TEMP SET ID = ID + "+maxID);
                    dbStatement.addBatch("INSERT INTO RESULTS SELECT * FROM TEMP");
                    dbStatement.addBatch("DROP TABLE TEMP");
                    dbStatement.executeBatch();
                    // The ID counter is then moved past the new highest ID, as in the overwrite
                    // branch.
                    result = dbStatement.executeQuery("SELECT MAX(ID) FROM PEOPLE");
                    result.next();
                    maxID = result.getInt(1);
                    if(maxID != 0)
                        dbStatement.execute("ALTER TABLE PEOPLE ALTER COLUMN ID RESTART WITH "+(maxID+1));
                }
                //Delete extracted files.
                peopleFile.delete();
                // The extracted files are removed once both tables are loaded; they were needed
                // only by CSVREAD.
                resultsFile.delete();
                //Clear table entries
                PersonModel.getDataVector().removeAllElements();
                // The tables and focus are cleared because IDs on screen may no longer match
                // stored rows after either import mode.
                ResultsModel.getDataVector().removeAllElements();
                PersonModel.fireTableDataChanged();
                ResultsModel.fireTableDataChanged();
                focusedPerson = null;
                JOptionPane.showInternalMessageDialog(null, "Data imported successfully.");
            } catch (IOException | SQLException ex) {
                Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex);
                //Re-create tables in case they were cleaned up before the error happened.
                try {
                    // Both statements use IF NOT EXISTS, so tables that survived the failure are
                    // left untouched.
                    dbStatement.execute("CREATE TABLE IF NOT EXISTS PEOPLE (ID INT PRIMARY KEY NOT NULL AUTO_INCREMENT, Name VARCHAR(50), Surname VARCHAR(50), Age SMALLINT, Notes VARCHAR(255))");
                    dbStatement.execute("CREATE TABLE IF NOT EXISTS RESULTS ("
                            + "ID INT NOT NULL,"
                            + " Record_number INT NOT NULL,"
                            + " Time DOUBLE PRECISION,"
                            + " Min_react INT,"
                            + " Max_react INT,"
                            + " Hands INT,"
                            + " Fail BOOLEAN,"
                            + " Timestamp TIMESTAMP(0),"
                            + " CONSTRAINT FK_PERSON_ID FOREIGN KEY (ID) REFERENCES PEOPLE(ID)"
                            + ")");
                } catch (SQLException ex1) {
                    Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex1);
                }
                JOptionPane.showInternalMessageDialog(null, "Data import failed. Read the log for more details.");
            }
            
        }
        jLabelStatus.setText("Status: Waiting...");
    }//GEN-LAST:event_jMenuItemImportDataActionPerformed
    /**
     * Delete all results and people data (but NOT table defiitions).
     * @param evt ignore.
     */
    private void jMenuItemDeleteDatabaseActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemDeleteDatabaseActionPerformed
        // Only Yes, equal to OK_OPTION, goes on; anything else returns with nothing changed.
        int option = JOptionPane.showConfirmDialog(null, "Are you really sure you want to delete your entire database?", "Delete databse", JOptionPane.YES_NO_OPTION);
        if(option != JOptionPane.OK_OPTION)
            return;
        try {
            // The deletes are only queued here. The ID restart below runs at once through execute,
            // and executeBatch then removes RESULTS before PEOPLE, the order the foreign key
            // needs. The next new person gets ID 1.
            dbStatement.addBatch("DELETE FROM RESULTS");
            dbStatement.addBatch("DELETE FROM PEOPLE");
            dbStatement.execute("ALTER TABLE PEOPLE ALTER COLUMN ID RESTART WITH 1");
            dbStatement.executeBatch();
            // The screen and focus are cleared only after every statement has succeeded; on
            // failure they stay as they were.
            PersonModel.getDataVector().removeAllElements();
            ResultsModel.getDataVector().removeAllElements();
            PersonModel.fireTableDataChanged();
            ResultsModel.fireTableDataChanged();
            focusedPerson = null;
        } catch (SQLException ex) {
            Logger.getLogger(Main_frame.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showInternalMessageDialog(null, "SQL query invalid.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_jMenuItemDeleteDatabaseActionPerformed
    /**
     * Makes more detailed results table visible. By default not visible.
     * @param evt ignore.
     */
    private void jMenuItemShowDetailedActionPerformed(ActionEvent evt) {// NOI18N//GEN-FIRST:event_jMenuItemShowDetailedActionPerformed
        // When showDetailed is true the detail columns are visible, so they are fetched by view
        // index 4, 5 and 6 and removed. Otherwise the saved columns are appended in min, max,
        // timestamp order, which restores the original layout after the four visible ones.
        if(showDetailed){
            //Use global variables for column model settings saving/loading.
            columnTimestamp = jTableResults.getColumnModel().getColumn(6);
            columnMaxDelay = jTableResults.getColumnModel().getColumn(5);
            columnMinDelay = jTableResults.getColumnModel().getColumn(4);
            jTableResults.getColumnModel().removeColumn(columnMinDelay);
            jTableResults.getColumnModel().removeColumn(columnMaxDelay);
            jTableResults.getColumnModel().removeColumn(columnTimestamp);
            jMenuItemShowDetailed.setText("Show detailed info");
        }
        else {
            jTableResults.getColumnModel().addColumn(columnMinDelay);
            jTableResults.getColumnModel().addColumn(columnMaxDelay);
            jTableResults.getColumnModel().addColumn(columnTimestamp);
            jMenuItemShowDetailed.setText("Hide detailed info");
        }
        // The flag flips only after the columns have moved, so it always states whether the detail
        // columns are in view.
        showDetailed = !showDetailed;
    }//GEN-LAST:event_jMenuItemShowDetailedActionPerformed
    /**
     * Force stop device.
     * @param evt ignore.
     */
    private void jMenuStopMouseClicked(MouseEvent evt) {// NOI18N//GEN-FIRST:event_jMenuStopMouseClicked
        // Stop is sent only once a port has been chosen; without one the click does nothing.
        if(Serial_communication.getPort().equals("None") != true)
            Serial_communication.writeToDevice("stop".getBytes());
    }//GEN-LAST:event_jMenuStopMouseClicked

    /**
     * A typed character is dropped if it is not a digit or control character, and any typed
     * character is dropped once the field already has four characters. Typed values thus stay at
     * four digits at most, up to 9999.
     */
    private void jTextFieldMinimumDelayKeyTyped(java.awt.event.KeyEvent evt) {// NOI18N//GEN-FIRST:event_jTextFieldMinimumDelayKeyTyped
        char c = evt.getKeyChar();
        if(!(Character.isDigit(c) || Character.isISOControl(c)) || jTextFieldMinimumDelay.getText().length() > 3)
            evt.consume();
    }//GEN-LAST:event_jTextFieldMinimumDelayKeyTyped

    /**
     * This is the same filter as the minimum field, limiting the maximum delay to four typed
     * digits.
     */
    private void jTextFieldMaximumDelayKeyTyped(java.awt.event.KeyEvent evt) {// NOI18N//GEN-FIRST:event_jTextFieldMaximumDelayKeyTyped
        char c = evt.getKeyChar();
        if(!(Character.isDigit(c) || Character.isISOControl(c)) || jTextFieldMaximumDelay.getText().length() > 3)
            evt.consume();
    }//GEN-LAST:event_jTextFieldMaximumDelayKeyTyped
    //Global variable declaration
    //Components
    private javax.swing.JCheckBox jCheckBoxAnyHand;
    /**
     * The hand check boxes; their handlers keep hands equal to the sum of the ticked boxes' bits.
     */
    private javax.swing.JCheckBox jCheckBoxLeftHand;
    private javax.swing.JCheckBox jCheckBoxNoHands;
    private javax.swing.JCheckBox jCheckBoxRightHand;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabelDelayTime;
    private javax.swing.JLabel jLabelHands;
    private javax.swing.JLabel jLabelPortName;
    /**
     * Handlers set this status line while a dialogue or device action is in progress and set it
     * back to "Waiting..." afterwards.
     */
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenuDatabase;
    private javax.swing.JMenu jMenuDevice;
    private javax.swing.JMenuItem jMenuItemDeleteDatabase;
    private javax.swing.JMenuItem jMenuItemDeletePerson;
    private javax.swing.JMenuItem jMenuItemDeviceTest;
    private javax.swing.JMenuItem jMenuItemExportData;
    private javax.swing.JMenuItem jMenuItemImportData;
    private javax.swing.JMenuItem jMenuItemLoadPerson;
    private javax.swing.JMenuItem jMenuItemNewPerson;
    private javax.swing.JMenuItem jMenuItemRemoveResults;
    private javax.swing.JMenuItem jMenuItemSetPort;
    private javax.swing.JMenuItem jMenuItemShowDetailed;
    private javax.swing.JMenuItem jMenuItemStatistics;
    private javax.swing.JMenu jMenuPeople;
    private javax.swing.JMenu jMenuResults;
    /**
     * Start and Stop are menus used as icon buttons through their mouse listeners.
     */
    private javax.swing.JMenu jMenuStart;
    private javax.swing.JMenu jMenuStop;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * jTablePerson shows at most the focused person; jTableResults shows that person's results, or
     * unsaved ones when nobody is focused.
     */
    private javax.swing.JTable jTablePerson;
    private javax.swing.JTable jTableResults;
    /**
     * The start handler and getResults both read these fields as integers.
     */
    private javax.swing.JTextField jTextFieldMaximumDelay;
    private javax.swing.JTextField jTextFieldMinimumDelay;
    // End of variables declaration//GEN-END:variables
}

/*
 * Starts the program: opens Main_frame on the event thread and has its getResults called every
 * 100 ms, so that measurements that arrived from the device reach the results table.
 */
package seldenex;

import java.awt.EventQueue;

import javax.swing.Timer;

public class Seldenex {

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            Main_frame frame = new Main_frame();
            frame.setVisible(true);
            // Timer events run on the event thread, like the rest of Main_frame.
            new Timer(100, evt -> frame.getResults()).start();
        });
    }
}

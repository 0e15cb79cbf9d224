/*
 * Talks to the measuring device over a serial port with jSerialComm. Main_frame writes the
 * commands; the bytes the device answers are gathered here, and once a whole measurement of 3
 * bytes (seconds, 1/128 s, 'F' on failure) has arrived the flag goes up until Main_frame reads it.
 */
package seldenex;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

public class Serial_communication {

    private static SerialPort port;
    private static final byte[] input = new byte[3];
    private static int received = 0;
    private static volatile boolean flag = false;

    //Names of the serial ports present.
    public static String[] getPorts() {
        SerialPort[] ports = SerialPort.getCommPorts();
        String[] names = new String[ports.length];
        for (int i = 0; i < ports.length; i++) {
            names[i] = ports[i].getSystemPortName();
        }
        return names;
    }

    public static String getPort() {
        return port == null ? "None" : port.getSystemPortName();
    }

    //Open the chosen port, closing the one used before, and listen for the device's answers.
    public static void setPort(String name) {
        if (port != null) {
            port.closePort();
        }
        port = SerialPort.getCommPort(name);
        port.openPort();
        port.addDataListener(new SerialPortDataListener() {
            @Override
            public int getListeningEvents() {
                return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
            }

            @Override
            public void serialEvent(SerialPortEvent event) {
                receive(event.getReceivedData());
            }
        });
    }

    private static synchronized void receive(byte[] data) {
        for (byte b : data) {
            if (received < input.length) {
                input[received++] = b;
            }
        }
        if (received == input.length) {
            flag = true;
        }
    }

    public static void writeToDevice(byte[] data) {
        port.writeBytes(data, data.length);
    }

    //Forget what was received so far, before a new command.
    public static synchronized void resetData() {
        received = 0;
        flag = false;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static void setFlag(boolean flag) {
        Serial_communication.flag = flag;
    }

    public static byte[] getInput() {
        return input;
    }
}

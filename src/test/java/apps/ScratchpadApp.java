/*
 * Chooses writing or reading by its first argument and uses Connector with scratchpad URLs: an
 * output stream for writing, and an InputConnection opened for READ with pos and length for
 * reading. An IOException is printed, and the application terminates either way.
 */
package apps;

import com.ixvano.ui.IApplication;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * "write TEXT" writes TEXT into scratchpad 12 from position 100; "read N" reads N bytes from
 * there and prints them after "read:". Then the application ends.
 */
public class ScratchpadApp extends IApplication {
    public void start() {
        String[] args = getArgs();
        try {
            if (args[0].equals("write")) {
                OutputStream out = Connector.openOutputStream("scratchpad:///12;pos=100");
                // ISO-8859-1 turns each character below 256 into one byte, so the byte count
                // equals the text length, and reading with that length gives the text back.
                out.write(args[1].getBytes("ISO-8859-1"));
                out.close();
                System.out.println("wrote");
            } else {
                int length = Integer.parseInt(args[1]);
                InputConnection c = (InputConnection) Connector.open("scratchpad:///12;pos=100,length=" + length, Connector.READ);
                DataInputStream in = c.openDataInputStream();
                byte[] b = new byte[length];
                // readFully blocks until b is full, or throws EOFException, which is an
                // IOException, if the stream ends first.
                in.readFully(b);
                c.close();
                System.out.println("read:" + new String(b, "ISO-8859-1"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        terminate();
    }
}

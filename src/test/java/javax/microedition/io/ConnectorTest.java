/*
 * Opens a GIF that ships with the application through Connector.open, with read mode and the
 * stream helper, and reads its first bytes. It then checks that Connector and the resource
 * Protocol refuse unknown schemes, bad names and write mode.
 */
package javax.microedition.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInputStream;
import java.io.IOException;
import org.junit.jupiter.api.Test;

/** Connector hands a name to the Protocol of its scheme; resource: reads the application's own files. */
class ConnectorTest {
    @Test
    void loadsAResourceThroughEachForm() throws IOException {
        InputConnection c = (InputConnection) Connector.open("resource:///apps/still.gif", Connector.READ);
        // Every GIF file starts with the signature "GIF8", so its first byte is 'G'.
        assertEquals('G', c.openInputStream().read());
        c.close();
        DataInputStream in = Connector.openDataInputStream("resource:///apps/still.gif");
        assertEquals("GIF8", new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()}));
    }

    @Test
    void refusesUnknownSchemesBadNamesAndModes() {
        assertThrows(ConnectionNotFoundException.class, () -> Connector.open("nosuch:thing"));
        // A name with no scheme is refused as malformed, while a well-formed name with an unknown
        // scheme gives ConnectionNotFoundException.
        assertThrows(IllegalArgumentException.class, () -> Connector.open("no scheme"));
        assertThrows(IllegalArgumentException.class, () -> Connector.open("resource:///apps/still.gif", Connector.WRITE));
        // A resource name needs the three-slash form, so "resource:/x" fails the check.
        assertThrows(IllegalArgumentException.class, () -> com.ixvano.io.j2me.resource.Protocol.checkUrl("resource:/x"));
        // A resource that is not there fails only with an IOException when its stream is opened.
        assertThrows(IOException.class, () -> Connector.openInputStream("resource:///apps/none.gif"));
    }
}

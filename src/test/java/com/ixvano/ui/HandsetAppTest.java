/*
 * Launches the handset test application once for the whole class, with two system properties that
 * open the image and application stores to it, then drives the handset services from the test
 * thread: calls and properties, device attributes, the camera, the pointing device, infrared OBEX
 * exchanges, the image store and its picker. Calls that block until the other end or the user
 * answers run in a second thread through start, and the test collects them with a ten-second
 * timeout. The infrared tests share one link, so a client waits for IApplication's OBEX resource
 * flag to rise before it connects. The camera is fetched once in launch because a second
 * getCamera(0) throws.
 */
package com.ixvano.ui;

import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import apps.HandsetApp;
import com.ixvano.device.IrRemoteControlFrame;
import com.ixvano.io.ClientObexConnection;
import com.ixvano.io.ConnectionException;
import com.ixvano.io.ServerObexConnection;
import com.ixvano.io.j2me.events.Protocol;
import com.ixvano.lang.XString;
import com.ixvano.opt.ui.Camera;
import com.ixvano.opt.ui.PointingDevice;
import com.ixvano.system.ApplicationStore;
import com.ixvano.system.ImageStore;
import com.ixvano.system.StoreException;
import com.ixvano.util.Phone;
import java.awt.Button;
import java.awt.GraphicsEnvironment;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.microedition.io.Connector;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The handset's own services as an application started by the Launcher uses them. */
class HandsetAppTest {
    /**
     * Set once in launch and shared by every test; its canvas counts its paints, and the drawing
     * tests wait on that count.
     */
    static HandsetApp app;
    /** The handset's one camera, which is taken once for the process. */
    static Camera camera;

    @BeforeAll
    static void launch() throws Throwable {
        // the ADF keys that open the stores to the application, given as its parameters
        System.setProperty("AccessUserInfo", "yes");
        System.setProperty("LaunchApp", "yes");
        Launcher.main(new String[] {"apps.HandsetApp"});
        // Waiting for at least one paint ensures that pixel reads see a canvas that has already
        // been drawn.
        until(() -> HandsetApp.started != null && HandsetApp.started.canvas.paints > 0);
        app = HandsetApp.started;
        // Kept in a static because refusesWhatTheCameraChecks shows a second getCamera(0) throws a
        // UIException with status 3.
        camera = Camera.getCamera(0);
    }

    static int pixel(int x, int y) {
        // The mask drops the alpha byte from getRGB, so results compare against plain 0xRRGGBB
        // values.
        return ((BufferedImage) app.canvas.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    /** Runs a job that waits for the other end of an exchange, or for the user, in a thread. */
    static <T> FutureTask<T> start(Callable<T> job) {
        FutureTask<T> task = new FutureTask<>(job);
        // The task is returned already running; the caller's get with a timeout gives back its
        // result, or any assertion the job fails, wrapped in an ExecutionException.
        new Thread(task).start();
        return task;
    }

    /** A GIF of a red square on blue. */
    static byte[] gif() throws IOException {
        // The image is 20 by 10, with red over x 0 to 4 and y 0 to 4; the store tests read red at
        // (2,2) and blue at (10,5).
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(0, 0, 20, 10);
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 5, 5);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    @Test
    void dialsANumberAndReadsAProperty() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Phone.call is checked through what it prints, so standard output is swapped for a buffer
        // during the call.
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.call("0312345678");
        } finally {
            // Restored in finally so that a throwing call cannot leave the rest of the run writing
            // into the buffer.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("call 0312345678"), printed.toString());
        assertFalse(Phone.getProperty(Phone.TERMINAL_ID).isEmpty());
        assertNotNull(Phone.getProperty(Phone.USER_ID));
    }

    @Test
    void setsTheBacklightAndTheVibratorAndReadsThemBack() {
        // Each attribute is set to one value and read back, then set to the other, so a
        // getAttribute that ignored setAttribute would fail one of the two rounds; the test ends
        // with the backlight on and the vibrator off.
        PhoneSystem.setAttribute(PhoneSystem.DEV_BACKLIGHT, PhoneSystem.ATTR_BACKLIGHT_OFF);
        PhoneSystem.setAttribute(PhoneSystem.DEV_VIBRATOR, PhoneSystem.ATTR_VIBRATOR_ON);
        assertEquals(PhoneSystem.ATTR_BACKLIGHT_OFF, PhoneSystem.getAttribute(PhoneSystem.DEV_BACKLIGHT));
        assertEquals(PhoneSystem.ATTR_VIBRATOR_ON, PhoneSystem.getAttribute(PhoneSystem.DEV_VIBRATOR));
        PhoneSystem.setAttribute(PhoneSystem.DEV_BACKLIGHT, PhoneSystem.ATTR_BACKLIGHT_ON);
        PhoneSystem.setAttribute(PhoneSystem.DEV_VIBRATOR, PhoneSystem.ATTR_VIBRATOR_OFF);
        assertEquals(PhoneSystem.ATTR_BACKLIGHT_ON, PhoneSystem.getAttribute(PhoneSystem.DEV_BACKLIGHT));
        assertEquals(PhoneSystem.ATTR_VIBRATOR_OFF, PhoneSystem.getAttribute(PhoneSystem.DEV_VIBRATOR));
    }

    @Test
    void takesAPictureAndDrawsIt() throws Exception {
        camera.setImageSize(40, 30);
        camera.takePicture();
        // Continuous shooting is off here, so one takePicture leaves exactly one image.
        assertEquals(1, camera.getNumberOfImages());
        MediaImage picture = camera.getImage(0);
        picture.use();
        assertEquals(40, picture.getWidth());
        assertEquals(30, picture.getHeight());
        // The reported length must match the byte count that the image's stream yields.
        assertEquals(camera.getImageLength(0), camera.getInputStream(0).readAllBytes().length);

        // The count is read before repaint, so the wait below ends only on a paint that follows
        // the new picture.
        int paints = app.canvas.paints;
        app.canvas.picture = picture.getImage();
        app.canvas.repaint();
        until(() -> app.canvas.paints > paints);
        // These four pixels place the 40 by 30 grey picture at x 10 to 49 and y 10 to 39 on the
        // canvas.
        assertEquals(0x808080, pixel(10, 10));
        assertEquals(0x808080, pixel(49, 39));
        assertEquals(0xFFFFFF, pixel(50, 10));
        assertEquals(0xFFFFFF, pixel(10, 40));
    }

    @Test
    void movesThePointerWithTheApdKeys() throws Exception {
        PointingDevice.setEnabled(true);
        PointingDevice.setPosition(100, 120);
        // Key 23 pressed while the device is enabled brings up the cursor at the position that was
        // set.
        Protocol.post(Display.KEY_PRESSED_EVENT, 23, 0);
        // the cursor's tip is black, the pixel under it white
        until(() -> pixel(100, 120) == 0x000000 && pixel(101, 122) == 0xFFFFFF);
        // The canvas records the type of the last event it got; 64 is checked as it stands.
        assertEquals(64, app.canvas.lastType);
        // set by the event thread just after it shows the cursor
        until(() -> EventHandler.APD_MOVING == 1);

        // Moving the position redraws the cursor at (150,130) and clears it from its old spot.
        PointingDevice.setPosition(150, 130);
        until(() -> pixel(150, 130) == 0x000000 && pixel(100, 120) == 0xFFFFFF);
        assertEquals(150, PointingDevice.getX());
        assertEquals(130, PointingDevice.getY());

        // Key 25 pressed hides the cursor, and releasing key 23 then drops APD_MOVING back to 0.
        Protocol.post(Display.KEY_PRESSED_EVENT, 25, 0);
        until(() -> pixel(150, 130) == 0xFFFFFF);
        Protocol.post(Display.KEY_RELEASED_EVENT, 23, 0);
        until(() -> EventHandler.APD_MOVING == 0);

        PointingDevice.setEnabled(false);
        // Once disabled, the device reports -1 for its position.
        assertEquals(-1, PointingDevice.getX());
    }

    /** Opens and connects a client once a server holds the infrared link. */
    static ClientObexConnection client() throws Exception {
        // Connecting before a server holds the link fails with "IrDA Link Error", as
        // refusesWhatTheInfraredConnectionsCheck shows.
        until(IApplication::getObexUseResource);
        ClientObexConnection c = (ClientObexConnection) Connector.open("obex:/irclient");
        c.connect();
        return c;
    }

    /** Writes the body of the next request or response. */
    static void body(com.ixvano.io.ObexConnection c, String text) throws IOException {
        // The stream is closed before the caller sends the request or response that carries it.
        try (OutputStream out = c.openOutputStream()) {
            out.write(text.getBytes());
        }
    }

    @Test
    void sendsAnObjectOverInfraredAndReceivesOne() throws Exception {
        // The server records what it received and returns it, so the checks on it happen in the
        // test thread after get.
        FutureTask<Object[]> server = start(() -> {
            ServerObexConnection s = (ServerObexConnection) Connector.open("obex:/irserver");
            try {
                s.accept();
                s.receiveRequest();
                String body;
                try (InputStream in = s.openInputStream()) {
                    body = new String(in.readAllBytes());
                }
                Object[] request = {s.getOperation(), s.getName(), s.getType(), s.getTime(), body};
                // The name set here travels with the response, and the client reads it back as
                // "reply.txt".
                s.setName("reply.txt");
                body(s, "pong");
                s.sendResponse(0x20);
                return request;
            } finally {
                s.close();
            }
        });
        ClientObexConnection c = client();
        c.setOperation(0x82);
        c.setName("note.txt");
        c.setType("text/plain");
        c.setTime(1000L);
        body(c, "ping");
        c.sendRequest();
        assertEquals(0x20, c.getResponseCode());
        assertEquals("reply.txt", c.getName());
        // The content length is that of the response body "pong", not of the request body.
        assertEquals(4, c.getContentLength());
        try (InputStream in = c.openInputStream()) {
            assertEquals("pong", new String(in.readAllBytes()));
        }
        c.close();

        // Each header the client set, and its body, arrive at the server unchanged.
        assertArrayEquals(new Object[] {0x82, "note.txt", "text/plain", 1000L, "ping"},
                server.get(10, TimeUnit.SECONDS));
        // Waiting for the flag to drop frees the link before the next infrared test opens its own
        // server.
        until(() -> !IApplication.getObexUseResource());
    }

    @Test
    void aSecondExchangeOnTheConnectionCarriesNoEarlierBody() throws Exception {
        FutureTask<String> server = start(() -> {
            ServerObexConnection s = (ServerObexConnection) Connector.open("obex:/irserver");
            try {
                s.accept();
                s.receiveRequest();
                body(s, "pong");
                s.sendResponse(0x20);
                s.receiveRequest();
                // The second request carries no body, so its length reads 0 even though the first
                // request held "ping".
                int second = s.getContentLength();
                // its input is left open when the response goes
                s.openInputStream();
                s.sendResponse(0x20);
                s.receiveRequest();
                // Only "third" is read here, although the second request's input was opened and
                // never read.
                String third = new String(s.openInputStream().readAllBytes());
                s.sendResponse(0x20);
                return second + " " + third;
            } finally {
                s.close();
            }
        });
        ClientObexConnection c = client();
        c.setOperation(0x82);
        body(c, "ping");
        c.sendRequest();
        assertEquals(4, c.getContentLength());
        c.setOperation(0x83);
        c.sendRequest();
        // The second response also carries no body, although the first response held "pong".
        assertEquals(0, c.getContentLength());
        c.setOperation(0x82);
        body(c, "third");
        c.sendRequest();
        c.close();
        assertEquals("0 third", server.get(10, TimeUnit.SECONDS));
        until(() -> !IApplication.getObexUseResource());
    }

    @Test
    void addsAnImageToTheStoreAndGetsItBack() throws Exception {
        // The image must be used before it is stored; refusesWhatTheStoresCheck shows that an
        // unused one is refused with status 1.
        MediaImage image = MediaManager.getImage(gif());
        image.use();
        int id = ImageStore.addEntry(image);

        ImageStore entry = ImageStore.getEntry(id);
        assertEquals(id, entry.getId());
        MediaImage back = entry.getImage();
        back.use();
        assertEquals(20, back.getWidth());
        Graphics g = back.getImage().getGraphics();
        // The stored copy keeps the colours of gif(): red in the square, blue beside it.
        assertEquals(0xFF0000, g.getRGBPixel(2, 2));
        assertEquals(0x0000FF, g.getRGBPixel(10, 5));
        assertTrue(entry.getInputStream().readAllBytes().length > 0);
    }

    /** Answers the handset's image picker as a user would: picks an id, or cancels with -1. */
    static void pick(int id) throws InterruptedException {
        until(() -> {
            // Polls every window until the picker shows: a showing window whose first component is
            // an AWT List.
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getComponentCount() > 0 && w.getComponent(0) instanceof List) {
                    List list = (List) w.getComponent(0);
                    if (id > 0) {
                        // The list row is taken as id - 1, which holds only while the store's ids
                        // match the list order starting from 1.
                        list.select(id - 1);
                        list.dispatchEvent(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, ""));
                    } else {
                        // The cancel button is the second component inside the window's second
                        // component.
                        Button cancel = (Button) ((java.awt.Container) w.getComponent(1)).getComponent(1);
                        cancel.dispatchEvent(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, ""));
                    }
                    // Returning true ends the wait once the event has been dispatched.
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    void picksAnImageInTheHandsetsPicker() throws Exception {
        // Skipped without a display, since the picker is an AWT window.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        MediaImage image = MediaManager.getImage(gif());
        image.use();
        int id = ImageStore.addEntry(image);

        // selectEntry blocks until the picker is answered, so it runs in a thread while pick
        // answers it.
        FutureTask<ImageStore> chosen = start(ImageStore::selectEntry);
        pick(id);
        assertEquals(id, chosen.get(10, TimeUnit.SECONDS).getId());
        FutureTask<ImageStore> none = start(ImageStore::selectEntry);
        pick(-1);
        // Cancelling makes selectEntry return null rather than throw.
        assertNull(none.get(10, TimeUnit.SECONDS));
    }

    @Test
    void refusesBadPropertyKeysAndNumbers() {
        // A null key throws, an empty key is refused, and an unknown key returns null.
        assertThrows(NullPointerException.class, () -> Phone.getProperty(null));
        assertThrows(IllegalArgumentException.class, () -> Phone.getProperty(""));
        assertNull(Phone.getProperty("battery"));
        assertThrows(NullPointerException.class, () -> Phone.call((String) null));
        assertThrows(NullPointerException.class, () -> Phone.call((XString) null));
        // An empty XString after "tel:" is refused as an argument.
        assertThrows(IllegalArgumentException.class, () -> Phone.call("tel:", new XString()));
        // no XString holds a number in this build
        assertThrows(NullPointerException.class, () -> Phone.call(Phone.TEL_AV, new XString()));
    }

    @Test
    void refusesWhatPhoneSystemChecks() throws Exception {
        // A key at MIN_VENDOR_ATTR is not available, and reading it returns -1.
        assertFalse(PhoneSystem.isAvailable(PhoneSystem.MIN_VENDOR_ATTR));
        assertEquals(-1, PhoneSystem.getAttribute(PhoneSystem.MIN_VENDOR_ATTR));
        // Setting the battery to charging does not take; it still reads as full afterwards.
        PhoneSystem.setAttribute(PhoneSystem.DEV_BATTERY, PhoneSystem.ATTR_BATTERY_CHARGING);
        assertEquals(PhoneSystem.ATTR_BATTERY_FULL, PhoneSystem.getAttribute(PhoneSystem.DEV_BATTERY));
        PhoneSystem.playSound(PhoneSystem.SOUND_CONFIRM);
        // The value just past SOUND_CONFIRM is refused.
        assertThrows(IllegalArgumentException.class, () -> PhoneSystem.playSound(PhoneSystem.SOUND_CONFIRM + 1));

        MediaImage image = MediaManager.getImage(gif());
        image.use();
        int id = ImageStore.addEntry(image);
        // The stored image is accepted as the standby theme but refused for the AV call-in theme
        // with status 4.
        PhoneSystem.setImageTheme(PhoneSystem.THEME_STANDBY, id);
        assertEquals(4, assertThrows(UIException.class,
                () -> PhoneSystem.setImageTheme(PhoneSystem.THEME_AV_CALL_IN, id)).getStatus());
        // an id without an image is taken for a movie, and no movie is there
        assertEquals(2, assertThrows(StoreException.class,
                () -> PhoneSystem.setImageTheme(PhoneSystem.THEME_CALL_IN, 9999)).getStatus());
        assertEquals(2, assertThrows(StoreException.class,
                () -> PhoneSystem.setMovieTheme(PhoneSystem.THEME_STANDBY, 9999)).getStatus());
        // An id that holds an image, not a movie, fails setMovieTheme with status 2, the same
        // status as an id that holds nothing.
        assertEquals(2, assertThrows(StoreException.class,
                () -> PhoneSystem.setMovieTheme(PhoneSystem.THEME_STANDBY, id)).getStatus());
        // One missing id among the icons is enough to fail the whole call with status 2.
        assertEquals(2, assertThrows(StoreException.class,
                () -> PhoneSystem.setMenuIcons(new int[0], new int[] {id, 9999})).getStatus());
    }

    @Test
    void refusesWhatTheCameraChecks() throws Exception {
        // Only camera 0 exists, and it can be taken only once, so the second attempt fails with
        // status 3.
        assertThrows(IllegalArgumentException.class, () -> Camera.getCamera(1));
        assertEquals(3, assertThrows(UIException.class, () -> Camera.getCamera(0)).getStatus());
        assertThrows(IllegalArgumentException.class, () -> camera.setImageSize(0, 10));

        // With continuous shooting on, one takePicture yields more than one image; the mode is
        // switched off again at once.
        camera.setAttribute(Camera.DEV_CONTINUOUS_SHOT, Camera.ATTR_CONTINUOUS_SHOT_ON);
        camera.takePicture();
        assertTrue(camera.getNumberOfImages() > 1);
        camera.setAttribute(Camera.DEV_CONTINUOUS_SHOT, Camera.ATTR_CONTINUOUS_SHOT_OFF);
        // Indexes run from 0 to count - 1, so the count itself is out of range.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> camera.getImageLength(camera.getNumberOfImages()));
        camera.takeMovie();
        // Taking a movie clears the stored pictures, leaving a count of 0.
        assertEquals(0, camera.getNumberOfImages());

        // Camera connections refuse write mode.
        assertThrows(IllegalArgumentException.class, () -> Connector.open("camera:picture1.jpg", Connector.WRITE));
        // getImage accepts the missing name; the failure comes only when use loads it.
        assertThrows(ConnectionException.class, () -> MediaManager.getImage("camera:nothing.jpg").use());
    }

    @Test
    void refusesWhatTheInfraredConnectionsCheck() throws Exception {
        // Only the client and server forms of the obex URL are accepted.
        assertThrows(IllegalArgumentException.class, () -> Connector.open("obex:/irphone"));
        ClientObexConnection alone = (ClientObexConnection) Connector.open("obex:/irclient", Connector.WRITE);
        // Sending before connect throws.
        assertThrows(RuntimeException.class, alone::sendRequest);
        assertEquals("IrDA Link Error", assertThrows(IOException.class, alone::connect).getMessage());
        alone.close();

        FutureTask<Integer> server = start(() -> {
            ServerObexConnection s = (ServerObexConnection) Connector.open("obex:/irserver");
            // The server object is not a ClientObexConnection, so the cast itself throws.
            assertThrows(ClassCastException.class, () -> ((ClientObexConnection) s).connect());
            s.accept();
            s.receiveRequest();
            // The server answers its one request with 0x44, which the client sees as a failure.
            s.sendResponse(0x44);
            try {
                // The client closes instead of sending a second request, so this call throws
                // "Disconnect received" and the job returns 1.
                s.receiveRequest();
                return 0;
            } catch (IOException e) {
                assertEquals("Disconnect received", e.getMessage());
                return 1;
            } finally {
                s.close();
            }
        });
        until(IApplication::getObexUseResource);
        ClientObexConnection c = (ClientObexConnection) Connector.open("obex:/irclient", Connector.WRITE);
        c.connect();
        // A second client cannot connect while the first holds the link; it fails with status 3.
        ClientObexConnection second = (ClientObexConnection) Connector.open("obex:/irclient");
        assertEquals(3, assertThrows(ConnectionException.class, second::connect).getStatus());
        second.close();
        // No operation has been set yet, so the send fails with status 1.
        assertEquals(1, assertThrows(ConnectionException.class, c::sendRequest).getStatus());
        // This connection was opened for WRITE and refuses 0x83, which a connection opened without
        // a mode accepted in aSecondExchangeOnTheConnectionCarriesNoEarlierBody.
        assertThrows(IllegalArgumentException.class, () -> c.setOperation(0x83));
        c.setOperation(0x82);
        // The 0x44 response surfaces as status 12, and the code itself stays readable afterwards.
        assertEquals(12, assertThrows(ConnectionException.class, c::sendRequest).getStatus());
        assertEquals(0x44, c.getResponseCode());
        c.close();
        assertEquals(1, server.get(10, TimeUnit.SECONDS));

        IrRemoteControlFrame frame = new IrRemoteControlFrame();
        // Each setter checks its bounds: 65 as the second argument, 9 against a one-byte array, a
        // null array, and negative or zero counts and durations are all refused.
        assertThrows(IllegalArgumentException.class, () -> frame.setFrameData(0L, 65, 0L, 1));
        assertThrows(IllegalArgumentException.class, () -> frame.setFrameData(new byte[1], 9));
        assertThrows(NullPointerException.class, () -> frame.setFrameData(null, 0));
        assertThrows(IllegalArgumentException.class, () -> frame.setRepeatCount(-1));
        assertThrows(IllegalArgumentException.class, () -> frame.setFrameDuration(0));
        assertThrows(IllegalArgumentException.class, () -> frame.setStopHighDuration(-1));
    }

    @Test
    void refusesWhatTheStoresCheck() throws Exception {
        assertThrows(NullPointerException.class, () -> ImageStore.addEntry((MediaImage) null));
        // An image that was never used is refused with status 1.
        assertEquals(1, assertThrows(UIException.class,
                () -> ImageStore.addEntry(MediaManager.getImage(gif()))).getStatus());
        // An empty array adds nothing and returns null.
        assertNull(ImageStore.addEntry(new MediaImage[0]));
        assertEquals(2, assertThrows(StoreException.class, () -> ImageStore.getEntry(9999)).getStatus());
        // no other application is installed
        assertNull(ApplicationStore.selectEntry());

        // Access is checked against these properties at each call, so clearing them after launch
        // makes both stores throw.
        System.clearProperty("AccessUserInfo");
        System.clearProperty("LaunchApp");
        try {
            assertThrows(SecurityException.class, () -> ImageStore.getEntry(1));
            assertThrows(SecurityException.class, ApplicationStore::selectEntry);
        } finally {
            System.setProperty("AccessUserInfo", "yes");
            System.setProperty("LaunchApp", "yes");
        }
    }
}

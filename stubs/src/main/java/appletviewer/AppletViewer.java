/*
 * Stand-in for the applet host, which is not served here (there is no appletviewer since JDK 11).
 * Usage: java appletviewer.AppletViewer PAGE.html. It reads the page's first <applet> tag and its
 * <param> tags, runs the applet in a window, with the page's folder as document and code base,
 * and ends the process when the window is closed.
 */
package appletviewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {
    private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern END = Pattern.compile("</applet\\s*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    private URL base;
    private Applet applet;
    private Frame frame;
    private boolean active;

    public static void main(String[] args) throws Exception {
        new AppletViewer().run(new File(args[0]).getAbsoluteFile());
    }

    private void run(File page) throws Exception {
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        Matcher m = APPLET.matcher(html);
        if (!m.find()) {
            throw new IllegalArgumentException("no <applet> tag in " + page);
        }
        Map<String, String> tag = attributes(m.group(1));
        Matcher end = END.matcher(html);
        String body = html.substring(m.end(), end.find(m.end()) ? end.start() : html.length());
        Matcher p = PARAM.matcher(body);
        while (p.find()) {
            Map<String, String> a = attributes(p.group(1));
            if (a.get("name") != null) {
                params.put(a.get("name").toLowerCase(Locale.ROOT), a.get("value"));
            }
        }
        String url = page.getParentFile().toURI().toURL().toString();
        base = new URL(url.endsWith("/") ? url : url + "/");

        String code = tag.get("code");
        if (code.endsWith(".class")) {
            code = code.substring(0, code.length() - 6);
        }
        int width = Integer.parseInt(tag.get("width"));
        int height = Integer.parseInt(tag.get("height"));
        applet = (Applet) AppletViewer.class.getClassLoader().loadClass(code).newInstance();
        applet.setStub(this);

        frame = new Frame(code);
        applet.setPreferredSize(new Dimension(width, height));
        frame.add(applet);
        frame.pack();
        frame.setResizable(false);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                active = false;
                try {
                    applet.stop();
                    applet.destroy();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
                frame.dispose();
                System.exit(0);
            }
        });
        applet.init();
        active = true;
        applet.start();
        frame.setVisible(true);
        applet.requestFocus();
    }

    private static Map<String, String> attributes(String s) {
        Map<String, String> a = new HashMap<String, String>();
        Matcher m = ATTR.matcher(s);
        while (m.find()) {
            String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            a.put(m.group(1).toLowerCase(Locale.ROOT), v);
        }
        return a;
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    /**
     * The page's folder is returned here, while an applet host gives the URL of the page itself as
     * the document base.
     */
    public URL getDocumentBase() {
        return base;
    }

    /**
     * The page's folder is used even when the applet tag names a codebase, which this stub never
     * reads. A host normally takes the code base from that attribute when it is present.
     */
    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase(Locale.ROOT));
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        frame.pack();
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        // The one applet is given whatever name is asked. AppletContext.getApplet gives the applet
        // with that name, or null when none has it.
        return applet;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        System.out.println("showDocument: " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument: " + url + " (" + target + ")");
    }

    public void showStatus(String status) {
        // The status is printed to standard output instead of being shown in the viewer window.
        System.out.println("status: " + status);
    }

    public void setStream(String key, InputStream stream) {
        if (stream == null) {
            streams.remove(key);
        } else {
            streams.put(key, stream);
        }
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}

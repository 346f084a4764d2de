package apps;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Opens the emulator page with another application in its AppClass parameter. */
public final class Page {
    private Page() {
    }

    /** Runs a copy of 001_com/page whose page names appClass; gives the applet. */
    public static Component open(String appClass) throws Exception {
        return open(appClass, null);
    }

    /** The same, with keyPositions in the key position file when it is given. */
    public static Component open(String appClass, String keyPositions) throws Exception {
        File dir = Files.createTempDirectory("page").toFile();
        for (File f : new File("001_com/page").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        if (keyPositions != null) {
            Files.write(new File(dir, "iAppliEmulatorKeyPos.txt").toPath(), keyPositions.getBytes(StandardCharsets.UTF_8));
        }
        File page = new File(dir, "iAppliEmulator.html");
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        Files.write(page.toPath(), html.replace("apps.CanvasApp", appClass).getBytes(StandardCharsets.UTF_8));
        appletviewer.AppletViewer.main(new String[] {page.getPath()});
        return Frame.getFrames()[0].getComponent(0);
    }
}

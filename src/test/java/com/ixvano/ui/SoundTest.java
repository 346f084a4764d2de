/*
 * Checks AudioPresenter, MediaSound and Audio3D against the running SoundApp and against
 * presenters that each test builds with presenter, whose listener logs every event type into a
 * list. Sounds come from a WAV resource, from MIDI written with javax.sound.midi, from a stream
 * and from a local HTTP server. Many checks wait with until for an event such as COMPLETE, then
 * compare the whole event list or the elapsed time. A sound must be use()d before a presenter can
 * take it.
 */
package com.ixvano.ui;

import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import apps.SoundApp;
import com.ixvano.io.j2me.events.Protocol;
import com.ixvano.ui.sound3d.CartesianListener;
import com.ixvano.ui.sound3d.CartesianPosition;
import com.ixvano.ui.sound3d.SoundMotion;
import com.ixvano.ui.util3d.Vector3D;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Sounds played by apps.SoundApp and by AudioPresenters of the test, started by the Launcher. */
class SoundTest {
    /**
     * Short aliases for the AudioPresenter event types the tests compare.
     */
    static final int PLAYING = AudioPresenter.AUDIO_PLAYING, STOPPED = AudioPresenter.AUDIO_STOPPED,
        COMPLETE = AudioPresenter.AUDIO_COMPLETE, PAUSED = AudioPresenter.AUDIO_PAUSED,
        RESTARTED = AudioPresenter.AUDIO_RESTARTED;
    static SoundApp app;

    @BeforeAll
    static void launch() throws Throwable {
        Launcher.main(new String[] {"apps.SoundApp"});
        app = SoundApp.started;
    }

    static void key(int key) {
        // Press and release go out back to back, with no pause.
        Protocol.post(Display.KEY_PRESSED_EVENT, key, 0);
        Protocol.post(Display.KEY_RELEASED_EVENT, key, 0);
    }

    /** A presenter of the test playing sound, its listener's events kept in events. */
    static AudioPresenter presenter(MediaSound sound, List<Integer> events) {
        AudioPresenter p = AudioPresenter.getAudioPresenter();
        p.setSound(sound);
        p.setMediaListener((source, type, param) -> events.add(type));
        return p;
    }

    /** Two seconds of MIDI at 120 beats a minute: one note of four beats. */
    static byte[] midi() throws Exception {
        // At 480 ticks per beat, the note off at tick 1920 ends the note after four beats.
        Sequence s = new Sequence(Sequence.PPQ, 480);
        Track t = s.createTrack();
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), 0));
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 1920));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MidiSystem.write(s, 0, out);
        return out.toByteArray();
    }

    @Test
    void keysLoopPauseRestartAndStopTheApplicationsSound() throws Exception {
        app.events.clear();
        // The app's key 4 starts play, 1 pauses, 2 restarts and 3 stops, each answered by one
        // event.
        key(Display.KEY_4);
        until(() -> app.events.contains(PLAYING));
        key(Display.KEY_1);
        until(() -> app.events.contains(PAUSED));
        int at = app.presenter.getCurrentTime();
        Thread.sleep(100);
        assertEquals(at, app.presenter.getCurrentTime());
        key(Display.KEY_2);
        until(() -> app.events.contains(RESTARTED));
        until(() -> app.presenter.getCurrentTime() != at);
        // loop 0 plays the 0.3 s sound on and on
        Thread.sleep(700);
        key(Display.KEY_3);
        until(() -> app.events.contains(STOPPED));
        // The exact list shows that no further events came while the sound looped.
        assertEquals(List.of(PLAYING, PAUSED, RESTARTED, STOPPED), app.events);
        assertEquals(0, app.presenter.getCurrentTime());
    }

    @Test
    void playsFromATimeAndAsManyTimesAsTheLoopAttributeSays() throws Exception {
        List<Integer> events = new CopyOnWriteArrayList<>();
        AudioPresenter p = presenter(app.sound, events);
        p.setAttribute(128, 0);
        p.play(200);
        // play(200) starts 200 ms into the sound, so the position is at least that.
        assertTrue(p.getCurrentTime() >= 200);
        p.stop();
        p.setAttribute(128, 2);
        long start = System.currentTimeMillis();
        p.play();
        until(() -> events.contains(COMPLETE));
        // With attribute 128 set to 2 the 0.3 s sound plays twice, so COMPLETE comes no sooner
        // than 600 ms, and only one PLAYING is logged for both runs.
        assertTrue(System.currentTimeMillis() - start >= 600);
        assertEquals(List.of(PLAYING, STOPPED, PLAYING, COMPLETE), events);
        app.presenter.setSound(app.sound);
    }

    @Test
    void soundsComeFromBytesStreamsAndHttpWithTheirOwnLength() throws Exception {
        // MIDI bytes: tempo 400 plays the two seconds in half a second
        List<Integer> events = new CopyOnWriteArrayList<>();
        MediaSound tune = MediaManager.getSound(midi());
        tune.use();
        AudioPresenter p = presenter(tune, events);
        p.setAttribute(AudioPresenter.CHANGE_TEMPO, 400);
        long start = System.currentTimeMillis();
        p.play();
        Thread.sleep(100);
        // At four times speed, 100 ms of wall time covers at least 400 ms of the tune.
        assertTrue(p.getCurrentTime() >= 400, "at " + p.getCurrentTime());
        until(() -> events.contains(COMPLETE));
        assertTrue(System.currentTimeMillis() - start >= 500);

        // a stream, and unuse while playing stops the sound
        MediaSound streamed = MediaManager.getSound(SoundApp.class.getResourceAsStream("beep.wav"));
        streamed.use();
        events.clear();
        p.setSound(streamed);
        p.play();
        streamed.unuse();
        until(() -> events.contains(STOPPED));
        // After unuse, the presenter refuses to play with ILLEGAL_STATE.
        assertEquals(UIException.ILLEGAL_STATE, assertThrows(UIException.class, p::play).getStatus());

        // Port 0 lets the system choose a free loopback port, read back through getAddress; the
        // handler serves the WAV bytes at any path, with their length in the header.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] wav = SoundApp.class.getResourceAsStream("beep.wav").readAllBytes();
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, wav.length);
            x.getResponseBody().write(wav);
            x.close();
        });
        server.start();
        try {
            MediaSound fetched = MediaManager.getSound("http://127.0.0.1:" + server.getAddress().getPort() + "/beep.wav");
            fetched.use();
            events.clear();
            p.setSound(fetched);
            start = System.currentTimeMillis();
            p.play();
            until(() -> events.contains(COMPLETE));
            // The 300 ms floor checks that the fetched WAV plays for its own length.
            assertTrue(System.currentTimeMillis() - start >= 300);
        } finally {
            // Stopping with delay 0 closes the server at once, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    void syncEventsComeAtTheNoteOnsOfTheChannelAndKeySet() throws Exception {
        Sequence s = new Sequence(Sequence.PPQ, 480);
        Track t = s.createTrack();
        // Each row is channel, key and tick: key 60 on channel 0 sounds at ticks 0 and 1440, key
        // 62 on channel 0 at 480, and key 60 on channel 1 at 960.
        int[][] notes = {{0, 60, 0}, {0, 62, 480}, {1, 60, 960}, {0, 60, 1440}};
        for (int[] n : notes) {
            t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, n[0], n[1], 100), n[2]));
        }
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 1920));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MidiSystem.write(s, 0, out);
        MediaSound tune = MediaManager.getSound(out.toByteArray());
        tune.use();
        List<Integer> events = new CopyOnWriteArrayList<>();
        AudioPresenter p = presenter(tune, events);
        p.setAttribute(AudioPresenter.SYNC_MODE, AudioPresenter.ATTR_SYNC_ON);
        p.setAttribute(AudioPresenter.CHANGE_TEMPO, 400);
        // Only note-ons of channel 0 with key 60 should sync, so the ones at ticks 0 and 1440 give
        // the two AUDIO_SYNC events.
        p.setSyncEvent(0, 60);
        p.play();
        until(() -> events.contains(COMPLETE));
        assertEquals(List.of(PLAYING, AudioPresenter.AUDIO_SYNC, AudioPresenter.AUDIO_SYNC, COMPLETE), events);
    }

    @Test
    void keysReachTheCanvasAfterADialogDuringWhichAListenerRan() throws Exception {
        MediaSound tune = MediaManager.getSound(midi());
        tune.use();
        AudioPresenter p = presenter(tune, new CopyOnWriteArrayList<>());
        // on the event thread, while the dialog waits for the release of SELECT
        p.setMediaListener((source, type, param) -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        });
        new Thread(() -> new Dialog(Dialog.DIALOG_INFO, "Question").show()).start();
        // The dialog runs on its own thread because show waits for an answer; the canvas stops
        // being current once the dialog is up.
        until(() -> Display.getCurrent() != app.canvas);
        Protocol.post(Display.KEY_PRESSED_EVENT, Display.KEY_SELECT, 0);
        Thread.sleep(100);
        // played on and on, so that no other media event comes before the key
        p.setAttribute(128, 0);
        p.play();
        Thread.sleep(200);
        Protocol.post(Display.KEY_RELEASED_EVENT, Display.KEY_SELECT, 0);
        until(() -> Display.getCurrent() == app.canvas);
        app.events.clear();
        // A SELECT on the canvas after the dialog must reach the app, which answers it by playing
        // and logging PLAYING.
        key(Display.KEY_SELECT);
        until(() -> app.events.contains(PLAYING));
        p.stop();
    }

    static void refused(int status, Executable e) {
        // Passes only if e throws UIException with the given status.
        assertEquals(status, assertThrows(UIException.class, e).getStatus());
    }

    @Test
    void refusesWhatTheCodeChecks() throws Exception {
        AudioPresenter none = AudioPresenter.getAudioPresenter();
        refused(UIException.ILLEGAL_STATE, none::play);
        refused(UIException.ILLEGAL_STATE, none::stop);
        refused(UIException.ILLEGAL_STATE, none::getCurrentTime);
        assertThrows(NullPointerException.class, () -> none.setSound(null));

        // Each pair is an attribute and a value it must refuse; attributes 128 to 133 are passed
        // by number.
        int[][] outOfRange = {{AudioPresenter.PRIORITY, 11}, {AudioPresenter.SYNC_MODE, 2},
            {AudioPresenter.SET_VOLUME, 101}, {AudioPresenter.CHANGE_TEMPO, 24}, {128, 256},
            {131, 128}, {132, -1}, {133, 4}};
        for (int[] a : outOfRange) {
            assertThrows(IllegalArgumentException.class, () -> none.setAttribute(a[0], a[1]), "attribute " + a[0]);
        }
        assertThrows(IllegalArgumentException.class, () -> AudioPresenter.getAudioPresenter(4));
        assertThrows(IllegalArgumentException.class, () -> app.presenter.play(-1));

        MediaSound sound = MediaManager.getSound("resource:///apps/beep.wav");
        // A sound that was never used cannot be set on a presenter, and a disposed one cannot be
        // used again.
        refused(UIException.ILLEGAL_STATE, () -> none.setSound(sound));
        sound.use();
        sound.dispose();
        refused(UIException.ILLEGAL_STATE, sound::use);
        // Three bytes of no known format are accepted by getSound and refused only by use.
        refused(UIException.UNSUPPORTED_FORMAT, () -> MediaManager.getSound(new byte[] {1, 2, 3}).use());
    }

    @Test
    void audio3DTellsItsListenerWhenASoundMotionEnds() throws Exception {
        List<Integer> events = new CopyOnWriteArrayList<>(), motions = new CopyOnWriteArrayList<>();
        AudioPresenter p = presenter(app.sound, events);
        Audio3D a3d = p.getAudio3D();
        // the WAV data asks for no 3D resources
        assertThrows(IllegalArgumentException.class, () -> a3d.enable(Audio3D.MODE_CONTROL_BY_DATA));
        a3d.enable(Audio3D.MODE_CONTROL_BY_APP);
        // Enabling takes one of the 3D resources, and disable gives it back.
        assertEquals(Audio3D.getResources() - 1, Audio3D.getFreeResources());
        CartesianListener ear = new CartesianListener();
        SoundMotion motion = new SoundMotion();
        // Two positions, at times 0 and 100, move the sound from x 0 to x 100 at z 1, each built
        // on ear.
        for (int time = 0; time <= 100; time += 100) {
            CartesianPosition at = new CartesianPosition(ear);
            at.setPosition(new Vector3D(time, 0, 1));
            motion.addPosition(time, at);
        }
        a3d.setListener((audio, type, param) -> motions.add(type));
        a3d.setLocalization(motion);
        p.play();
        until(() -> events.contains(COMPLETE));
        // The motion listener hears exactly one event, SOUND_MOTION_COMPLETE, by the time the
        // sound completes.
        assertEquals(List.of(Audio3D.SOUND_MOTION_COMPLETE), motions);
        a3d.disable();
        assertFalse(a3d.isEnabled());
        assertEquals(Audio3D.getResources(), Audio3D.getFreeResources());
        app.presenter.setSound(app.sound);
    }
}

/*
 * Stand-in for the handset's sound output and its 3D sound, which are not here: nothing is heard.
 * Each sound keeps its state (playing, paused, position, attributes, sync settings, 3D binding);
 * its length is read from its data (WAV and other sampled audio through javax.sound.sampled, MIDI
 * through javax.sound.midi), and a play is a thread that waits for that length and posts the audio
 * media events PLAYING, STOPPED, COMPLETE, PAUSED and RESTARTED for the sound's id, and SYNC at each
 * note-on of the sync channel and key while sync mode is on. A sound motion
 * attached through Audio3D tells the Audio3D listener when the play reaches its last position.
 */
package com.ixvano.ui;

import com.ixvano.io.j2me.events.Protocol;
import com.ixvano.ui.sound3d.SoundMotion;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

final class SoundOutput implements Runnable {
    private static final int PLAYING = 1, STOPPED = 2, COMPLETE = 3, SYNC = 4, PAUSED = 5, RESTARTED = 6;
    /** The media type of sound events. */
    private static final int AUDIO = 0;
    private static final int TEMPO = 5, LOOP = 128, AP2_TEMPO = 129;

    /** The handset's 3D voices. */
    static final int A3D_RESOURCES = 4;
    /** Bits of the flag the Audio3D natives give back: resources taken, a sound bound, a localization attached. */
    private static final int A3D_ASSIGNED = 1, A3D_CONNECTED = 2, A3D_LOCALIZED = 4;

    private static final Hashtable sounds = new Hashtable();
    private static int lastID;
    /** The 3D setting of each Audio3D, by the Audio3D. */
    private static final Map bindings = Collections.synchronizedMap(new WeakHashMap());

    final int id;
    /** One pass, in milliseconds of the data. */
    private final long length;
    /** A MIDI sequence, whose tempo the tempo attributes change; null for sampled sound, which keeps its rate. */
    private final Sequence sequence;
    /** Each attribute as last set, by its number. */
    private final Hashtable attributes = new Hashtable();
    private int tempo = 100;
    boolean syncMode;
    int syncChannel, syncKey, priority, port;
    /** The data times of the sync note-ons, and the next one to post. */
    private long[] syncs = new long[0];
    private int sync;
    private boolean playing, paused;
    /** The position at mark (milliseconds of the data), and mark (milliseconds of the clock). */
    private long position, mark;
    /** Passes still to play; 0 plays on without end. */
    private int passes;
    /** The play time (passes before this one included) at which the attached sound motion ends, or -1. */
    private long motionEnd = -1;
    /** The data time of the passes before this one. */
    private long before;
    private volatile Binding a3d;
    private Thread thread;

    private SoundOutput(int id, long length, Sequence sequence) {
        this.id = id;
        this.length = length;
        this.sequence = sequence;
    }

    /**
     * Reads the length of MIDI or sampled sound data; other data is refused.
     */
    static synchronized int create(byte[] data, int offset, int length) {
        long ms = -1;
        Sequence sequence = null;
        try {
            sequence = MidiSystem.getSequence(new ByteArrayInputStream(data, offset, length));
            ms = sequence.getMicrosecondLength() / 1000;
        } catch (Exception notMidi) {
            try {
                AudioFileFormat f = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(data, offset, length));
                float rate = f.getFormat().getFrameRate();
                if (f.getFrameLength() != AudioSystem.NOT_SPECIFIED && rate > 0) {
                    ms = (long) (f.getFrameLength() * 1000L / rate);
                }
            } catch (Exception notSampled) {
                // refused below
            }
        }
        if (ms < 0) {
            throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unsupported sound format");
        }
        SoundOutput s = new SoundOutput(++lastID, ms, sequence);
        sounds.put(new Integer(s.id), s);
        return s.id;
    }

    static SoundOutput get(int id) {
        return (SoundOutput) sounds.get(new Integer(id));
    }

    /**
     * Ends a play without an event and forgets the sound.
     */
    static void dispose(int id) {
        SoundOutput s = (SoundOutput) sounds.remove(new Integer(id));
        if (s != null) {
            s.silence();
        }
    }

    /**
     * Ends every play without an event, as when the application ends.
     */
    static void stopAll() {
        for (java.util.Enumeration e = sounds.elements(); e.hasMoreElements();) {
            ((SoundOutput) e.nextElement()).silence();
        }
    }

    private synchronized void silence() {
        playing = false;
        paused = false;
        thread = null;
        notifyAll();
    }

    synchronized void setSyncEvent(boolean mode, int channel, int key) {
        syncMode = mode;
        syncChannel = channel;
        syncKey = key;
        if (sequence != null) {
            syncs = noteOns(channel, key);
        }
    }

    /**
     * The data times (milliseconds) of the note-ons of a key on a channel (0 to 15), with the
     * sequence's tempo changes applied.
     */
    private long[] noteOns(int channel, int key) {
        List events = new ArrayList();
        Track[] tracks = sequence.getTracks();
        for (int t = 0; t < tracks.length; t++) {
            for (int i = 0; i < tracks[t].size(); i++) {
                events.add(tracks[t].get(i));
            }
        }
        Collections.sort(events, new Comparator() {
            public int compare(Object a, Object b) {
                return Long.compare(((MidiEvent) a).getTick(), ((MidiEvent) b).getTick());
            }
        });
        long[] times = new long[events.size()];
        int count = 0;
        long tick = 0;
        double us = 0;
        int usPerQuarter = 500000;
        for (int i = 0; i < events.size(); i++) {
            MidiEvent e = (MidiEvent) events.get(i);
            us += (e.getTick() - tick) * (sequence.getDivisionType() == Sequence.PPQ
                    ? usPerQuarter / (double) sequence.getResolution()
                    : 1000000 / (sequence.getDivisionType() * sequence.getResolution()));
            tick = e.getTick();
            if (e.getMessage() instanceof MetaMessage && ((MetaMessage) e.getMessage()).getType() == 0x51) {
                byte[] d = ((MetaMessage) e.getMessage()).getData();
                usPerQuarter = (d[0] & 0xFF) << 16 | (d[1] & 0xFF) << 8 | d[2] & 0xFF;
            } else if (e.getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) e.getMessage();
                if (m.getCommand() == ShortMessage.NOTE_ON && m.getChannel() == channel
                        && m.getData1() == key && m.getData2() > 0) {
                    times[count++] = (long) (us / 1000);
                }
            }
        }
        long[] found = new long[count];
        System.arraycopy(times, 0, found, 0, count);
        return found;
    }

    synchronized void setAttribute(int attr, int value) {
        attributes.put(new Integer(attr), new Integer(value));
        if (attr == TEMPO || attr == AP2_TEMPO) {
            position = position();
            mark = now();
            tempo = value;
            notifyAll();
        }
    }

    int getAttribute(int attr, int otherwise) {
        Integer v = (Integer) attributes.get(new Integer(attr));
        return v != null ? v.intValue() : otherwise;
    }

    /**
     * Plays from the given position; the loop attribute (128) gives the passes: -1 one, 0 without
     * end, n n in all.
     */
    synchronized void play(int priority, int from, int port) {
        stop();
        this.priority = priority;
        this.port = port;
        int loop = getAttribute(LOOP, -1);
        passes = loop == -1 ? 1 : loop;
        position = Math.min(Math.max(from, 0), length);
        for (sync = 0; sync < syncs.length && syncs[sync] < position; sync++) {
            // sync note-ons before the start are not played
        }
        mark = now();
        before = 0;
        motionEnd = -1;
        Binding b = a3d;
        if (b != null && b.enabled && b.mode == Audio3D.MODE_CONTROL_BY_APP && b.elements != null
                && b.elements.length > 0 && b.elements[b.elements.length - 1] != null
                && b.elements[0].a3dloc instanceof SoundMotion) {
            motionEnd = b.elements[b.elements.length - 1].timePos;
        }
        playing = true;
        paused = false;
        post(PLAYING);
        thread = new Thread(this, "sound " + id);
        thread.setDaemon(true);
        thread.start();
    }

    synchronized void pause() {
        if (playing && !paused) {
            position = position();
            paused = true;
            notifyAll();
            post(PAUSED);
        }
    }

    synchronized void restart() {
        if (playing && paused) {
            mark = now();
            paused = false;
            notifyAll();
            post(RESTARTED);
        }
    }

    synchronized void stop() {
        if (playing) {
            playing = false;
            paused = false;
            thread = null;
            position = 0;
            notifyAll();
            post(STOPPED);
        }
    }

    synchronized boolean isPlaying() {
        return playing && !paused;
    }

    synchronized boolean isPause() {
        return paused;
    }

    synchronized int getCurrentTime() {
        return playing ? (int) position() : 0;
    }

    /**
     * MIDI and sampled sound carry no content protection.
     */
    boolean isRedistributable() {
        return true;
    }

    /**
     * MIDI and sampled sound declare no 3D resources.
     */
    int getA3DResources() {
        return 0;
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    /** How fast the data plays, in percent. */
    private int rate() {
        return sequence != null ? Math.max(tempo, 1) : 100;
    }

    private long position() {
        return playing && !paused ? position + (now() - mark) * rate() / 100 : position;
    }

    private void post(int kind) {
        Protocol.post(Display.MEDIA_EVENT, AUDIO << 16 | kind, id);
    }

    public void run() {
        Thread self = Thread.currentThread();
        for (;;) {
            synchronized (this) {
                try {
                    if (thread != self) {
                        return;
                    }
                    if (paused) {
                        wait();
                        continue;
                    }
                    long at = position();
                    for (; sync < syncs.length && syncs[sync] <= at; sync++) {
                        if (syncMode) {
                            post(SYNC);
                        }
                    }
                    if (motionEnd < 0 || before + at < motionEnd) {
                        if (at < length) {
                            long next = motionEnd >= 0 ? Math.min(motionEnd - before, length) : length;
                            if (sync < syncs.length) {
                                next = Math.min(next, syncs[sync]);
                            }
                            wait(Math.max(1, (next - at) * 100 / rate()));
                            continue;
                        }
                        if (length > 0 && passes != 1) {
                            if (passes > 1) {
                                passes--;
                            }
                            before += length;
                            position = 0;
                            sync = 0;
                            mark = now();
                            continue;
                        }
                        playing = false;
                        thread = null;
                        position = 0;
                        post(COMPLETE);
                        return;
                    }
                    motionEnd = -1;
                } catch (InterruptedException e) {
                    return;
                }
            }
            // outside the lock, so the listener may call the presenter
            AudioPresenter.fireA3dEvent(Audio3D.SOUND_MOTION_COMPLETE, id);
        }
    }

    /** What an Audio3D has set. */
    private static final class Binding {
        boolean enabled;
        int mode, resources, soundID = -1;
        SoundElement[] elements;
    }

    private static Binding binding(Audio3D a) {
        synchronized (bindings) {
            Binding b = (Binding) bindings.get(a);
            if (b == null) {
                b = new Binding();
                bindings.put(a, b);
            }
            return b;
        }
    }

    /** Binds the Audio3D's setting to a sound (none for -1). */
    private static int bind(Binding b, int soundID, int flag) {
        SoundOutput old = get(b.soundID);
        if (old != null && old.a3d == b) {
            old.a3d = null;
        }
        b.soundID = soundID;
        SoundOutput s = get(soundID);
        if (s == null) {
            return flag & ~A3D_CONNECTED;
        }
        s.a3d = b;
        return flag | A3D_CONNECTED;
    }

    static int enable3D(Audio3D a, boolean enabled, int mode, int resources, int soundID, int flag) {
        Binding b = binding(a);
        b.enabled = enabled;
        b.mode = mode;
        b.resources = enabled ? resources : 0;
        if (soundID != -1) {
            flag = bind(b, soundID, flag);
        }
        return enabled ? flag | A3D_ASSIGNED : flag & ~A3D_ASSIGNED;
    }

    static int attach3D(Audio3D a, int soundID, int flag, SoundElement[] elements) {
        Binding b = binding(a);
        b.elements = elements;
        if (soundID != -1) {
            flag = bind(b, soundID, flag);
        }
        return flag | A3D_LOCALIZED;
    }

    static int connect3D(Audio3D a, int flag, int soundID) {
        return bind(binding(a), soundID, flag);
    }
}

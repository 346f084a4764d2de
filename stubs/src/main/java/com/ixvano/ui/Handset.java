/*
 * Stand-in for the handset's own functions behind PhoneSystem, which are not here: a plain table of
 * the device attributes (backlight, vibrator, folding, mail and message boxes, battery, service
 * area, manner mode, keypad, screen capture, surround), the phone line's call state, the user's
 * consent to theme changes, the built-in system sounds and the track counts of the movie last
 * looked up in the image folder.
 */
package com.ixvano.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

final class Handset {
    /** The value of each attribute, indexed by its DEV_ number. */
    static final int[] attributes = {
        PhoneSystem.ATTR_BACKLIGHT_ON,
        PhoneSystem.ATTR_VIBRATOR_OFF,
        PhoneSystem.ATTR_FOLDING_OPEN,
        PhoneSystem.ATTR_MAIL_NONE,
        PhoneSystem.ATTR_MESSAGE_NONE,
        PhoneSystem.ATTR_BATTERY_FULL,
        PhoneSystem.ATTR_SERVICEAREA_INSIDE,
        PhoneSystem.ATTR_MANNER_OFF,
        0,
        PhoneSystem.ATTR_SCREEN_VISIBLE,
        PhoneSystem.ATTR_SURROUND_OFF,
    };
    /** No call is in progress: dialling here only records the number. */
    static boolean inCall = false;
    /** The video, audio and text track counts of the movie last looked up; null when none. */
    static int[] movieTracks;

    private Handset() {
    }

    static boolean isAvailable(int property) {
        return property >= 0 && property < attributes.length;
    }

    /**
     * Only the backlight, the vibrator and the surround are set by an application; the other
     * attributes tell the handset's state and stay as they are.
     */
    static synchronized void setAttribute(int property, int attribute) {
        if (property == PhoneSystem.DEV_BACKLIGHT || property == PhoneSystem.DEV_VIBRATOR
                || property == PhoneSystem.DEV_AUDIO_SURROUND) {
            attributes[property] = attribute;
        }
    }

    /** -1 for an attribute the handset does not have. */
    static synchronized int getAttribute(int property) {
        return isAvailable(property) ? attributes[property] : -1;
    }

    /** The user agrees to each theme change. */
    static void confirmTheme(String method) {
    }

    /**
     * The built-in sound of a type from SOUND_INFO to SOUND_CONFIRM: a short tone, its pitch
     * rising with the type, as a Standard MIDI File.
     */
    static byte[] getSoundFile(int type) {
        if (type < PhoneSystem.SOUND_INFO || type > PhoneSystem.SOUND_CONFIRM) {
            throw new IllegalArgumentException("Invalid sound type");
        }
        try {
            Sequence sequence = new Sequence(Sequence.PPQ, 480);
            Track track = sequence.createTrack();
            int key = 72 + 2 * type;
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, key, 100), 0));
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, key, 0), 240));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MidiSystem.write(sequence, 0, out);
            return out.toByteArray();
        } catch (InvalidMidiDataException e) {
            throw new RuntimeException(e.toString());
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * The track count of the movie last looked up; NullPointerException when that entry held no
     * movie.
     */
    static int getMovieTrackNum(int track) {
        if (movieTracks == null) {
            throw new NullPointerException("No movie");
        }
        return movieTracks[track];
    }
}

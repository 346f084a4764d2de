package com.ixvano.ui.sound3d;

/**
 * A position of a 3D sound.
 */
public interface SoundPosition {
}

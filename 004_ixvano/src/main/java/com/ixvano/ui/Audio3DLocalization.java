package com.ixvano.ui;

/**
 * Where a 3D sound is heard from: a position or a motion.
 */
public interface Audio3DLocalization {
}

package com.ixvano.opt.ui.j3d;

/**
 * Graphics that draws 3D figures.
 */
public interface Graphics3D {
}

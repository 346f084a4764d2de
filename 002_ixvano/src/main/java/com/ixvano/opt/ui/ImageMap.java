package com.ixvano.opt.ui;

import com.ixvano.ui.Image;

/**
 * All constructors and setters ignore their arguments, so no map state is kept.
 */
public class ImageMap {
    byte[] mapData;
    Image[] images;
    int win_x, win_y, win_width, win_height;
    int map_width;
    int cell_width, cell_height;

    protected ImageMap() {
    }

    public ImageMap(int width, int height) {
    }

    public ImageMap(int cellWidth, int cellHeight, int columns, int rows, byte[] mapping, Image[] images) {
    }

    public void setImageMap(int columns, int rows, byte[] mapping, Image[] images) {
    }

    public void setWindow(int x, int y, int width, int height) {
    }

    public void setWindowLocation(int x, int y) {
    }

    public void moveWindowLocation(int dx, int dy) {
    }
}

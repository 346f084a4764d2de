package com.ixvano.opt.ui;

import com.ixvano.ui.Image;

/**
 * A grid of map_width by map_height cells, each a byte naming one of the images (-1 for none),
 * with a window measured in cells.
 */
public class ImageMap {
    byte[] mapData;
    Image[] images;
    int win_x, win_y, win_width, win_height;
    int map_width, map_height;
    int cell_width, cell_height;

    protected ImageMap() {
    }

    /**
     * Holds no map data, and the window stays empty until setImageMap() is called.
     */
    public ImageMap(int width, int height) {
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("CellWidth or cellHeight is zero/negative");
        cell_width = width;
        cell_height = height;
    }

    public ImageMap(int cellWidth, int cellHeight, int columns, int rows, byte[] mapping, Image[] images) {
        if (mapping == null || images == null)
            throw new NullPointerException();
        if (cellWidth <= 0 || cellHeight <= 0)
            throw new IllegalArgumentException("CellWidth or cellHeight is zero/negative");
        cell_width = cellWidth;
        cell_height = cellHeight;
        setImageMap(columns, rows, mapping, images);
    }

    /**
     * Cell size is kept. The arrays are kept by reference and the window is reset to cover the
     * whole map.
     */
    public void setImageMap(int columns, int rows, byte[] mapping, Image[] images) {
        if (mapping == null || images == null)
            throw new NullPointerException();
        if (columns < 0 || rows < 0)
            throw new IllegalArgumentException("MapWidth or mapHeight is negative");
        if (mapping.length < rows * columns)
            throw new IllegalArgumentException("Data length is too short");
        mapData = mapping;
        this.images = images;
        map_width = columns;
        map_height = rows;
        win_x = 0;
        win_y = 0;
        win_width = columns;
        win_height = rows;
    }

    /**
     * The window must fit inside the map; a zero width or height is allowed.
     */
    public void setWindow(int x, int y, int width, int height) {
        if (x < 0 || y < 0)
            throw new IllegalArgumentException("X or y is negative");
        if (width < 0 || height < 0)
            throw new IllegalArgumentException("Width or height is negative");
        if (!(x + width <= map_width && y + height <= map_height))
            throw new IllegalArgumentException("Invalid x, y, width, height setting");
        win_x = x;
        win_y = y;
        win_width = width;
        win_height = height;
    }

    public void setWindowLocation(int x, int y) {
        setWindow(x, y, win_width, win_height);
    }

    /**
     * If any edge would leave the map, the whole move is rejected and the window stays put.
     */
    public void moveWindowLocation(int dx, int dy) {
        if (dx + win_x >= 0 && dy + win_y >= 0
            && dx + win_x + win_width <= map_width
            && dy + win_y + win_height <= map_height) {
            setWindow(win_x + dx, win_y + dy, win_width, win_height);
        } else {
            throw new IllegalArgumentException("Invalid dx, dy setting");
        }
    }
}

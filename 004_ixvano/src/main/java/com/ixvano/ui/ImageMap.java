/*
 * Holds a tile map: a map_width by map_height grid of cell values, held in either an int array or
 * a byte array, with the other left null, plus an image array, a fixed cell size and a rectangular
 * window into the grid. Every constructor and setter that installs map data checks that the data
 * holds at least mapWidth * mapHeight entries. Each of them resets the window to cover the whole
 * map. The window methods keep the window inside the map on both axes.
 */
package com.ixvano.ui;

public class ImageMap {
    int cell_width;
    int cell_height;
    /**
     * Map size in cells; a map of 10 by 8 needs at least 80 data entries.
     */
    int map_width;
    int map_height;
    /**
     * Window origin and size in cells; win_x + win_width never exceeds map_width once set through
     * the window methods.
     */
    int win_x;
    int win_y;
    int win_height;
    int win_width;
    Image[] images;
    int[] mapData;
    byte[] mapDataOfBytes;
    boolean concat;

    protected ImageMap() {
    }
    
    /**
     * No map data is installed yet, so the window is empty and setWindow accepts only a zero-sized
     * window at the origin.
     */
    public ImageMap(int cellWidth, int cellHeight) {
	if (cellWidth <= 0 || cellHeight <= 0)
	    throw new IllegalArgumentException("CellWidth or cellHeight is zero/negative");
	cell_width = cellWidth;
	cell_height = cellHeight;
	map_width = 0;
	map_height = 0;
	win_x = 0;
	win_y = 0;
	win_width = 0;
	win_height = 0;
	images = null;
	mapData = null;
	mapDataOfBytes = null;
	concat = false;
    }

    public ImageMap(int cellWidth, int cellHeight, int mapWidth, 
                    int mapHeight, int[] mapData, Image[] images) {
	if (mapData == null || images == null)
	    throw new NullPointerException();
	if (cellWidth <= 0 || cellHeight <= 0)
	    throw new IllegalArgumentException("CellWidth or cellHeight is zero/negative");
	if (mapWidth < 0 || mapHeight < 0)
	    throw new IllegalArgumentException("MapWidth or mapHeight is negative");
	if (mapData.length < mapHeight * mapWidth)
	    throw new IllegalArgumentException("Data length is too short");
	cell_width = cellWidth;
	cell_height = cellHeight;
	map_width = mapWidth;
	map_height = mapHeight;
	win_x = 0;
	win_y = 0;
	win_width = mapWidth;
	win_height = mapHeight;
	this.images = images;
	this.mapData = mapData;
	mapDataOfBytes = null;
	concat = false;
    }

    public ImageMap(int cellWidth, int cellHeight, int mapWidth, 
                    int mapHeight, int[] mapData, Image[] images, 
                    boolean concat) {
	if (mapData == null || images == null)
	    throw new NullPointerException();
	if (cellWidth <= 0 || cellHeight <= 0)
	    throw new IllegalArgumentException("CellWidth or cellHeight is zero/negative");
	if (mapWidth < 0 || mapHeight < 0)
	    throw new IllegalArgumentException("MapWidth or mapHeight is negative");
	if (mapData.length < mapHeight * mapWidth)
	    throw new IllegalArgumentException("Data length is too short");
	cell_width = cellWidth;
	cell_height = cellHeight;
	map_width = mapWidth;
	map_height = mapHeight;
	win_x = 0;
	win_y = 0;
	win_width = mapWidth;
	win_height = mapHeight;
	this.images = images;
	this.mapData = mapData;
	mapDataOfBytes = null;
	this.concat = concat;
    }

    public ImageMap(int cellWidth, int cellHeight, int mapWidth, 
                    int mapHeight, byte[] mapData, Image[] images) {
	if (mapData == null || images == null)
	    throw new NullPointerException();
	if (cellWidth <= 0 || cellHeight <= 0)
	    throw new IllegalArgumentException("CellWidth or cellHeight is zero/negative");
	if (mapWidth < 0 || mapHeight < 0)
	    throw new IllegalArgumentException("MapWidth or mapHeight is negative");
	if (mapData.length < mapHeight * mapWidth)
	    throw new IllegalArgumentException("Data length is too short");
	cell_width = cellWidth;
	cell_height = cellHeight;
	map_width = mapWidth;
	map_height = mapHeight;
	win_x = 0;
	win_y = 0;
	win_width = mapWidth;
	win_height = mapHeight;
	this.images = images;
	this.mapData = null;
	this.mapDataOfBytes = mapData;
	concat = false;
    }

    /**
     * The cell size set at construction is kept; only the map data, images and window change, and
     * concat is reset to false.
     */
    public void setImageMap(int mapWidth, int mapHeight, int[] mapData, 
                            Image[] images) {
	if (mapData == null || images == null)
	    throw new NullPointerException();
	if (mapWidth < 0 || mapHeight < 0)
	    throw new IllegalArgumentException("MapWidth or mapHeight is negative");
	if (mapData.length < mapHeight * mapWidth)
	    throw new IllegalArgumentException("Data length is too short");
	this.mapData = mapData;
	this.mapDataOfBytes = null;
	map_width = mapWidth;
	map_height = mapHeight;
	this.images = images;
	win_x = 0;
	win_y = 0;
	win_width = mapWidth;
	win_height = mapHeight;
	concat = false;
    }
    
    public void setImageMap(int mapWidth, int mapHeight, int[] mapData, 
			    Image[] images, boolean concat) {
	if (mapData == null || images == null)
	    throw new NullPointerException();
	if (mapWidth < 0 || mapHeight < 0)
	    throw new IllegalArgumentException("MapWidth or mapHeight is negative");
	if (mapData.length < mapHeight * mapWidth)
	    throw new IllegalArgumentException("Data length is too short");
	this.mapData = mapData;
	this.mapDataOfBytes = null;
	map_width = mapWidth;
	map_height = mapHeight;
	this.images = images;
	win_x = 0;
	win_y = 0;
	win_width = mapWidth;
	win_height = mapHeight;
	this.concat = concat;
    }

    /**
     * The byte form clears the int array, so only one data array is held at a time.
     */
    public void setImageMap(int mapWidth, int mapHeight, byte[] mapData, 
                            Image[] images) {
	if (mapData == null || images == null)
		throw new NullPointerException();
	if (mapWidth < 0 || mapHeight < 0)
	    throw new IllegalArgumentException("MapWidth or mapHeight is negative");
	if (mapData.length < mapHeight * mapWidth)
	    throw new IllegalArgumentException("Data length is too short");
	this.mapData = null;
	this.mapDataOfBytes = mapData;
	map_width = mapWidth;
	map_height = mapHeight;
	this.images = images;
	win_x = 0;
	win_y = 0;
	win_width = mapWidth;
	win_height = mapHeight;
	concat = false;
    }

    public void setWindow(int x, int y, int width, int height) {
	if (x < 0 || y < 0)
		throw new IllegalArgumentException("X or y is negative");
	if (width < 0 || height < 0)
		throw new IllegalArgumentException("Width or height is negative");
        // A window of width 4 on a 10-wide map can start at x 0 to 6.
        if (!(x + width <= map_width && y + height <= map_height))
	    throw new IllegalArgumentException("Invalid x, y, width, height setting");
        win_x = x;
        win_y = y;
        win_width = width;
        win_height = height;
    }

    public void setWindowLocation(int x, int y) {
	if (x < 0 || y < 0)
	    throw new IllegalArgumentException("X or y is negative");
	if (!(x + win_width <= map_width && y + win_height <= map_height))
	    throw new IllegalArgumentException("Invalid x, y setting");
	setWindow(x, y, win_width, win_height);
    }
    
    /**
     * The move is all-or-nothing: with win_x 6, width 4 and map_width 10, dx 1 gives 11 > 10, so
     * it throws and the window stays where it was.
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

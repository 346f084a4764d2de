package com.ixvano.opt.ui;

public class SpriteSet {
    private int count;
    Sprite[] spriteList;
    private int collisionOf;
    /** Bit j of entry i is set when sprites i and j overlapped at the last check of i. */
    private int[] collisionFlags;
    
    /**
     * The array itself is kept, not a copy.
     */
    public SpriteSet(Sprite[] spriteArray) {
        spriteList = spriteArray;
        count = spriteArray.length;
        collisionFlags = new int[spriteArray.length];
    }

    public int getCount() {
        return count;
    }

    public Sprite[] getSprites() {
        return spriteList;
    }

    public Sprite getSprite(int index) {
        return spriteList[index];
    }

    public void setCollisionAll() {
        for (int i = 0; i < count; i++) {
            setCollisionOf(i);
        }
    }

    public void setCollisionOf(int index) {
        collisionOf = index;
        int flag = 0;
        for (int j = 0; j < count; j++) {
            if (j != index && isCollision(index, j)) {
                flag |= 1 << j;
            }
        }
        collisionFlags[index] = flag;
    }

    /**
     * True when both sprites are visible and their rectangles overlap.
     */
    public boolean isCollision(int a, int b) {
        Sprite s1 = spriteList[a];
        Sprite s2 = spriteList[b];
        return s1.visible && s2.visible
                && s1.dx < s2.dx + s2.getWidth() && s2.dx < s1.dx + s1.getWidth()
                && s1.dy < s2.dy + s2.getHeight() && s2.dy < s1.dy + s1.getHeight();
    }

    public int getCollisionFlag(int a) {
        return collisionFlags[a];
    }
}

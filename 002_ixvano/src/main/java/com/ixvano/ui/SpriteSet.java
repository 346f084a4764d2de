package com.ixvano.ui;

public class SpriteSet {
    Sprite[] spriteList;
    private int count;
    private int collisionOf;
    /** Bit j of entry i is set when sprites i and j overlapped at the last check of i. */
    private int[] collisionFlags;

    /**
     * The array itself is kept, not a copy.
     */
    public SpriteSet(Sprite[] sprites) {
        this.spriteList = sprites;
        this.count = sprites.length;
        this.collisionFlags = new int[sprites.length];
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes show up in this
     * set.
     */
    public Sprite[] getSprites() {
        return this.spriteList;
    }

    public int getCount() {
        return this.count;
    }

    public Sprite getSprite(int index) {
        return this.spriteList[index];
    }

    public void setCollisionAll() {
        for (int i = 0; i < count; i++) {
            setCollisionOf(i);
        }
    }

    public void setCollisionOf(int index) {
        this.collisionOf = index;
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
    public boolean isCollision(int target1, int target2) {
        Sprite s1 = spriteList[target1];
        Sprite s2 = spriteList[target2];
        return s1.visible && s2.visible
                && s1.dx < s2.dx + s2.getWidth() && s2.dx < s1.dx + s1.getWidth()
                && s1.dy < s2.dy + s2.getHeight() && s2.dy < s1.dy + s1.getHeight();
    }

    public int getCollisionFlag(int target) {
        return collisionFlags[target];
    }
}

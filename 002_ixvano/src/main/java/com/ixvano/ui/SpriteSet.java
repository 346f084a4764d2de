package com.ixvano.ui;

public class SpriteSet {
    Sprite[] spriteList;
    private int count;
    private int collisionOf;

    /**
     * The array itself is kept, not a copy.
     */
    public SpriteSet(Sprite[] sprites) {
        this.spriteList = sprites;
        this.count = sprites.length;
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

    public void setCollisionAll() { }

    public void setCollisionOf(int index) {
        this.collisionOf = index;
    }

    public boolean isCollision(int target1, int target2) {
        return false;
    }

    public int getCollisionFlag(int target) {
        return 0;
    }
}

package com.ixvano.opt.ui;

public class SpriteSet {
    private int count;
    Sprite[] spriteList;
    private int collisionOf;
    
    /**
     * The array is not kept, so count stays 0 and getSprites returns null.
     */
    public SpriteSet(Sprite[] spriteArray) {
    }

    public int getCount() {
        return count;
    }

    public Sprite[] getSprites() {
        return spriteList;
    }

    public Sprite getSprite(int index) {
        return null;
    }

    public void setCollisionAll() {
    }

    public void setCollisionOf(int collisionFlag) {
        collisionOf = collisionFlag;
    }

    /**
     * Always false for any pair.
     */
    public boolean isCollision(int a, int b) {
        return false;
    }

    public int getCollisionFlag(int a) {
        return 0;
    }
}

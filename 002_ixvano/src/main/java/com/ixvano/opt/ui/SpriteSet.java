package com.ixvano.opt.ui;

public class SpriteSet {
    private int count;
    Sprite[] spriteList;
    private int collisionOf;
    
    /**
     * The array itself is kept, not a copy.
     */
    public SpriteSet(Sprite[] spriteArray) {
        spriteList = spriteArray;
        count = spriteArray.length;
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

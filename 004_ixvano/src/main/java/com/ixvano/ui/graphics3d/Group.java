/*
 * A drawable node holding an ordered array of child Object3D elements and an optional transform,
 * backed by a renderer object that is either made fresh or, for a loaded group, read from the
 * renderer node, which is then cleared. Adding or removing an element replaces the elements array
 * with a new one. Both are refused when canChange is false, as it is for a group the renderer
 * marks as locked. Property setters check the whole subtree for disposed objects first, then hand
 * the value to the direct children and clear isNotChanged.
 */
package com.ixvano.ui.graphics3d;

import com.ixvano.ui.util3d.Transform;

public class Group extends DrawableObject3D {
    private Object finalizer;
    Object3D[] elements;
    /**
     * Null means no transform; getTransform then reports identity.
     */
    Transform myTrans;
    /**
     * False for a loaded group that the renderer reports as locked.
     */
    boolean canChange;

    private int makeI() {
        return Renderer3D.make( Object3D.TYPE_GROUP );
    }
    void closeI() {
        Renderer3D.free( p );
    }
    private int NTVgetLoadedNumElms() {
        int[] elms = Renderer3D.get( p ).loadedElements;
        // A node with no loaded element list counts as having 0 elements.
        return elms == null ? 0 : elms.length;
    }
    private int NTVgetLoadedElm( int num ) {
        return Renderer3D.get( p ).loadedElements[num];
    }
    // 1 when the renderer holds no transform for the group.
    private int NTVgetLoadedTransform( float[] values ) {
        float[] t = Renderer3D.get( p ).transform;
        if ( t == null ) {
            return 1;
        }
        // values must hold at least 16 floats.
        System.arraycopy( t, 0, values, 0, 16 );
        return 0;
    }
    // Nonzero when the loaded group may not be changed.
    private int NTVgetLoadedStatus() {
        return Renderer3D.get( p ).loadedLocked ? 1 : 0;
    }
    private void NTVclearLoadedInfo() {
        Renderer3D.Node n = Renderer3D.get( p );
        n.loadedElements = null;
        n.loadedAction = 0;
    }
    // The renderer's object is freed when this one is collected.
    private static void initialize( Group group ) {
        group.finalizer = Renderer3D.finalizer( group );
    }

    //このコンストラクタはスクラッチから作る時に使います
    public Group() {
        // Starts empty and changeable; the new renderer handle is registered against this object
        // through Util3D.addObj.
        super();
        this.canChange = true;
        this.elements = new Object3D[0];
        Util3D.addObj(makeI(), this);
        initialize(this);
    }

    //ロード済みの情報から要素を構築します
    Group( int id ) {
        super( id );
        // Each loaded element id is turned into its Java object with Util3D.getObj.
        int l = NTVgetLoadedNumElms();
        try {
            Object3D[] elm = new Object3D[l];   // 例外の発生の可能性あり（OutOfMemory）

            for (int i = 0; i < l; i++) {
                elm[i] = Util3D.getObj(NTVgetLoadedElm(i));
            }
            this.elements = elm;

            int status = NTVgetLoadedStatus();
            if ( status == 0 ){
                this.canChange = true;
            }
            else {
                this.canChange = false;
            }

            float[] values = new float[16];
            // A status of 1, meaning no transform is held, leaves myTrans null.
            status = NTVgetLoadedTransform( values );
            if ( status == 0 ){
                this.myTrans = new Transform();
                this.myTrans.set( values );
            }
            // Loaded info is cleared only after all of it has been read.
            NTVclearLoadedInfo();
            initialize(this);
        }
        catch( OutOfMemoryError e) {
            // 取得済みの要素のハンドルを無効にする
            if ( this.elements != null ) {
                for ( int i = 0; i < this.elements.length; i++ ){
                    if ( this.elements[i] != null ) {
                        this.elements[i].p = 0;
                    }
                }
            }
            throw e;
        }
    }

    /**
     * Children are disposed before the group itself; nulling elements makes a second call do
     * nothing.
     */
    public void dispose() {
        if ( this.elements != null ) {
            int numElms = this.elements.length;
            for (int i = 0; i < numElms; i++) {
                this.getElement(i).dispose();
            }
            super.dispose();
            this.elements = null;
        }
    }

    public int getNumElements() {
        this.checkDisposed();
        return this.elements.length;
    }

    private void checkIndex( int i ) {
        if ((i < 0) || (i >= this.elements.length))
            Util3D.throwEx( Util3D.TTYPE_Argument, null );
    }

    public Object3D getElement( int i ) {
        this.checkDisposed();
        this.checkIndex( i );
        return this.elements[i];
    }

    public void removeElement( int i ) {
        this.checkDisposed();
        this.checkIndex( i );
        if( this.canChange == false ) Util3D.throwEx( Util3D.TTYPE_State, "Forbidden operation" );
        // For example, elements [a, b, c] with i of 1 become [a, c].
        Object3D[] tar = new Object3D[this.elements.length - 1];
        int j;
        for( j = 0; j < i; j++) {
            tar[j] = this.elements[j];
        }
        for( j = i + 1; j < this.elements.length; j++) {
            tar[j-1] = this.elements[j];
        }
        this.elements = tar;
        this.isNotChanged = false;
    }

    /**
     * Searches p's subtree for a group with this group's handle; for example, B.addElement(A) is
     * refused when A already contains B.
     */
    private void checkLoop( Object3D p ) {
        if( !(p instanceof Group)) return;
        Group k = (Group)p;
        int l = k.getNumElements();
        for( int i = 0; i < l; i++) {
            Object3D kk = k.getElement(i);
            if( kk instanceof Group ) {
                if( this.p == kk.p ) {
                    Util3D.throwEx( Util3D.TTYPE_Argument, "Infinity loop");
                }
                this.checkLoop( kk );
            }
        }
    }

    public void addElement( Object3D p ) {
        this.checkDisposed();
        if( p == null ) Util3D.throwEx( Util3D.TTYPE_Null, null );
        // Handles are compared as well, so another object with this group's handle counts as this
        // group.
        if( this == p || this.p == p.p ) Util3D.throwEx( Util3D.TTYPE_Argument, "Infinity loop" );
        this.checkLoop( p );
        if( this.canChange == false ) Util3D.throwEx( Util3D.TTYPE_State, "Forbidden operation" );
        Object3D[] tar = new Object3D[this.elements.length + 1];
        int i;
        for( i = 0; i < this.elements.length; i++) {
            tar[i] = this.elements[i];
        }
        tar[this.elements.length] = p;
        this.elements = tar;
        this.isNotChanged = false;
    }

    public void setTransform( Transform t ) {
        this.checkDisposed();
        // Null clears the transform, which getTransform then reports as identity.
        if( t == null ) {
            this.myTrans = null;
        }
        else if ( myTrans == null ){
            this.myTrans = new Transform( t );
        }
        else{
            this.myTrans.set( t );
        }
        this.isNotChanged = false;
    }

    public void getTransform( Transform t ) {
        this.checkDisposed();
        if( t == null ) Util3D.throwEx( Util3D.TTYPE_Null, null );
        if( this.myTrans == null ) {
            t.setIdentity();
        } else {
            t.set( this.myTrans );
        }
    }

    static void checkNestDisposed( Group p ) {
        int l = p.getNumElements();
        for( int i = 0; i < l; i++) {
            Object3D k = p.getElement(i);
            k.checkDisposed();
            if( k instanceof Group ) {
                checkNestDisposed( (Group)k );
            }
        }
    }

    /**
     * Only DrawableObject3D elements are checked and descended into; any other element is skipped.
     */
    static void checkNestDisposedDra( Group p ) {
        int l = p.getNumElements();
        for( int i = 0; i < l; i++) {
            Object3D k = p.getElement(i);
            if( k instanceof DrawableObject3D ) {
                k.checkDisposed();
                if( k instanceof Group ) {
                    checkNestDisposedDra( (Group)k );
                }
            }
        }
    }

    public void setTime( int time ) {
        this.checkDisposed();
        // The whole subtree is checked before any time is set, so a disposed descendant stops the
        // call before any element changes.
        checkNestDisposed( this );
        int l = this.getNumElements();
        for( int i = 0; i < l; i++) {
            this.getElement(i).setTime( time );     //  各要素の時間をセット
        }
        super.setTime( time );  //  Group自身の時間をセット

        this.isNotChanged = false;
    }

    public void setPerspectiveCorrectionEnabled( boolean bool ) {
        this.checkDisposed();
        checkNestDisposedDra( this );
        int l = this.getNumElements();
        for( int i = 0; i < l; i++) {
            Object3D k = this.getElement(i);
            if (k instanceof DrawableObject3D) {
                ((DrawableObject3D)k).setPerspectiveCorrectionEnabled(bool);
            }
        }
        this.isNotChanged = false;
    }

    public void setBlendMode( int bmode ) {
        this.checkDisposed();
        switch( bmode ) {
            case BLEND_NORMAL :
            case BLEND_ALPHA :
            case BLEND_ADD :
                break;
            default :
                Util3D.throwEx( Util3D.TTYPE_Argument, null );
        }
        checkNestDisposedDra( this );
        int l = this.getNumElements();
        for( int i = 0; i < l; i++) {
            Object3D k = this.getElement(i);
            if (k instanceof DrawableObject3D) {
                ((DrawableObject3D)k).setBlendMode(bmode);
            }
        }
        this.isNotChanged = false;
    }

    public void setTransparency( float alpha ) {
        this.checkDisposed();
        // Accepted from 0 to 100 inclusive; NaN is refused.
        if( Float.isNaN( alpha ) || alpha < 0 || alpha > 100 ) Util3D.throwEx( Util3D.TTYPE_Argument, null );
        checkNestDisposedDra( this );
        int l = this.getNumElements();
        for( int i = 0; i < l; i++) {
            Object3D k = this.getElement(i);
            if (k instanceof DrawableObject3D) {
                ((DrawableObject3D)k).setTransparency(alpha);
            }
        }
        this.isNotChanged = false;
    }

}

/*
 * Maps the 3D calls of a Micro3DGraphics surface onto Renderer3D. The clip, view, transform,
 * lights and fog are kept in fields, and each setter validates its input and clears
 * micro3d_notChanged to mark the state as changed. micro3d_touchRender obtains a renderer handle
 * on first use, fills in a whole-screen clip and a screen-sized parallel view when none is set,
 * and runs the sync step only after a change. renderObject3D checks and syncs the object tree, its
 * textures and the added lights before drawing, and sets micro3d_notFlushed so that flushBuffer
 * does work only after a render. Disposing zeroes the handle for good, after which each method
 * that calls micro3d_checkDisposed throws.
 */
package com.ixvano.ui.graphics3d;

import com.ixvano.opt.ui.j3d.Micro3DGraphics;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.util3d.Transform;

class Graphics3DImpl extends Micro3DGraphics implements Graphics3D {

    /*
     *    フィールド
     */
    private int micro3d_p;
    private int micro3d_p_data;
    /**
     * True after a successful render and false after a flush; flushBuffer returns at once while it
     * is false.
     */
    private boolean micro3d_notFlushed;
    /**
     * Clip rectangle; a width of 0 means unset, and micro3d_touchRender replaces it with the whole
     * screen.
     */
    private int micro3d_clipX;
    private int micro3d_clipY;
    private int micro3d_clipW;
    private int micro3d_clipH;
    /**
     * 0 unset, 1 parallel, 2 perspective by size, 3 perspective by angle; 0 makes
     * micro3d_touchRender set a parallel view of the screen size.
     */
    private int micro3d_viewMode;
    private int micro3d_viewWidth;
    private int micro3d_viewHeight;
    private float micro3d_viewNear;
    private float micro3d_viewFar;
    private float micro3d_viewAngle;
    private Transform micro3d_trans;
    /**
     * Created with Light.getMaxLights() slots on the first addLight; only the first light_count
     * slots are in use.
     */
    private Light[] micro3d_lights;
    private Transform[] micro3d_lightTrans;
    private Fog micro3d_fog;
    /**
     * False means a setter changed something since the last sync, so the next micro3d_touchRender
     * calls NTVsyncParams.
     */
    private boolean micro3d_notChanged;
    private int light_count;
    private boolean light_initialized;
    /**
     * Becomes true once a handle is made or the object is disposed; while false,
     * micro3d_checkDisposed creates the handle on demand.
     */
    private boolean initflag = false;

    private int micro3dMakeI() {
        return Renderer3D.newHandle();
    }

    private void micro3dCloseI() {
    }

    private int NTVflushBuffer() {
        return Renderer3D.flush();
    }

    private int NTVrenderObject3D( DrawableObject3D id, Transform t ) {
        return Renderer3D.render( id, t );
    }
    /**
     * The renderer draws on the screen, whose whole area is the clip.
     */
    private int NTVgetWidth() {
        return Display.getWidth();
    }

    private int NTVgetHeight() {
        return Display.getHeight();
    }

    private int NTVgetClipX() {
        return 0;
    }

    private int NTVgetClipY() {
        return 0;
    }

    private int NTVgetClipWidth() {
        return Display.getWidth();
    }

    private int NTVgetClipHeight() {
        return Display.getHeight();
    }

    /**
     * The renderer keeps nothing of the surface, as it draws nothing.
     */
    private void NTVsetGraphicsParams(
        int width, int height, int clipX, int clipY, int clipW, int clipH ) {
    }

    /**
     * Returns 0, the value micro3d_touchRender treats as a successful sync.
     */
    private int NTVsyncParams() {
        return 0;
    }

    /**
     * 0: the renderer is there.
     */
    private static int getMicro3dStatus() {
        return 0;
    }

    /*
     *    公開メソッド
     */

    Graphics3DImpl() {
        // Makes the handle and applies the default clip and view at once, so initflag is already
        // true when construction returns.
        micro3d_touchRender();
    }

    /**
     * Synchronized as reset() is, so that a copy never sees a reset half done.
     */
    public synchronized Graphics copy() {
        // micro3d_doCopy casts this result to Graphics3DImpl, so the superclass copy must return
        // an instance of this class.
        Graphics g = super.copy();
        micro3d_doCopy( g );
        return g;
    }

    void micro3d_doCopy( Graphics g ) {
        int i;
        // A source whose handle is 0 gives a copy with none of the 3D state copied.
        if( micro3d_p == 0 ) return;    //  ない場合は何もしない
        int maxLights = Light.getMaxLights();
        Graphics3DImpl dest = (Graphics3DImpl)g;

        // The copy's handle is cleared; clip and view values are copied field by field.
        dest.micro3d_p     = 0;
        dest.micro3d_clipX = micro3d_clipX;
        dest.micro3d_clipY = micro3d_clipY;
        dest.micro3d_clipW = micro3d_clipW;
        dest.micro3d_clipH = micro3d_clipH;
        dest.micro3d_viewMode  = micro3d_viewMode;
        dest.micro3d_viewWidth = micro3d_viewWidth;
        dest.micro3d_viewHeight = micro3d_viewHeight;
        dest.micro3d_viewNear = micro3d_viewNear;
        dest.micro3d_viewFar = micro3d_viewFar;
        dest.micro3d_viewAngle = micro3d_viewAngle;
        // The copy gets its own Transform built from this one, and new light arrays of full
        // capacity that hold the same Light and Transform objects as the first light_count source
        // slots.
        dest.micro3d_trans = micro3d_trans == null ? null : new Transform( micro3d_trans );
        dest.micro3d_lights = new Light[maxLights];
        for( i = 0; i < light_count; i++ ) {
            dest.micro3d_lights[i] = micro3d_lights[i];
        }
        dest.micro3d_lightTrans = new Transform[maxLights];
        for( i = 0; i < light_count; i++ ) {
            dest.micro3d_lightTrans[i] = micro3d_lightTrans[i];
        }
        dest.micro3d_fog = micro3d_fog;
        dest.light_count = light_count;
        dest.light_initialized = light_initialized;
        // Clip width and view mode arrive already nonzero, so the copy's setup keeps the copied
        // values instead of applying the defaults.
        dest.micro3d_touchRender();
    }

    void micro3d_doDispose() {
        // Set first so a later micro3d_checkDisposed does not make a new handle; with micro3d_p at
        // 0 it throws instead, and a second dispose returns here.
        initflag = true;
        if( micro3d_p == 0 ) return;
        micro3dCloseI();    //Graphics3Dオブジェクトの全ての変数やリソースの開放
        micro3d_p       = 0;
        micro3d_p_data  = 0;
        // Micro3Dへの引数は全て開放
        micro3d_trans = null;
        micro3d_lights = null;
        micro3d_lightTrans = null;
        micro3d_fog = null;
    }

    public void dispose() {
        // 3D state is released before the superclass disposes the surface.
        micro3d_doDispose();
        super.dispose();
    }

    /**
     * getMicro3dStatus returns 0, so this check passes on every call.
     */
    private static void micro3d_checkV4() {
        // ステータスが1の場合は未サポート
        int status = getMicro3dStatus();
        if ( status == 1 ) {
            throw new com.ixvano.lang.UnsupportedOperationException();
        }
        status = 2;
    }

    /**
     * After dispose, initflag stays true and micro3d_p is 0, so the call throws rather than making
     * a new handle.
     */
    private void micro3d_checkDisposed() {
        if ( !initflag ) {
            //  オブジェクト作ってない場合は、ここで作成する
            micro3d_touchRender();
        }
        if( this.micro3d_p == 0 ) {
            Util3D.throwEx( Util3D.TTYPE_UI_STATE, "Graphics3D already disposed" );
        }
    }

    private void micro3d_touchRender() {
        boolean initializeFlag = false;
        if ( !initflag ) {
            // Graphics3D オブジェクトを生成する
            int p = micro3dMakeI();
            if ( p == 0 ) {
                Util3D.throwEx( Util3D.TTYPE_OutOfMemory, "in Micro3D Lib." );
            }
            micro3d_p = p;
            micro3d_notFlushed = false;
            micro3d_notChanged = false;
            initializeFlag = true;
            // Must be true before setParallelView below, which calls micro3d_checkDisposed; while
            // it is false that check would call this method again.
            initflag = true;
        }
        NTVsetGraphicsParams(
            NTVgetWidth(), NTVgetHeight(),
            NTVgetClipX(), NTVgetClipY(), NTVgetClipWidth(), NTVgetClipHeight() );
        if ( micro3d_clipW == 0 ) {
            //  クリップ未設定の場合は画面全体
            micro3d_clipX = 0;
            micro3d_clipY = 0;
            micro3d_clipW = NTVgetWidth();
            micro3d_clipH = NTVgetHeight();
        }
        // A view never set becomes parallel at the screen size, for example 240 by 320 on a 240 by
        // 320 display.
        if ( micro3d_viewMode == 0 ) {
            setParallelView( NTVgetWidth(), NTVgetHeight() );
        }
        // On a failed sync, a handle made in this same call is closed and zeroed so the object
        // reads as disposed; an older handle is kept.
        if ( !micro3d_notChanged ) {
            int status = NTVsyncParams();
            if ( status != 0 ) {
                if ( initializeFlag ) {
                    micro3dCloseI();
                    micro3d_p       = 0;
                    micro3d_p_data  = 0;
                }
                Util3D.throwEx( Util3D.TTYPE_OutOfMemory, "in Micro3D sync" );
            }
            micro3d_notChanged = true;
        }
    }

    /*
     *  Graphicsの、Graphics3D用設定
     */
    public void setClipRectFor3D( int x, int y, int width, int height ) {
        micro3d_checkDisposed();
        // Zero or negative sizes are refused, so a clip that has been set can never look like the
        // unset width of 0.
        if( width <= 0 || height <= 0 ) {
            Util3D.throwEx( Util3D.TTYPE_Argument, null );
        }
        micro3d_clipX = x;
        micro3d_clipY = y;
        micro3d_clipW = width;
        micro3d_clipH = height;
        micro3d_notChanged = false;
    }

    public void setParallelView( int width, int height ) {
        micro3d_checkDisposed();
        if( width <= 0 || height <= 0 ) {
            Util3D.throwEx( Util3D.TTYPE_Argument, null );
        }
        micro3d_viewMode = 1;
        micro3d_viewWidth = width;
        micro3d_viewHeight = height;
        micro3d_notChanged = false;
    }

    public void setPerspectiveView(
        float nearClip, float farClip, int width, int height    ) {
        micro3d_checkDisposed();
        if( width <= 0 || height <= 0 ) {
      Util3D.throwEx( Util3D.TTYPE_Argument, "Invalid size values" );
        }
        // Accepted only when 0 < near < far < 32768, with NaN refused: near 1 and far 1000 pass,
        // near 10 and far 10 fail, far 32768 fails.
        if( Float.isNaN( nearClip ) || Float.isNaN( farClip ) ||
            nearClip <= 0 || nearClip >= farClip || farClip >= 32768) {
            Util3D.throwEx( Util3D.TTYPE_Argument, "Invalid distance values" );
        }
        micro3d_viewMode = 2;
        micro3d_viewWidth  = width;
        micro3d_viewHeight = height;
        micro3d_viewNear = nearClip;
        micro3d_viewFar  = farClip;
        micro3d_notChanged = false;
    }

    public void setPerspectiveView(
        float nearClip, float farClip, float angle ) {
        micro3d_checkDisposed();
        // The angle must lie strictly between 0 and 180, so 90 passes and 180 fails; this mode
        // leaves the stored view width and height as they were.
        if( Float.isNaN( angle ) || angle <= 0 || angle >= 180) {
            Util3D.throwEx( Util3D.TTYPE_Argument, "Invalid angle value" );
        }
        if( Float.isNaN( nearClip ) || Float.isNaN( farClip ) ||
            nearClip <= 0 || nearClip >= farClip || farClip >= 32768) {
            Util3D.throwEx( Util3D.TTYPE_Argument, "Invalid distance values" );
        }
        micro3d_viewMode = 3;
        micro3d_viewNear = nearClip;
        micro3d_viewFar  = farClip;
        micro3d_viewAngle = angle;
        micro3d_notChanged = false;
    }

    /*
     *  レンダリング 関連
     */
    public void flushBuffer() {
        micro3d_checkDisposed();
        micro3d_checkV4();

        // Nothing rendered since the last flush means nothing to do; this return also skips the
        // sync.
        if( !micro3d_notFlushed )   return;

        // Setter changes made since the last render are synced before the flush.
        micro3d_touchRender();

        int result = NTVflushBuffer();
        if( result != 0) {
            Util3D.throwEx( Util3D.TTYPE_Runtime, "Drawing failed" );
        }
        // Reached only when the flush returned 0.
        micro3d_notFlushed = false;
    }

    public void setTransform( Transform t ) {
        micro3d_checkDisposed();
        if ( t == null ) {
            Util3D.throwEx( Util3D.TTYPE_Null, null );
        }
        // The field is built from t on the first call and set from t afterward, so one Transform
        // object is reused.
        if ( micro3d_trans == null ) {
            micro3d_trans = new Transform( t );
        }
        else {
            micro3d_trans.set( t );
        }
        micro3d_notChanged = false;
    }

    /*
     *  ライト 関連
     */
    public void addLight( Light l, Transform t ) {
        micro3d_checkDisposed();
        if( l == null ) {
            Util3D.throwEx( Util3D.TTYPE_Null, null );
        }

      // A disposed light is refused before it can be stored.
      l.checkDisposed();

        int max = Light.getMaxLights();
        if( light_count >= max )    return; //  指定数に達している場合は何もしない

        if( !light_initialized ) {   //  ライト配列の作成（最初のaddLightのみ）
            micro3d_lights = new Light[max];
            micro3d_lightTrans = new Transform[max];
            light_count = 0;
            light_initialized = true;
        }

        //  設定値をコピー。
        micro3d_lights[light_count] = l;
        // A null transform is stored as null; any other is stored as a new Transform built from t.
        if ( t != null ) {
            micro3d_lightTrans[light_count] = new Transform(t);
        }
        else {
            micro3d_lightTrans[light_count] = null;
        }

        ++light_count;
        micro3d_notChanged = false;
    }

    /**
     * Only the count is reset; the arrays and the Light references in them stay, and the next
     * addLight writes from slot 0 again.
     */
    public void resetLights() {
        micro3d_checkDisposed();
        light_count = 0;
        micro3d_notChanged = false;
    }

    /*
     *  フォグ
     */
    public void setFog( Fog f ) {
        micro3d_checkDisposed();
        if( f != null ) {
            f.checkDisposed();
        }
        micro3d_fog = f;
        micro3d_notChanged = false;
    }

    /**
     * Depth first: the elements of a nested group are checked and synced before the nested group
     * itself.
     */
    private void checkGS( Group d ) {
        int len = d.getNumElements();
        for( int i = 0; i < len; i++) {
            Object3D ch = d.getElement(i);
            if( ch instanceof Group ) {
                checkGS( (Group)ch );
            }
            ch.checkDisposed();
            ch.syncParams();
        }
    }

    /**
     * A Figure has each texture and its environment texture checked and synced. A Primitive with a
     * non-empty myAryT but no texture is refused, and a texture it has is checked. Other types
     * pass.
     */
    private void checkGTE( Object3D d) {
        Texture[] aT;
        Texture t = null;
        if (d instanceof Figure) {
            Figure f = (Figure)d;
            if (f.myTextureArray != null) {
                aT = f.myTextureArray;
                for (int i = 0; i < aT.length; i++) {
                    t = aT[i];
                    t.checkDisposed();
                    Object3D envP = t.myEnvTex;
                    if (envP != null) {
                        envP.checkDisposed();
                    }
                    t.syncParams();
                }
            }
            f.getActionTable(); //  動作テーブルを取得
        }
        else if (d instanceof Primitive) {
            Primitive y = (Primitive)d;
            if (y.myAryT != null && y.myAryT.length != 0 && y.myTexture == null) {
                // Clearing d sends this case to the argument exception below.
                d = null;
            } else {
                t = y.myTexture;
                if (t != null) {
                    t.checkDisposed();
                    Object3D envP = t.myEnvTex;
                    if (envP != null) {
                        envP.checkDisposed();
                    }
                    t.syncParams();
                }
            }
        }
        if( d == null ) {
            Util3D.throwEx( Util3D.TTYPE_Argument, "Invalid texture setting" );
        }
    }

    /**
     * Groups are descended into; only the elements that are not groups reach checkGTE.
     */
    private void checkGT( Group d ) {
        int len = d.getNumElements();
        for( int i = 0; i < len; i++ ) {
            Object3D ch = d.getElement(i);
            if( (ch instanceof Group)) {
                checkGT( (Group)ch );
            } else {
                checkGTE( ch );
            }
        }
    }

    /**
     * Order: state checks, object and subtree checks and syncs, texture checks, light syncs,
     * graphics sync, then the draw.
     */
    public void renderObject3D( DrawableObject3D id, Transform t ) {
        micro3d_checkDisposed();
        micro3d_checkV4();

        if( id == null ) {
            Util3D.throwEx( Util3D.TTYPE_Null, null );
        }
        id.checkDisposed();
        id.syncParams();
        if ( id instanceof Group ) {
            Group d = (Group)id;
            checkGS( d );   //  破棄・同期チェック
            checkGT( d );   //  texture関連チェック
        }
        else {
            checkGTE( id );  //  texture関連チェック
        }
        // Null before the first addLight; Light.syncParams marks each light as changed before
        // syncing.
        if ( micro3d_lights != null ) {
            for ( int i = 0; i < light_count; i++ ) {
                micro3d_lights[i].syncParams();
            }
        }

        // Graphics state is synced after every object has been synced.
        micro3d_touchRender();

        int result = NTVrenderObject3D( id, t );
        if( result != 0) {
            Util3D.throwEx( Util3D.TTYPE_Runtime, "Rendering failed" );
        }
        // Marks output as pending so the next flushBuffer does its work.
        this.micro3d_notFlushed = true;
    }
}

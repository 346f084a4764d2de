/*
 * Holds one light source. Position and direction are kept as Vector3D fields on the Java side,
 * while mode, intensity, color, spot values and attenuation are validated and written straight
 * into the renderer node for handle p. A light is either built fresh, at the origin and facing +z,
 * or from a loaded renderer node whose vectors are read once before its loaded info is cleared.
 * Each setter clears isNotChanged, and syncParams clears it too before syncing, so every sync that
 * Graphics3DImpl.renderObject3D requests for an added light runs as a changed object.
 */
package com.ixvano.ui.graphics3d;

import com.ixvano.ui.util3d.Vector3D;

/**
 * Lightをモデリングするクラスです。<BR>
 * AMBIENT,DIRECTIONAL,OMNI,SPOT の 4 種類のモードがあります。<BR>
 * getMaxLights()メソッドで、使用可能な光源の最大数を取得できます。<BR>
 */
public class Light extends Object3D {

    private Object finalizer;
    /**
     * The setters store the caller's Vector3D object itself, and the getters return that same
     * object.
     */
    Vector3D myPos,myVec;

    private int makeI() {
        return Renderer3D.make( Object3D.TYPE_LIGHT );
    }
    void closeI() {
        Renderer3D.free( p );
    }

    // The position and direction the renderer holds; the origin and +z when it holds none.
    private void NTVgetLoadedVectors( float[] vec ) {
        Renderer3D.Node n = Renderer3D.get( p );
        float[] pos = n.position != null ? n.position : new float[] { 0.0f, 0.0f, 0.0f };
        float[] dir = n.direction != null ? n.direction : new float[] { 0.0f, 0.0f, 1.0f };
        // Position goes to slots 0 to 2 and direction to slots 3 to 5, so vec needs at least 6
        // slots.
        System.arraycopy( pos, 0, vec, 0, 3 );
        System.arraycopy( dir, 0, vec, 3, 3 );
    }
    private void NTVclearLoadedInfo() {
        Renderer3D.get( p ).loadedElements = null;
    }

    private void NTVsetMode( int mode ) {
        Renderer3D.get( p ).mode = mode;
    }
    private void NTVsetIntensity( float intensity ) {
        Renderer3D.get( p ).intensity = intensity;
    }
    private void NTVsetColor( int color ) {
        Renderer3D.get( p ).color = color;
    }
    private void NTVsetSpotAngle( float angle ) {
        Renderer3D.get( p ).spotAngle = angle;
    }
    private void NTVsetSpotExponent( float exp ) {
        Renderer3D.get( p ).spotExponent = exp;
    }
    private void NTVsetAttenuation( float attC, float attL, float attQ ) {
        Renderer3D.get( p ).attenuation = new float[] { attC, attL, attQ };
    }
    private static int NTVgetMaxLights() {
        return Renderer3D.MAX_LIGHTS;
    }
    // The renderer's object is freed when this one is collected.
    private static void initialize( Light light ) {
        light.finalizer = Renderer3D.finalizer( light );
    }

    /**
     * Mode型の定数です。環境光を表します。
     */
    public static final int AMBIENT = 128;
    /**
     * Mode型の定数です。無限点光源(平行光)を表します。
     */
    public static final int DIRECTIONAL = 129;
    /**
     * Mode型の定数です。局所点光源(点光)を表します。
     */
    public static final int OMNI = 130;
    /**
     * Mode型の定数です。スポット光源を表します。
     */
    public static final int SPOT = 131;

    //新しくライトオブジェクトを作ります。
    public Light(){
        super();
        this.myPos = new Vector3D(0.0f, 0.0f, 0.0f);
        this.myVec = new Vector3D(0.0f, 0.0f, 1.0f);

        Util3D.addObj( makeI(), this );    //  Javaオブジェクトと登録を合わせる
        initialize(this);
    }

    //ロード済みの情報からライトを構築します。
    Light( int id ) {
        super( id );
        float[] data = new float[6];
        // The six values read here become the position and then the direction.
        this.NTVgetLoadedVectors( data );
        this.myPos = new Vector3D(data[0], data[1], data[2]);
        this.myVec = new Vector3D(data[3], data[4], data[5]);
        this.NTVclearLoadedInfo();
        initialize(this);
    }

    void syncParams() {  //  常に変更ありとして同期する
        this.isNotChanged = false;
        super.syncParams();
    }

    /**
     * ライトの位置座標を設定します。
     * @param vec 新しい位置座標を指定します。
     */
    public void setPosition( Vector3D vec ) {
        this.checkDisposed();
        if( vec == null ) {
            Util3D.throwEx( Util3D.TTYPE_Null, null );
        }
        this.myPos = vec;
        this.isNotChanged = false;
    }

    /**
     * ライトの位置座標を取得します。
     * @return ライトの位置座標
     */
    public Vector3D getPosition() {
        this.checkDisposed();
        return this.myPos;
    }

    /**
     * ライトの向きを設定します。
     * @param vec 新しい向きを指定します。
     */
    public void setVector( Vector3D vec ) {
        this.checkDisposed();
        if( vec == null ) {
            Util3D.throwEx( Util3D.TTYPE_Null, null );
        }
        this.myVec = vec;
        this.isNotChanged = false;
    }

    /**
     * ライトの向きを取得します。
     * @return ライトの向き
     */
    public Vector3D getVector() {
        this.checkDisposed();
        return this.myVec;
    }

    /**
     * ライトの種類を設定します。
     * @param mode ライトの種類を表す、以下の定数のいずれか1つ。
     *
     * <UL>
     * <LI>AMBIENT
     * <LI>DIRECTIONAL
     * <LI>OMNI
     * <LI>SPOT
     * </UL>
     */
    public void setMode( int mode ) {
        this.checkDisposed();
        // Only 128 to 131 pass; 127 or 132 is refused.
        switch( mode ) {
            case Light.AMBIENT        :
            case Light.DIRECTIONAL    :
            case Light.OMNI            :
            case Light.SPOT            :
                break;
            default                    :
                Util3D.throwEx( Util3D.TTYPE_Argument, null );
        }
        NTVsetMode( mode );
        this.isNotChanged = false;
    }

    /**
     * ライトの照度を設定します。
     *
     * @param intensity 照度を指定します。NaNは指定できません。
     */
    public void setIntensity( float intensity ) {
        this.checkDisposed();
        if( Float.isNaN( intensity )) {
            Util3D.throwEx( Util3D.TTYPE_Argument, null );
        }
        NTVsetIntensity( intensity );
        this.isNotChanged = false;
    }

    /**
     * ライトの色を設定します。colorの下位24ビットが使われ、
     * 上位の8ビットは無視されます。
     * @param color 24bitの色情報。
     */
    public void setColor( int color ) {
        this.checkDisposed();
        // For example, 0xFF336699 is stored as 0x336699.
        NTVsetColor( color & 0xffffff );       // 上位の８ビットは無視する
        this.isNotChanged = false;
    }

    /**
     * スポットライトの広がり角を設定します。
     * @param value 0～90の角度で指定してください。
     */
    public void setSpotAngle( float value ) {
        this.checkDisposed();
        // The negated comparisons are both true for NaN, so NaN is refused; both bounds are
        // inclusive, so 0 and 90 pass.
        if( !(value >= 0.0f) || !(value <= 90.0f) ) {
            Util3D.throwEx( Util3D.TTYPE_Argument, null );
        }
        NTVsetSpotAngle( value );
        this.isNotChanged = false;
    }

    /**
     * スポットライトの照度分布の指数を設定します。
     * @param value 0～128の値を指定します。
     */
    public void setSpotExponent( float value ) {
        this.checkDisposed();
        // Inclusive bounds 0 to 128, with NaN refused in the same way as in setSpotAngle.
        if( !(value >= 0.0f) || !(value <= 128.0f) ) {
            Util3D.throwEx( Util3D.TTYPE_Argument, null );
        }
        NTVsetSpotExponent( value );
        this.isNotChanged = false;
    }

    /**
     * ライトの減衰率を設定します。<BR>
     * a,b,cの値はそれぞれ0.0以上の有限値を指定してください。<BR>
     * a,b,cをすべて0にすることはできません。<BR>
     * <BR>
     * @param a 減衰係数a
     * @param b 減衰係数b
     * @param c 減衰係数c
     */
    public void setAttenuation( float a, float b, float c ) {
        this.checkDisposed();
        // NaN is not less than 0, so it passes this check and is caught by the next one.
        if( a < 0 || b < 0 || c < 0 ) {
            Util3D.throwEx( Util3D.TTYPE_Argument, "Invalid nagative value" );
        }
        if( Float.isNaN(a) || Float.isNaN(b) || Float.isNaN(c) ) {
            Util3D.throwEx( Util3D.TTYPE_Argument, "Invalid float value" );
        }
        if( Float.isInfinite(a) || Float.isInfinite(b) || Float.isInfinite(c) ) {
            Util3D.throwEx( Util3D.TTYPE_Argument, "Invalid float value" );
        }
        // All three at 0 are refused; for example, (1, 0, 0) is accepted.
        if( a == 0.0f && b == 0.0f && c == 0.0f ) {
            Util3D.throwEx( Util3D.TTYPE_Argument, "Invalid values" );
        }
        NTVsetAttenuation( a, b, c );
        this.isNotChanged = false;
    }

    /**
     * Graphics3Dで使用可能な光源の数を取得します。<BR>
     * @return ライトの最大数。
     */
    public static int getMaxLights() {
        // Graphics3DImpl sizes its light arrays with this value, and addLight ignores lights
        // beyond it.
        return NTVgetMaxLights();
    }

}

/*
 * Holds the state used to draw one figure in Java fields: its textures, its current action and
 * time, an appearance pattern, perspective, blend mode and transparency. The handle constructor
 * copies the textures, the action and the lock flag that the renderer node holds from loading into
 * those fields, then clears that loaded data from the node. Every public setter checks that the
 * object is not disposed, validates its input and clears isNotChanged after storing. The top bit
 * of myIndex marks that a pattern has been set: setPattern sets it, setTime clears it when actions
 * may change, and setAction overwrites it with the new index.
 */
package com.ixvano.ui.graphics3d;

/**
 * フィギュアを表すクラス。
 * <p>
 * Figure オブジェクトは、{@link ActionTable} オブジェクトに含まれるアクションと
 * {@link Texture}オブジェクトを保有し、描画を行うために必要な情報を持つ。
 * さらに、透視変換やブレンドモード、透明度の設定も取り扱っている。
 * </p>
 */
public class Figure extends DrawableObject3D {

    private java.lang.Object finalizer;

    /**
     * 実際のリソース解放処理。
     */
    void closeI() {
        Renderer3D.free(p);
    }

    /**
     * ロード時に保持していた Texture の数を返す。
     *
     * @return 保持している Texture の数。ない場合は 0 を返す。
     */
    private int NTVgetLoadedNumTextures() {
        // A node with no loaded textures has a null array, which counts as 0.
        int[] t = Renderer3D.get(p).loadedElements;
        return t == null ? 0 : t.length;
    }

    /**
     * 指定したインデックスに対応する Texture のハンドルを返す。
     *
     * @param i
     *            返す Texture のインデックス
     * @return 指定したインデックスの Texture のハンドル
     */
    private int NTVgetLoadedTexture(int i) {
        return Renderer3D.get(p).loadedElements[i];
    }

    /**
     * ロード時に保持していたアクションのハンドルを返す。
     *
     * @return 保持しているアクションのハンドル。ない場合は 0 を返す。
     */
    private int NTVgetLoadedAction() {
        return Renderer3D.get(p).loadedAction;
    }


    /**
     * ロードしたアクションを変更できる場合は 0 を返す。
     */
    private int NTVgetCanChangeLoadedAction() {
        // Returns 1 when the node is locked and 0 otherwise; the texture check reads the same
        // flag, so textures and action are locked or free together.
        return Renderer3D.get(p).loadedLocked ? 1 : 0;
    }


    /**
     * ロードしたテクスチャを変更できる場合は 0 を返す。
     */
    private int NTVgetCanChangeLoadedTextures() {
        return Renderer3D.get(p).loadedLocked ? 1 : 0;
    }


    private void NTVclearLoadedInfo() {
        Renderer3D.Node n = Renderer3D.get(p);
        n.loadedElements = null;
        n.loadedAction = 0;
    }

    /**
     * 指定した ActionTable のアクションと互換性があるかを判断する。
     *
     * @param action
     *            チェック対象のアクション
     * @return 互換性がある場合は 0 を返す。
     */
    private int NTVcanChangeAction(ActionTable action) {
        return Renderer3D.checkAction(p, action.p);
    }

    /**
     * appearance のパターン数を返す。
     *
     * @return パターン数
     */
    private int NTVgetNumPatterns() {
        return Renderer3D.numPatterns(p);
    }

    /**
     * pattern で指定した appearance に切り替える。
     *
     * @param p
     *            appearance の組み合わせを指定する bit 列
     * @return 成功した場合は 0 を返す。
     */
    private int NTVsetPattern(int p) {
        // Stores the pattern in the node and returns 0 unconditionally, so setPattern rejects a
        // pattern only through its bit mask.
        Renderer3D.get(this.p).pattern = p;
        return 0;
    }

    private static void initialize(Figure fig) {
        // The renderer's object is freed when this one is collected.
        fig.finalizer = Renderer3D.finalizer(fig);
    }

    /**
     * Field initializers run after super(p), so canChangeTexture is still true when setTextures
     * below is called; a locked figure therefore takes its loaded textures before the lock flags
     * are read.
     */
    Figure(int p) {
        super(p);
        int n = NTVgetLoadedNumTextures();
        try {
            if (n > 0) {
                Texture[] tt = new Texture[n];
                for (int i = 0; i < n; i++) {
                    tt[i] = (Texture) Util3D.getObj(NTVgetLoadedTexture(i));
                }
                setTextures(tt);
            }

            canChangeTexture = NTVgetCanChangeLoadedTextures()==0;

            canChangeAction = NTVgetCanChangeLoadedAction()==0;

            // A 0 handle means no action was loaded, and myAction stays null.
            int i = NTVgetLoadedAction();
            if (i != 0) {
                myAction = (ActionTable) Util3D.getObj(i);
            }
            // Loaded data is cleared from the node only after it has been copied into the fields.
            NTVclearLoadedInfo();

            initialize(this);

        } catch (OutOfMemoryError e) {
            // 誤って解放されないようハンドルを切り離す
            if ( myTextureArray!=null ){
                for ( int i=0;i<myTextureArray.length;i++ )
                    if ( myTextureArray[i] != null )
                        myTextureArray[i].p=0;
            }
            if ( myAction != null )
                myAction.p=0;
            // After the handles are set to 0, the error is rethrown so the caller still sees the
            // failure.
            throw e;
        }
    }

    Figure() {
        super();
        initialize(this);
    }

    /**
     * このフィギュアが保持しているテキスチャーを指定したテキスチャーに設定する。
     * 実体は{@link Figure#setTextures}の呼び出し。
     *
     * @param t
     *            指定したテクスチャー
     */
    public void setTexture(Texture t) {
        checkDisposed();
        if (t == null)
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        t.checkDisposed();

        // Goes through setTextures, so the lock check and the copy apply to a single texture too.
        setTextures(new Texture[] { t });
        isNotChanged = false;
    }

    /**
     * このフィギュアにテクスチャーの配列を設定する。
     *
     * @param t0
     *            テクスチャーの配列
     */
    public void setTextures(Texture[] t0) {
        checkDisposed();
        // Every element is checked for null and disposal before the lock check; a null array
        // itself fails on t0.length.
        for (int i = 0; i < t0.length; i++) {
            if (t0[i] == null)
                Util3D.throwEx(Util3D.TTYPE_Null, null);
            t0[i].checkDisposed();
        }

        if (!canChangeTexture) {
            Util3D.throwEx(Util3D.TTYPE_State, "Forbidden operation");
        }
        // The array is copied, so later changes to the caller's array do not alter this figure.
        Texture[] t = new Texture[t0.length];

        for (int i = 0; i < t0.length; i++) {
            t[i] = t0[i];
        }
        myTextureArray = t;
        isNotChanged = false;

    }

    /**
     * 指定したアクションテーブルの指定したアクションを Figure に設定する。
     * 時刻は 0 に戻される。
     *
     * @param action
     *            設定するアクションテーブル
     * @param actionNo
     *            設定するアクションのインデックス
     */
    public void setAction(ActionTable action, int actionNo) {
        checkDisposed();
        if (action == null)
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        action.checkDisposed();
        // actionNo must be 0 to getNumActions()-1.
        if (actionNo < 0 || actionNo >= action.getNumActions())
            Util3D.throwEx(Util3D.TTYPE_Argument, "Invalid action index");

        if (!canChangeAction) {
              Util3D.throwEx(Util3D.TTYPE_State,"Forbidden operation");
            }

        // A non-zero result from Renderer3D.checkAction rejects the table as not matching this
        // figure, and nothing is changed.
        if (NTVcanChangeAction(action) != 0) { // must be 0
            Util3D.throwEx(Util3D.TTYPE_State, "Not matched action");
        }
        myAction = action;
        // Assigning the index also drops the pattern bit, and the time restarts at 0.
        myIndex = actionNo;
        myTime = 0;
        isNotChanged = false;

    }

   /**
    * 保持しているアクションテーブルを取得する。
    *
    * @return 本クラスで保持している ActionTable オブジェクト。
    */
   public ActionTable getActionTable() {
        checkDisposed();
    if (myAction != null)
        myAction.checkDisposed();
       return myAction;
   }

    /**
     * 時刻を設定する。
     * アクションを変更できる場合は、パターン設定済みのフラグを解除する。
     *
     * @param time
     *            設定する時刻
     */
    public void setTime(int time) {
        checkDisposed();
        if (canChangeAction) {
            // Clears only the top bit; for example, 0x80000002 becomes 2.
            myIndex&=0x7fffffff;
        }
        super.setTime(time);
        isNotChanged = false;
    }

    /**
     * アピアランスのパターン数を取得する。
     *
     * @return パターン数
     */
    public int getNumPatterns() {
        checkDisposed();
        return NTVgetNumPatterns();
    }

    /**
     * アピアランスのパターンを設定する。
     *
     * @param p
     *            アピアランスの各ビットが対応する
     */
    public void setPattern(int p){
      checkDisposed();
      int n = getNumPatterns();
      int s = 0;
      // Builds a mask of the low n-1 bits. Example: 4 patterns give 0b111 = 7, so 5 is accepted
      // and 8 rejected; with 0 or 1 pattern the mask is 0 and only 0 passes.
      for (int i = 0; i < n - 1; i++) {
            s = (s << 1) | 1;
        }

      boolean invalid = false;
      if ((p & ~s) != 0)
        invalid = true;
      if(!invalid){
        invalid = NTVsetPattern(p) != 0;
          // On success, the top bit of myIndex records that a pattern is set, beside the action
          // index in the low bits.
          if(!invalid)
        myIndex |= 0x80000000;
      }
      if (invalid)
        Util3D.throwEx(Util3D.TTYPE_Argument, "Invalid appearance pattern");
      isNotChanged = false;

    }

    /**
     * パースペクティブ コレクションを適用するか否かを設定する。
     *
     * @param b
     *            true は適用する、false は適用しない。
     * @see com.ixvano.ui.graphics3d.DrawableObject3D#setPerspectiveCorrectionEnabled(boolean)
     */
    public void setPerspectiveCorrectionEnabled(boolean b){
      checkDisposed();
      myIsPers = b;
      isNotChanged = false;
    }

    /**
     * DrawableObject3D を描画する時のブレンドモードを設定する。
     *
     * @param  m
     *            ブレンドモードを指定する。このクラスで定義する<br>
     *            {@code DrawableObject3D#BLEND_NORMAL/BLEND_ALPHA/BLEND_ADD}
     *            の中の定数で指定。
     */
    public void setBlendMode(int m){
      checkDisposed();
      // Only 0, 32 and 64 pass; any other value throws before the field changes.
      switch(m){
        case DrawableObject3D.BLEND_ADD:
        case DrawableObject3D.BLEND_ALPHA:
        case DrawableObject3D.BLEND_NORMAL:
          break;
        default:
          Util3D.throwEx(Util3D.TTYPE_Argument, null);
      }
      myBlendMode = m;
      isNotChanged = false;
    }


    /**
     * 透明度を設定する。
     *
     * @param t
     *            透明度を指定し、0以上100以下の値を指定する。
     */
    public void setTransparency(float t){
      checkDisposed();
        // NaN is tested separately because every comparison with NaN is false, so it would pass
        // the range test.
        if (Float.isNaN(t) || (t < 0 || t > 100) )
        Util3D.throwEx(Util3D.TTYPE_Argument, null);
      myTrans = t;
          isNotChanged = false;
    }


    /**
     * Defaults to 100, the top of the accepted 0 to 100 range.
     */
    float myTrans = 100f;

    Texture[] myTextureArray;

    /**
     * Both flags start true so construction can set loaded textures; the handle constructor then
     * sets them from the node's lock flag.
     */
    boolean canChangeTexture = true;

    boolean canChangeAction = true;

    ActionTable myAction;

    int myIndex; // 最上位ビットはパターン設定済みを示す

    boolean myIsPers;

    int myBlendMode;



}

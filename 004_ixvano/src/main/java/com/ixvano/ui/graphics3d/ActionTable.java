package com.ixvano.ui.graphics3d;

/**
 * アクションテーブルを表すクラス。
 * <p>
 * ActionTable に設定されたアクションを {@link Figure}
 * オブジェクトに適用することにより、 Figure オブジェクトのアニメーションを行う。
 * Figure クラスの {@link Figure#setAction(ActionTable, int)},
 * {@link Figure#setTime(int)},
 * {@link Figure#setPattern(int)} などを使用する。
 */
public class ActionTable extends Object3D{
    private java.lang.Object finalizer;

    /**
     * 実際のリソース解放など。
     */
    void closeI() {
        Renderer3D.free(p);
    }

    /**
     * アクションテーブルに含まれるアクションの数を取得する。
     *
     * @return アクションテーブルに含まれるアクションの数
     */
    private int NTVgetNumActions() {
        return Renderer3D.numActions(p);
    }

    /**
     * 指定したアクションの最大フレームを取得する。
     */
    private int NTVgetMaxFrame(int i) {
        return Renderer3D.maxFrame(p, i);
    }

    /*
     * ネイティブ側の初期化を行う。
     */
    private static void initialize(ActionTable table) {
        // The renderer's object is freed when this one is collected.
        table.finalizer = Renderer3D.finalizer(table);
    }

    /**
     * コンストラクタ
     */
    ActionTable() {
        initialize(this);
    }

    /**
     * コンストラクタ
     *
     * @param p ネイティブオブジェクトのハンドル
     */
    ActionTable(int p) {
        // Wraps an existing native handle p; native setup then runs on that handle.
        super(p);
        initialize(this);
    }

    /**
     * アクションテーブルに含まれるアクションの数を取得する。
     *
     * @return アクションテーブルに含まれるアクションの数
     */
    public int getNumActions() {
        checkDisposed();
      return NTVgetNumActions();
    }

    /**
     * 指定したアクションの最大フレームを取得する。
     *
     * @param index アクションのインデックスを指定する。
     * アクションテーブルの最初のアクションのインデックスは 0、 2 番目のアクションのインデックスは 1 である。
     *
     * @return 指定したアクションの最大フレーム
     */
    public int getMaxFrame(int index) {
        checkDisposed();
        // Valid indices are 0 to getNumActions()-1. With 3 actions, index 3 is rejected with error
        // 2.
        if (index < 0 || index >= getNumActions()) {
      Util3D.throwEx(Util3D.TTYPE_Argument, "Invalid action index");
        }
      return NTVgetMaxFrame(index);
    }

}

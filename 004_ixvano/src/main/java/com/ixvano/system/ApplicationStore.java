/*
 * Lets the running application ask the user to pick another application, and wraps the chosen id.
 * selectEntry checks three things in order and refuses the call if any fails: ilet mode, a
 * deactivated resident launch, and an ADF without the LaunchApp key. Only then does it run the
 * picker, and a NO_ENTRY result gives null instead of an instance.
 */
package com.ixvano.system;

public final class ApplicationStore {
    /**
     * -1 means no selection, both in entryId before it is set and in the picker's result.
     */
    private final static int NO_ENTRY = -1;
    private int entryId;

    // フィールドの初期化
    private void init() {
        entryId = NO_ENTRY;
    }

    // 内部呼び出し用コンストラクタ
    private ApplicationStore(int id) {
        super();
        init();
        // init sets NO_ENTRY first, and it is overwritten here, so an instance built through this
        // constructor always carries the picked id.
        entryId = id;
    }

    // アプリケーションから生成させないようにする
    private ApplicationStore() {
        super();
        init();
    }

    // ADFでLaunchAppキーが許可されているかを取得
    // The ADF's LaunchApp key is read as the application's parameter of that name (the emulator
    // page's, or else the system property); "yes" allows.
    private static boolean isLaunchApp() {
        return "yes".equalsIgnoreCase(com.ixvano.ui.IApplication.getCurrentApp().getParameter("LaunchApp"));
    }

    // アプリケーションの選択処理を行い、選択されたIDを取得
    private static int selectEntry0() {
        return ApplicationList.pick();
    }

    // MAppState取得
    private static int getMAppState() {
        return com.ixvano.ui.AppManager.getState();
    }

    static public ApplicationStore selectEntry() throws InterruptedOperationException {
        int launchType =
                com.ixvano.ui.IApplication.getCurrentApp().getLaunchType();
        // 9: iアプリ起動(ilet)モード
        if (launchType == 9) {
            throw new com.ixvano.lang.IllegalStateException("Called in ilet mode");
        }
        // 3: 常駐起動, MAppState 1: 非活性状態
        if (launchType == com.ixvano.ui.IApplication.LAUNCHED_AS_CONCIERGE) {
            if (getMAppState() == 1) {
                throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
            }
        }
        if (!isLaunchApp()) {
            throw new SecurityException("LaunchApp key not allowed in ADF");
        }

        // The picker runs only after all three checks pass, so a refused call never opens it.
        int entryId = selectEntry0();

        if (entryId == NO_ENTRY)
            return null;
        else
            return new ApplicationStore(entryId);
    }

    // 選択されたAppのIDを取得
    public int getId() {
        return entryId;
    }
}

package com.ixvano.ui;

/**
 * mp identifies the sending presenter, so one listener can serve several presenters.
 */
public interface MediaListener {

    /**
     * Notification procedure.
     *
     * @param mp Which invoker brings notification.
     * @param type Event type.
     * @param param Event parameter.
     */
    public void mediaAction(MediaPresenter mp, int type, int param);

}

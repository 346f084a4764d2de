/*
 * A button component holding a caption, an image and an enabled flag, each replaced by its own
 * setter.
 */
package com.ixvano.ui;

public final class AnchorButton extends Component implements Interactable {
    private String text;
    private Image image;
    private boolean enabled;

    public AnchorButton() { }

    public AnchorButton(String text) { }

    public AnchorButton(Image image) { }

    public AnchorButton(Image image, String text) { }

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * The flag starts false, the Java default, because no constructor assigns it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void requestFocus() {
    }
}

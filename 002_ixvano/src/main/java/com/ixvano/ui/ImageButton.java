/*
 * A button component holding an image and an enabled flag. setImage and setEnabled each just
 * replace their field.
 */
package com.ixvano.ui;

public final class ImageButton extends Component implements Interactable {
    private Image image;
    private boolean enabled;

    public ImageButton() { }

    public ImageButton(Image image) { }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void requestFocus() {
    }
}

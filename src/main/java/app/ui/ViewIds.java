/*
 * Holds view IDs read from the generated R class during class initialisation.
 */
package app.ui;

/**
 * Identifiers for views.
 */
public final class ViewIds {

    public static final int imageView;
    public static final int messageView;

    static {
        imageView = R.id.imageView;
        messageView = R.id.messageView;
    }

}

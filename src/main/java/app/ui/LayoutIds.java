package app.ui;

/**
 * Identifiers for layouts.
 */
public final class LayoutIds {

    public static final int imageLayout;
    public static final int messageLayout;

    static {
        // Read from the generated R class when LayoutIds is first initialised.
        imageLayout = R.layout.dialog_image;
        messageLayout = R.layout.dialog_message;
    }

}

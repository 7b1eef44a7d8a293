package app.ui;

/**
 * Identifiers for layouts.
 */
public final class LayoutIds {

    public static final int imageLayout;
    public static final int messageLayout;

    static {
        // Fixed resource ids; they must match the ids generated for these layouts, or inflation
        // fails.
        imageLayout = 2131427388;
        messageLayout = 2131427360;
    }

}

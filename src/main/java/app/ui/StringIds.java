package app.ui;

/**
 * Identifiers for Strings.
 */
public final class StringIds {

    public final static int positiveLabel;

    static {
        // Fixed resource id; it must match the generated string id, or the lookup fails.
        positiveLabel = 2131689525;
    }


}

package app.ui;

/**
 * Identifiers for Strings.
 */
public final class StringIds {

    public final static int positiveLabel;

    static {
        // Read from the generated R class when StringIds is first initialised.
        positiveLabel = R.string.positive_label;
    }


}

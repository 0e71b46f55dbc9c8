package app.input;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoHelper {
    
    /**
     * Passes the whole text as the surrounding sub text, so the sub text starts at offset 0 of the
     * full text.
     */
    public static void setSurroundingText(EditorInfo info, CharSequence text) {
        // sub text, and its start offset within the full text
        info.setInitialSurroundingSubText(text, 0);
    }
}

package com.bralarex.framework.text;

import android.text.Html;
import android.text.Spanned;

/**
 * Fills format strings: plain text, or HTML such as &lt;font color&gt; for styled text.
 */
public class TextFromUtil {

    /** String.format(format, args) read as HTML. */
    public Spanned getHtmlText(String format, Object... args) {
        return Html.fromHtml(String.format(format, args));
    }

    /** String.format(format, args). */
    public String getFromText(String format, Object... args) {
        return String.format(format, args);
    }
}

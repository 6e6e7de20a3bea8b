/*
 * Builds one SpannableStringBuilder through chained calls. Each append records where its piece
 * began, so a following appendStyled spans exactly that piece and no earlier text.
 */
package so.ofo.labofo.utils.common;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: from(text).append(part).appendStyled()...build(), where
 * appendStyled() sets the piece appended last in bold.
 */
public final class SpannableStringUtils {

    private SpannableStringUtils() {
    }

    public static Builder from(CharSequence text) {
        return new Builder().append(text);
    }

    public static final class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private int lastStart;

        public Builder append(CharSequence text) {
            lastStart = builder.length();
            // A null piece appends nothing. For example, from("Fee ").append("2.50") sets
            // lastStart to 4, and appendStyled then bolds characters 4 to 8.
            builder.append(text == null ? "" : text);
            return this;
        }

        public Builder appendStyled() {
            builder.setSpan(new StyleSpan(Typeface.BOLD), lastStart, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder build() {
            return builder;
        }
    }
}

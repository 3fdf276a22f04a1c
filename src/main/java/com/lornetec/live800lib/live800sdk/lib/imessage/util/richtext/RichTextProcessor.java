/*
 * Turns message text into clickable rich text: <a> tags, bare URLs and runs that look like phone
 * numbers get spans that color them and call a RichTextClickListener when tapped. process copies
 * the input and runs the enabled passes in a fixed order. The <a> pass rebuilds the text,
 * replacing each tag with its inner content, and the URL and phone passes then add spans in place.
 * Later passes skip ranges that already carry a character style, so earlier passes win where
 * matches overlap.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextProcessor {

    /**
     * Bit flags that are combined with OR; for example, 0x05 enables the <a> and phone passes but
     * not the URL pass.
     */
    public static final int RICH_TEXT_FLAG_A_LABEL = 0x01;

    public static final int RICH_TEXT_FLAG_URL = 0x01 << 1;

    public static final int RICH_TEXT_FLAG_PHONE_NUMBER = 0x01 << 2;

    /**
     * Length bounds, in characters, for a phone-number match, counting separators as well as
     * digits.
     */
    private static final int MAX_LENGTH = 15;

    private static final int MIN_LENGTH = 7;

    /**
     * Group 1 holds a double-quoted href and group 2 a single-quoted one, and group 3 holds the
     * inner text up to the first </a>.
     */
    private static final String A_LABEL_REGEX = "<a\\b[^>]+\\bhref=(?:\"([^\"]*)\"|'([^']*)')[^>]*>([\\s\\S]*?)</a>";
    /**
     * Matches an optional http or https scheme, a host with a dot and a suffix of two or more
     * letters or digits, an optional port and an optional path.
     */
    private static final String URL_REGEX = "((https?)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z0-9]{2,})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|([a-zA-Z0-9\\.\\-]+\\.([a-zA-Z0-9]{2,})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
    /**
     * Matches runs of digits, '|', '-' and parentheses; phoneNumberProcess then filters them by
     * length and by "--".
     */
    private static final String PHONE_NUMBER_REGEX = "([0-9|\\-()]+)";

    /**
     * Static, so every instance shares the same highlight color.
     */
    private static String highlightColorString = "#FFFFFFFF";
    private int hyperlinkColor;

    private Pattern aLabelPattern = Pattern.compile(A_LABEL_REGEX);
    private Pattern urlPattern = Pattern.compile(URL_REGEX);
    private Pattern phonePattern = Pattern.compile(PHONE_NUMBER_REGEX);

    public RichTextProcessor(@ColorInt int color) {
        hyperlinkColor = color;
    }

    public RichTextProcessor(String colorString) {
        hyperlinkColor = Color.parseColor(colorString);
    }

    /**
     * Returns a new builder in which each <a> tag becomes its inner text with a click span and the
     * link color, while the text between tags keeps its spans through subSequence. Example: "see
     * <a href='x'>here</a>." becomes "see here." with the spans over "here".
     */
    private SpannableStringBuilder aLabelProcess(final SpannableStringBuilder srcSpannableStringBuilder, final RichTextClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("clickListener is null.");
        }

        if (srcSpannableStringBuilder == null || srcSpannableStringBuilder.length() <= 0) {
            return srcSpannableStringBuilder;
        }

        SpannableStringBuilder newBuilder = new SpannableStringBuilder();
        Matcher matcher = aLabelPattern.matcher(srcSpannableStringBuilder);
        int lastCursorPosition = 0;
        while (matcher.find()) {
            final String aLabelHtml = matcher.group();
            String group1 = matcher.group(1);
            String group2 = matcher.group(2);
            final String content = matcher.group(3);
            int start = matcher.start();
            int end = matcher.end();
            newBuilder.append(srcSpannableStringBuilder.subSequence(lastCursorPosition, start));

            // Matcher.group returns a String, so any spans inside the tag are not carried into the
            // link text.
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder(content);
            // Group 1 is null only for a single-quoted href, which then comes from group 2. When
            // href ends up null, the span's click throws instead of calling the listener.
            final String href = group1 != null ? group1 : group2;
            contentBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (href == null) {
                        throw new RuntimeException("cannot match <a> label,content=" + srcSpannableStringBuilder.toString());
                    }
                    clickListener.onALabelClick(view, aLabelHtml, href, content);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    if (href != null && (href.startsWith("sdk://") || href.startsWith("customer://"))) {
                        ds.setUnderlineText(false);
                    } else {
                        ds.setUnderlineText(true);
                    }
                }
            }, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentBuilder.setSpan(new ForegroundColorSpan(hyperlinkColor), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            newBuilder.append(contentBuilder);

            lastCursorPosition = end;
        }
        // Every match is non-empty, so a value above zero means a tag was replaced and the tail
        // after it must still be copied; otherwise the source is returned unchanged.
        if (lastCursorPosition > 0) {
            newBuilder.append(srcSpannableStringBuilder.subSequence(lastCursorPosition, srcSpannableStringBuilder.length()));
            return newBuilder;
        } else {
            return srcSpannableStringBuilder;
        }
    }

    /**
     * Marks, in place, each run of 7 to 15 characters that contains no "--" and has no existing
     * style. Example: in "Call 010-1234567", "010-1234567" (11 characters) is marked, while
     * "12345" would be too short.
     */
    private SpannableStringBuilder phoneNumberProcess(final SpannableStringBuilder spannableStringBuilder, final RichTextClickListener clickListener) {

        if (clickListener == null) {
            throw new IllegalArgumentException("clickListener is null.");
        }

        if (spannableStringBuilder == null || spannableStringBuilder.length() <= 0) {
            return spannableStringBuilder;
        }

        Matcher matcher = phonePattern.matcher(spannableStringBuilder);
        while (matcher.find()) {
            final String phoneNumber = matcher.group();
            int start = matcher.start();
            int end = matcher.end();

            if (phoneNumber == null || phoneNumber.length() == 0) {
                continue;
            }

            if (phoneNumber.length() < MIN_LENGTH || phoneNumber.length() > MAX_LENGTH) {
                continue;
            }

            //电话号码不能包括"--"
            if (phoneNumber.contains("--")) {
                continue;
            }

            //检查是不是重复的电话号码
            CharacterStyle[] spans = spannableStringBuilder.getSpans(start, end, CharacterStyle.class);
            if (spans != null && spans.length > 0) {
                continue;
            }

            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    clickListener.onPhoneNumberClick(view, phoneNumber);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(hyperlinkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }


    /**
     * Marks each URL match in place unless its range already has a character style; the matched
     * text is what onURLClick receives.
     */
    private SpannableStringBuilder urlProcess(final SpannableStringBuilder spannableStringBuilder, final RichTextClickListener clickListener) {

        if (clickListener == null) {
            throw new IllegalArgumentException("clickListener is null.");
        }

        if (spannableStringBuilder == null || spannableStringBuilder.length() <= 0) {
            return spannableStringBuilder;
        }

        Matcher matcher = urlPattern.matcher(spannableStringBuilder);
        while (matcher.find()) {
            final String url = matcher.group();
            int start = matcher.start();
            int end = matcher.end();

            //检查是不是已经处理过的区域
            CharacterStyle[] spans = spannableStringBuilder.getSpans(start, end, CharacterStyle.class);
            if (spans != null && spans.length > 0) {
                continue;
            }

            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    clickListener.onURLClick(view, url);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(hyperlinkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * Null or empty text is returned as it is, but only after the listener check, so a null
     * listener throws even then. The input is copied because the URL and phone passes change their
     * builder in place.
     */
    public CharSequence process(CharSequence srcText, final int richTextFlag, final RichTextClickListener clickListener) {

        if (clickListener == null) {
            throw new IllegalArgumentException("clickListener is null.");
        }


        if (srcText == null || srcText.length() <= 0) {
            return srcText;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(srcText);

        // The <a> pass runs first because it replaces the builder with rewritten text, and the URL
        // and phone passes rely on the spans it leaves to avoid marking its link text again.
        if ((richTextFlag & RICH_TEXT_FLAG_A_LABEL) == RICH_TEXT_FLAG_A_LABEL) {
            spannableStringBuilder = aLabelProcess(spannableStringBuilder, clickListener);
        }


        if ((richTextFlag & RICH_TEXT_FLAG_URL) == RICH_TEXT_FLAG_URL) {
            spannableStringBuilder = urlProcess(spannableStringBuilder, clickListener);
        }

        if ((richTextFlag & RICH_TEXT_FLAG_PHONE_NUMBER) == RICH_TEXT_FLAG_PHONE_NUMBER) {
            spannableStringBuilder = phoneNumberProcess(spannableStringBuilder, clickListener);
        }

        return spannableStringBuilder;

    }

    public CharSequence process(CharSequence srcText, final RichTextClickListener clickListener) {
        return process(srcText, RICH_TEXT_FLAG_A_LABEL | RICH_TEXT_FLAG_URL | RICH_TEXT_FLAG_PHONE_NUMBER, clickListener);
    }

    public void setTextView(TextView textView, CharSequence srcText, final int richTextFlag, final RichTextClickListener clickListener) {

        if (clickListener == null) {
            throw new IllegalArgumentException("clickListener is null.");
        }


        // Empty text clears the view and returns before the highlight color and the movement
        // method are set.
        if (srcText == null || srcText.length() <= 0) {
            textView.setText("");
            return;
        }

        CharSequence charSequence = process(srcText, richTextFlag, clickListener);
        textView.setText(charSequence);
        textView.setHighlightColor(Color.parseColor(highlightColorString));//用一个参数完成颜色初始化，
        // Without this movement method the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    public void setTextView(TextView textView, CharSequence srcText, final RichTextClickListener clickListener) {
        setTextView(textView, srcText, RICH_TEXT_FLAG_A_LABEL | RICH_TEXT_FLAG_URL | RICH_TEXT_FLAG_PHONE_NUMBER, clickListener);
    }
}

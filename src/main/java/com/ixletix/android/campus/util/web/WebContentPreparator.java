/*
 * Assembles an HTML string through a Builder that edits the content of one private preparator
 * instance, in the order its methods are called. Appends, inserts, regex replacements and literal
 * replacements all rewrite that single string. build closes the document with "</body></html>"
 * unless it already ends that way.
 */
package com.ixletix.android.campus.util.web;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prepares HTML content step by step before it is displayed.
 */
public class WebContentPreparator {

    private String mContent;

    private WebContentPreparator() {
        mContent = "";
    }

    public static final class Builder {

        private WebContentPreparator mPreparator;

        public Builder() {
            mPreparator = new WebContentPreparator();
        }

        public Builder withContent(String content) {
            mPreparator.mContent = content;
            return this;
        }

        public Builder appendBodyEnd() {
            mPreparator.mContent += "</body></html>";
            return this;
        }

        public Builder appendHtml(String html) {
            mPreparator.mContent += html;
            return this;
        }

        /**
         * The html is a format string, so a literal percent sign in it must be written as "%%".
         */
        public Builder appendHtml(String html, Object... args) {
            mPreparator.mContent += String.format(html, args);
            return this;
        }

        public Builder applyScript(String script, Object... args) {
            return applyScript(false, script, args);
        }

        /**
         * When appendBody is true, the formatted script is wrapped in a <script
         * language="javascript"> element. Otherwise it is appended as plain formatted text, which
         * is what the overload without the flag does.
         */
        public Builder applyScript(boolean appendBody, String script, Object... args) {
            String resultScript = String.format(script, args);
            if (appendBody) {
                resultScript = String.format("<script language=\"javascript\">%1$s</script>",
                        resultScript);
            }
            mPreparator.mContent += resultScript;
            return this;
        }

        /**
         * pos is a character index into the current content and must lie between 0 and its length,
         * else substring throws; inserting "X" at 6 into "<html>" gives "<html>X".
         */
        public Builder insert(String script, int pos) {
            String first = mPreparator.mContent.substring(0, pos);
            String last = mPreparator.mContent.substring(pos);
            mPreparator.mContent = first + script + last;
            return this;
        }

        /**
         * Appends the content in quotes inside a kaltura object literal, e.g. "abc" becomes
         * {kaltura:"abc"}; quotes inside the content are left as they are.
         */
        public Builder applyKalturaWrapper(String content) {
            mPreparator.mContent += String.format("{kaltura:\"%1$s\"}", content);
            return this;
        }

        public Builder replaceFirst(Pattern pattern, String replacement) {
            replace(pattern, replacement, false);
            return this;
        }

        public Builder replaceAll(Pattern pattern, String replacement) {
            replace(pattern, replacement, true);
            return this;
        }

        /**
         * The content is scanned once, so replaceFirst rewrites only the first match and
         * replaceAll rewrites every match without rescanning the replacement text.
         */
        private void replace(Pattern pattern, String replacement, boolean replaceAll) {
            Matcher matcher = pattern.matcher(mPreparator.mContent);
            // When nothing matches, the content is left untouched; in the replacement, "$" and
            // backslashes keep their Matcher meaning as group references and escapes.
            if (matcher.find()) {
                mPreparator.mContent = replaceAll ? matcher.replaceAll(replacement)
                        : matcher.replaceFirst(replacement);
            }
        }

        /**
         * source is read as a regular expression, unlike replace below, which swaps literal text.
         */
        public Builder replaceAll(String source, String replacement) {
            mPreparator.mContent = mPreparator.mContent.replaceAll(source, replacement);
            return this;
        }

        public Builder replace(String source, String replacement) {
            mPreparator.mContent = mPreparator.mContent.replace(source, replacement);
            return this;
        }

        public boolean isEmpty() {
            return TextUtils.isEmpty(mPreparator.mContent);
        }

        /**
         * Checking the ending first keeps repeated build calls from appending a second closing
         * tag.
         */
        public String build() {
            if (!mPreparator.mContent.endsWith("</body></html>")) {
               appendBodyEnd();
            }
            return mPreparator.mContent;
        }

    }

}

/*
 * Makes links in a TextView clickable, either by finding URLs in plain text with a regular
 * expression or by reusing the links that Html.fromHtml produced. In both cases it attaches a
 * ClickableSpan that opens the URL with an ACTION_VIEW intent. Setting LinkMovementMethod is what
 * lets the spans respond to taps.
 */
package com.alrelix.grouputil.ui.chat.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Browser;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkHelper {

    public static TextView linkifyText(TextView textView, String string) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        String regexStr = "(http|https|ftp|svn)://([a-zA-Z0-9]+[/?.?])+[a-zA-Z0-9]*\\??([a-zA-Z0-9]*=[a-zA-Z0-9]*&?)*";
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            String newStr = matcher.group();
            int start = matcher.start();
            if (start >= 0) {
                int end = start + newStr.length();
                // The URLSpan records the URL on the text, and the span from createLinkSpan
                // handles the tap and the styling over the same range.
                ssb.setSpan(new URLSpan(newStr), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(createLinkSpan(newStr), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    public static TextView renderHtmlLinks(TextView textView, String html) {
        Spanned htmlString = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(htmlString);
        // Only ranges that fromHtml turned into URLSpans, such as anchor tags, receive the custom
        // span, and the original URLSpans stay in place.
        URLSpan[] urlSpans = strBuilder.getSpans(0, strBuilder.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            strBuilder.setSpan(createLinkSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    private static ClickableSpan createLinkSpan(final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse(url);
                Context context = widget.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Tags the intent with this app's package name so a browser can reuse one window
                // for links from this app.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                // If no installed app handles the URI, startActivity throws
                // ActivityNotFoundException, which is not caught here.
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// 设置文字颜色
                super.updateDrawState(ds);
                // Replaces the default link color with blue.
                ds.setColor(Color.BLUE);
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };
    }
}

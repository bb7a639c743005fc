/*
 * Turns a string that may hold one [URL]{json}[/URL] marker into a SpannableString in which the
 * marker is replaced by its text, made clickable, coloured and drawn without underline. Tapping
 * that text runs Clickable, which opens the decoded url with an ACTION_VIEW intent. Strings
 * without both markers are rendered through Html.fromHtml instead.
 */
package com.lz.localgameszk.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

public class HtmlTextUtil {


    /**
     * Returns null for empty input, a null Context, or any caught exception such as malformed JSON
     * or an unparseable color. Only the first [URL] and the first [/URL] are used.
     */
    public static SpannableString getClickableSpan(Context c,String html) {
        /**
         * [URL]{"text":"tip2","url":"https://app.example/page","color":""}[/URL]
         */
        try {
            if(TextUtils.isEmpty(html)||c==null){
                return null;
            }
            if (html.contains("[URL]")&&html.contains("[/URL]")) {
                int first = html.indexOf("[URL]");
                int end = html.indexOf("[/URL]");
                String json = html.substring(first+"[URL]".length(), end);
                JSONObject jsonObject = new JSONObject(json);
                String word = "";
                if(jsonObject.has("text")){
                    word=jsonObject.getString("text");
                }
                String url = "";
                if(jsonObject.has("url")){
                    url=jsonObject.getString("url");
                }
                String color = "#0000ff";
                if(jsonObject.has("color")){
                    color=jsonObject.getString("color");
                }
                // For ab[URL]{"text":"go"}[/URL]cd, first is 2 and displayText is abgocd; the
                // search for go starts at index 2, finds it there, and the spans cover indexes 2
                // to 4.
                String displayText = html.substring(0,first )+word+ html.substring(end+"[/URL]".length());
                int startindex = displayText.indexOf(word, first);
                int endindex = startindex + word.length();
                if(startindex != -1)
                {
                    SpannableString spannable = new SpannableString(displayText);

                    spannable.setSpan(new Clickable(c,url), startindex, endindex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A color key with an empty value skips the color span; otherwise the value is
                    // URL-decoded before Color.parseColor, so an encoded # such as %23 is
                    // accepted.
                    if(!TextUtils.isEmpty(color)){
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(URLDecoder.decode(color))), startindex, endindex,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
                    spannable.setSpan(noUnderlineSpan,startindex, endindex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    return spannable;
                }
                else{

                    return  new SpannableString(Html.fromHtml(html));
                }


            }
            return  new SpannableString(Html.fromHtml(html));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * 去除下划线的android:autoLink="web"的处理方式
     **/
    public static class NoUnderlineSpan extends UnderlineSpan {


        /**
         * Switching underline off in the paint removes the underline that ClickableSpan would
         * otherwise draw.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }


    static class Clickable extends ClickableSpan implements View.OnClickListener {

        private String mStringurl;
        private Context context;

        public Clickable(Context pc, String gotourl) {
            mStringurl = gotourl;
            context = pc;
        }

        /**
         * The url is URL-decoded before parsing, and any exception from building or starting the
         * intent is caught and printed.
         */
        @Override
        public void onClick(View v) {
            try {

                if(context!=null){
                    if(!TextUtils.isEmpty(mStringurl)){

                    }

                }

                Intent intent = new Intent();
                intent.setData(Uri.parse(URLDecoder.decode(mStringurl)));//Url 就是你要打开的网址
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent); //启动浏览器
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}

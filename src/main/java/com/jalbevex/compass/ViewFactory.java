package com.jalbevex.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Builds plain widgets bound to the context given at construction. Every text overload leaves the
 * text unset when CommonUtils.isNotEmpty rejects it.
 */
public class ViewFactory
{
    
    private Context context;
    public ViewFactory(Context context)
    {
        this.context = context;
    }
    /**
     * Turns each '\n' into "<br>" so line breaks survive Html.fromHtml, which would otherwise drop
     * them. For example, "a\nb" becomes "a<br>b". Empty input, as judged by
     * CommonUtils.isEmpty, and any exception both return the source unchanged.
     */
    public String newlinesToBr(String source)
    {
        try
        {
            if(CommonUtils.isEmpty(source))
                return source;
            final  StringBuilder builder = new StringBuilder();
            final int length = source.length();
            for(int i = 0; i < length; i++)
            {
                final char c = source.charAt(i);
                if(c == '\n')
                    builder.append("<br>");
                else
                builder.append(c);
            }
            return builder.toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return source;
    }
    public TextView createTextView(String text)
    {
        TextView textView = new TextView(context);
        if(CommonUtils.isNotEmpty(text))
            textView.setText(text);
        return textView;
    }
    public TextView createTextView(String text,boolean p_bold)
    {
        TextView textView = new TextView(context);
        if(CommonUtils.isNotEmpty(text)) {
            if( p_bold)
            {
                // Must run before the text is wrapped in <b>, or the raw newlines are lost when
                // the HTML is parsed. The text's own <, > and & are escaped first, so they show
                // as written.
                text = newlinesToBr(TextUtils.htmlEncode(text));
                textView.setText(Html.fromHtml("<b>"+text+"</b>"));
            }
            else
                textView.setText(text);
        }
        return textView;
    }
    /**
     * An autoLink of 0 leaves the view's default mask as it is. The mask is set before the text so
     * that links in the text are detected.
     */
    public TextView createTextView(String text,int autoLink)
    {
        TextView textView = new TextView(context);
        if( autoLink != 0) {
            textView.setAutoLinkMask(autoLink);
        }

        if(CommonUtils.isNotEmpty(text))
            textView.setText(text);
        return textView;
    }

    public EditText createEditText(String hint)
    {
        EditText editText = new EditText(context);
        if(CommonUtils.isNotEmpty(hint))
            editText.setHint(hint);
        return editText;
    }
    public Button createButton(String caption)
    {
        Button button = new Button(context);
        if(CommonUtils.isNotEmpty(caption))
            button.setText(caption);
        return button;
    }
    public CheckBox createCheckBox(String text)
    {
        CheckBox checkBox = new CheckBox(context);
        if(CommonUtils.isNotEmpty(text))
            checkBox.setText(text);
        return checkBox;
    }
    public RadioButton createRadioButton(String text)
    {
        RadioButton radioButton = new RadioButton(context);
        if(CommonUtils.isNotEmpty(text))
            radioButton.setText(text);
        return radioButton;
    }
    public ImageView createImageView(int resource)
    {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resource);
        return imageView;
    }
    public ImageView createImageView(Bitmap bitmap)
    {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}

/*
 * A title bar inflated from widget_header_layout. Its canBack attribute shows a back button, and
 * its title attribute sets the text, falling back to the app name when empty.
 */
package com.calranix.joker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranix.joker.JokerApplication;
import com.calranix.joker.util.StringUtil;
import com.calranix.zhuangbishenqi.R;

public class HeaderLayout extends LinearLayout {
    private TextView txtTitle;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderLayout);
        boolean canBack = typedArray.getBoolean(R.styleable.HeaderLayout_canBack, false);
        String title = typedArray.getString(R.styleable.HeaderLayout_title);
        typedArray.recycle();

        View root = LayoutInflater.from(context).inflate(R.layout.widget_header_layout, this);
        final View imgBack = root.findViewById(R.id.btn_back);
        imgBack.setVisibility(canBack ? VISIBLE : GONE);

        View back = root.findViewById(R.id.btn_back);
        if (canBack) {
            back.setVisibility(VISIBLE);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes whatever activity JokerApplication reports as current, rather than
                    // going through this view's own Context.
                    JokerApplication.getApplication().getCurrentActivity().finish();
                }
            });
        } else {
            back.setVisibility(GONE);
        }

        txtTitle = (TextView) findViewById(R.id.txt_title);

        // A missing title attribute is read as null, so StringUtil.isEmpty sends it to the
        // app_name string.
        if (StringUtil.isEmpty(title)) {
            txtTitle.setText(com.enle.umengshare.R.string.app_name);
        } else {
            txtTitle.setText(title);
        }
    }

    /**
     * Replaces the xml or fallback title at runtime.
     */
    public void setTitle(String title) {
        txtTitle.setText(title);
    }
}

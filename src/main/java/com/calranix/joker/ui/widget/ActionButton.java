/*
 * A feed action button that swaps one image between a normal and an active drawable and shows a
 * count beside it. Both drawables and the inflated layout come from XML attributes. They are read
 * in the constructor before inflation, because initView needs layoutId and normalImage. The sole
 * constructor takes an AttributeSet.
 */
package com.calranix.joker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranix.zhuangbishenqi.R;

/**
 * Feed 操作图片按钮
 */
public class ActionButton extends FrameLayout {
    private ImageView imgAction;
    private TextView txtCount;

    private int layoutId;
    private int normalImage;
    private int activeImage;

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainImage(context, attrs);
        initView(context);
    }

    private void obtainImage(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionButton);
        // Unset images fall back to the logo.
        this.normalImage = typedArray.getResourceId(R.styleable.ActionButton_normalImage, com.enle.umengshare.R.drawable.ic_logo);
        this.activeImage = typedArray.getResourceId(R.styleable.ActionButton_activeImage, com.enle.umengshare.R.drawable.ic_logo);
        // A custom widgetLayout must contain views with the ids img_action and txt_count, because
        // the setImageResource and setText calls below rely on both.
        this.layoutId = typedArray.getResourceId(R.styleable.ActionButton_widgetLayout, R.layout.widget_action_button);
        typedArray.recycle();
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views inside this FrameLayout.
        View root = LayoutInflater.from(context).inflate(layoutId, this);
        imgAction = (ImageView) root.findViewById(R.id.img_action);
        txtCount = (TextView) root.findViewById(R.id.txt_count);

        // 初始化一个正常按钮状态
        imgAction.setImageResource(normalImage);
    }

    public void setState(boolean state) {
        // true selects activeImage and false selects normalImage.
        imgAction.setImageResource(state ? activeImage : normalImage);
    }

    public void setCount(int count) {
        txtCount.setText(String.valueOf(count));
    }

}

/*
 * Fills a LinearLayout with one TextView per tag, each taking its text and color from the tag and
 * its background from the tag's resource id. setLabels clears the old labels first, so repeated
 * calls replace rather than append, and clickable applies to every label alike.
 */
package com.rallario.forum.wedgit.labelLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallario.forum.entity.my.TagsData;
import com.rallario.forum.util.Utils;

import java.util.List;

/**
 * 标签：每个TagsData一个标签，文字颜色和背景取自它的资源id
 */
public class LabelLayout extends LinearLayout {

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<TagsData> labels, boolean clickable) {
        removeAllViews();
        // 6dp at the sides, half that at top and bottom, and a 6dp right gap; at density 2 that is
        // 12px and 6px, and an odd count such as 9px gives 4px.
        final int padding = Utils.dp2px(getContext(), 6);
        for (TagsData tag : labels) {
            final TextView label = new TextView(getContext());
            label.setText(tag.getName());
            label.setTextColor(getResources().getColor(tag.getTextColor()));
            label.setBackgroundResource(tag.getBackground());
            label.setPadding(padding, padding / 2, padding, padding / 2);
            label.setClickable(clickable);
            final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = padding;
            addView(label, params);
        }
    }
}

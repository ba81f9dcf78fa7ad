package com.lorredex.navad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorredex.navad.R;

/**
 * A layout with a handle and a content child. The content starts hidden; toggle() shows or hides
 * it and tells the listener. The children are named by the attributes app:handle and
 * app:content; without them the first child is the handle and the last the content. The handle's
 * own click is wired by the screen, which calls toggle().
 */
public class ExpandablePanel extends LinearLayout {

    private final int handleId;
    private final int contentId;
    private View handle;
    private View content;
    private boolean expanded = false;
    private OnExpandListener listener;

    public ExpandablePanel(Context context) {
        this(context, null);
    }

    public ExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandablePanel);
        handleId = a.getResourceId(R.styleable.ExpandablePanel_handle, 0);
        contentId = a.getResourceId(R.styleable.ExpandablePanel_content, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = handleId != 0 ? findViewById(handleId) : getChildAt(0);
        content = contentId != 0 ? findViewById(contentId) : getChildAt(getChildCount() - 1);
        if (content != null) {
            content.setVisibility(GONE);
        }
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        expanded = !expanded;
        if (content != null) {
            content.setVisibility(expanded ? VISIBLE : GONE);
        }
        if (listener != null) {
            if (expanded) {
                listener.onExpand(handle, content);
            } else {
                listener.onCollapse(handle, content);
            }
        }
    }

    public interface OnExpandListener {
        void onExpand(View handle, View content);

        void onCollapse(View handle, View content);
    }
}

/*
 * A subclass calls setDataBindingLayout from its onCreate, after super.onCreate has set mContext.
 * That method stacks the title bar over the screen layout in a vertical LinearLayout and wires the
 * back arrow to finish. It then creates the binding and calls initView and bindEvent in that
 * order, so both can use binding. The title bar accessors look views up in toolBar and throw
 * NullPointerException if used before setDataBindingLayout.
 */
package com.brarefen.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarefen.basics.R;

import java.lang.reflect.ParameterizedType;

/**
 * Base screen: a title bar (back arrow, title, right image, right text) above the layout given to
 * setDataBindingLayout, whose binding class B is created from the inflated view by its static
 * bind(View). Clicks of the views that get this listener go to onClickCallback.
 */
public abstract class WrapperBaseActivity<B, P extends BasePresenter> extends Activity implements View.OnClickListener {
    protected Context mContext;
    protected B binding;
    private View toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @SuppressWarnings("unchecked")
    protected void setDataBindingLayout(int layoutId) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolBar = getLayoutInflater().inflate(R.layout.layout_title_bar, root, false);
        root.addView(toolBar);
        View content = getLayoutInflater().inflate(layoutId, root, false);
        // Height 0 with weight 1 gives the content all the space left below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The back arrow always finishes the screen and never reaches onClickCallback.
        getImageViewLeft().setOnClickListener(v -> finish());
        try {
            // B is read from the direct superclass's type arguments, so the concrete activity must
            // itself extend WrapperBaseActivity with a concrete binding class; otherwise a cast
            // throws ClassCastException.
            Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // A null receiver works only because bind is static; a missing bind(View) throws
            // NoSuchMethodException.
            binding = (B) type.getMethod("bind", View.class).invoke(null, content);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, including an exception thrown inside bind, ends onCreate
            // with an unchecked exception.
            throw new IllegalStateException(e);
        }
        initView();
        bindEvent();
    }

    public abstract void initView();

    public abstract void bindEvent();

    public abstract void onClickCallback(View view);

    @Override
    public void onClick(View view) {
        onClickCallback(view);
    }

    public View getToolBar() {
        return toolBar;
    }

    public void setToolBarBg(Drawable drawable) {
        toolBar.setBackground(drawable);
    }

    public ImageView getImageViewLeft() {
        return toolBar.findViewById(R.id.iv_title_left);
    }

    public TextView getTopicTitle() {
        return toolBar.findViewById(R.id.tv_title);
    }

    public void initToolBar(String title) {
        getTopicTitle().setText(title);
    }

    public ImageView getRightImageRight() {
        return toolBar.findViewById(R.id.iv_title_right);
    }

    public void showRightImage() {
        getRightImageRight().setVisibility(View.VISIBLE);
    }

    public void hideRightImage() {
        getRightImageRight().setVisibility(View.GONE);
    }

    /**
     * Clicks then go to onClick and on to onClickCallback, where the subclass tells the views
     * apart by id.
     */
    public void setRightImageOnClickListener() {
        getRightImageRight().setOnClickListener(this);
    }

    public TextView getRightTitle() {
        return toolBar.findViewById(R.id.tv_title_right);
    }

    public void showRightTitle() {
        getRightTitle().setVisibility(View.VISIBLE);
    }

    public void setRightTitleOnClickListener() {
        getRightTitle().setOnClickListener(this);
    }
}

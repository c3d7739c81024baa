/*
 * Compound card view that inflates item_view_card into itself and fills its icon and label from
 * the cardIcon and cardLabel XML attributes. The constructor must call initViews before reading
 * the attributes, because icon and label are null until that inflation.
 */
package com.oc.cleanup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oc.cleanup.R;

public class ItemCardView extends RelativeLayout {

    public ImageView icon;
    public TextView  label;
    public Context   context;

    public ItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        this.context = context;

        // Missing attributes give a null string and a null drawable, which clear the label and
        // icon; recycle returns the array after use.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemCardView);
        label.setText(ta.getString(R.styleable.ItemCardView_cardLabel));
        icon.setImageDrawable(ta.getDrawable(R.styleable.ItemCardView_cardIcon));
        ta.recycle();
    }

    public final void initViews(Context context) {
        final View view = View.inflate(context, R.layout.item_view_card, this);
        icon = view.findViewById(R.id.icon);
        label = view.findViewById(R.id.label);
    }

}

/*
 * Wires the fifteen views of BatteryActivity's layout into its fields, one required lookup per id
 * under source. A missing id or wrong view class throws at construction, with the message naming
 * the field, so the layout and the fields must change together. unbind sets all fifteen fields
 * back to null.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

public class BatteryActivity_ViewBinding implements Unbinder {
    public BatteryActivity target;

    @UiThread
    public BatteryActivity_ViewBinding(BatteryActivity target, View source) {
        this.target = target;

        target.ivPercent = Utils.findRequiredViewAsType(source, R.id.iv_percent, "field 'ivPercent'", ImageView.class);
        target.ivCharge = Utils.findRequiredViewAsType(source, R.id.iv_charge, "field 'ivCharge'", ImageView.class);

        target.tvBatterytext = Utils.findRequiredViewAsType(source, R.id.tv_batterytext, "field 'tvBatterytext'", TextView.class);

        // The tv_cur_batterylife id fills tvBatteryLife, so the id and the field name differ here.
        target.tvBatteryLife = Utils.findRequiredViewAsType(source, R.id.tv_cur_batterylife, "field 'tvBatteryLife'", TextView.class);

        target.mStatusView = Utils.findRequiredViewAsType(source, R.id.state, "field 'mStatusView'", TextView.class);
        target.mPlugView = Utils.findRequiredViewAsType(source, R.id.plug, "field 'mPlugView'", TextView.class);
        target.mLevelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevelView'", TextView.class);
        target.mScaleView = Utils.findRequiredViewAsType(source, R.id.scale, "field 'mScaleView'", TextView.class);
        target.mVoltageView = Utils.findRequiredViewAsType(source, R.id.voltage, "field 'mVoltageView'", TextView.class);
        target.mTemperatureView = Utils.findRequiredViewAsType(source, R.id.temperature, "field 'mTemperatureView'", TextView.class);
        target.mTechnologyView = Utils.findRequiredViewAsType(source, R.id.technology, "field 'mTechnologyView'", TextView.class);

        target.mHealthView = Utils.findRequiredViewAsType(source, R.id.health, "field 'mHealthView'", TextView.class);

        target.mPhoneTimeView = Utils.findRequiredViewAsType(source, R.id.phonetime, "field 'mPhoneTimeView'", TextView.class);

        target.mMovieTimeView = Utils.findRequiredViewAsType(source, R.id.movietime, "field 'mMovieTimeView'", TextView.class);

        target.mNetTimeView = Utils.findRequiredViewAsType(source, R.id.nettime, "field 'mNetTimeView'", TextView.class);
    }

    /**
     * Can run only once: target is nulled first, so a second call throws IllegalStateException.
     * The fields cleared are the same fifteen the constructor sets.
     */
    public void unbind() {
        BatteryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPercent = null;
        target.ivCharge = null;
        target.tvBatterytext = null;
        target.tvBatteryLife = null;
        target.mStatusView = null;
        target.mPlugView = null;
        target.mLevelView = null;
        target.mScaleView = null;
        target.mVoltageView = null;
        target.mTemperatureView = null;
        target.mTechnologyView = null;
        target.mHealthView = null;
        target.mPhoneTimeView = null;
        target.mMovieTimeView = null;
        target.mNetTimeView = null;
    }
}

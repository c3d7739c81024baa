package com.oc.cleanup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.cleaner.BatteryStatus;

import java.lang.reflect.Method;

/**
 * Shows live battery details. The receiver is registered in onResume and unregistered in onPause.
 */
public class BatteryActivity extends BaseActivity {
	@BindView(2131230993) ImageView ivPercent;
	@BindView(2131230973) ImageView ivCharge;
	@BindView(2131231288) TextView tvBatterytext;
	@BindView(2131231298) TextView tvBatteryLife;
	@BindView(2131231218) TextView mStatusView;
	@BindView(2131231133) TextView mPlugView;
	@BindView(2131231009) TextView mLevelView;
	@BindView(2131231169) TextView mScaleView;
	@BindView(2131231440) TextView mVoltageView;
	@BindView(2131231235) TextView mTemperatureView;
	@BindView(2131231234) TextView mTechnologyView;
	@BindView(2131230937) TextView mHealthView;
	@BindView(2131231128) TextView mPhoneTimeView;
	@BindView(2131231098) TextView mMovieTimeView;
	@BindView(2131231100) TextView mNetTimeView;
	public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		// Reads the design capacity through the hidden PowerProfile class.
		public final double readBatteryCapacity(Context context) {
			try {
				Class<?> powerProfileClass = Class
						.forName("com.android.internal.os.PowerProfile");
				Object powerProfile = powerProfileClass.getConstructor(
						new Class[] { Context.class }).newInstance(new Object[] { context });
				Method getBatteryCapacity = powerProfileClass
						.getDeclaredMethod("getBatteryCapacity", new Class[0]);
				return ((Double) getBatteryCapacity.invoke(powerProfile, new Object[0]))
						.doubleValue();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return 0.0D;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
				BatteryStatus batteryStatus = new BatteryStatus(intent,
						readBatteryCapacity(context));
				BatteryActivity.this.updateBatteryInfo(batteryStatus);
			}
		}

	};

	public final void updateLevelIcon(int level, boolean isCharging) {
		this.ivPercent.setVisibility(View.VISIBLE);

		// Each 10% band picks its own icon, for example 85 uses the 80–89 icon. Below 10 the icon
		// is hidden but still set.
		if (level == 100) {
			this.ivPercent.setImageDrawable(getResources()
					.getDrawable(2131165423));
		} else if ((level < 100) && (level >= 90)) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165431));
		} else if (level >= 80) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165430));
		} else if (level >= 70) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165429));
		} else if (level >= 60) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165428));
		} else if (level >= 50) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165427));
		} else if (level >= 40) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165426));
		} else if (level >= 30) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165425));
		} else if (level >= 20) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165424));
		} else if (level >= 10) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165422));
		} else {
			this.ivPercent.setVisibility(View.GONE);
			this.ivPercent.setImageDrawable(getResources().getDrawable(2131165422));
		}

		this.tvBatterytext.setText(level + "%");
		this.ivCharge.setVisibility(isCharging ? View.VISIBLE : View.GONE);
	}

	public final String getStatusText(BatteryStatus batteryStatus) {
		// The cases are BatteryManager status values: 2 charging, 3 discharging, 4 not charging
		// and 5 full. Anything else falls back to the default string.
		int status = batteryStatus.getStatus2();
		switch (status) {
		case 2:
			return getString(2131624001);

		case 3:
			return getString(2131624002);

		case 4:
			return getString(2131624004);

		case 5:
			return getString(2131624003);

		}
		return getString(2131623936);
	}

	public final String getPlugText(BatteryStatus batteryStatus) {
		int plugged = batteryStatus.getPlugged();
		// The cases are plug types: 1 AC, 2 USB and 4 wireless. 0 or an unknown type falls through
		// to the default.
		switch (plugged) {
		case 2:
			return getString(2131623999);

		case 4:
			return getString(2131624000);

		case 1:
			return getString(2131623997);

		}
		return getString(2131623998);
	}

	public final String getLevelText(BatteryStatus batteryStatus) {
		return batteryStatus.getLevel() + "%";
	}

	public final String getScaleText(BatteryStatus batteryStatus) {
		// The scale is shown with a % sign as well, even though it is the maximum level value
		// rather than a percentage.
		return batteryStatus.getScale() + "%";
	}

	public final String getVoltageText(BatteryStatus batteryStatus) {
		// Voltage comes in millivolts, so 4200 is shown as "4.20 V".
		return String.format("%.2f V", new Object[] { Double.valueOf(batteryStatus
				.getVoltage() / 1000.0D) });
	}

	public final String getTemperatureText(BatteryStatus batteryStatus) {
		// Temperature is in tenths of a degree, so 315 is shown as "31.5° C".
		return (batteryStatus.getTemperature() / 10.0F) + "° C";
	}

	public final String getTechnologyText(BatteryStatus batteryStatus) {
		return batteryStatus.getTechnology();
	}

	public final String getHealthText(BatteryStatus batteryStatus) {
		int health = batteryStatus.getHealth();
		// The health cases follow BatteryManager's BATTERY_HEALTH values 2 to 7. Other values show
		// the default string.
		switch (health) {
		case 2:
			return getString(2131623993);

		case 3:
			return getString(2131623995);

		case 4:
			return getString(2131623992);

		case 5:
			return getString(2131623994);

		case 6:
			return getString(2131623996);

		case 7:
			return getString(2131623991);

		}
		return getString(2131623936);
	}

	/**
	 * Splits fractional hours, so 2.5 gives 2 hours and 30 minutes. Minutes are truncated, and a
	 * zero minute part is omitted.
	 */
	public final String formatDuration(float hourAndRadix) {
		int hour = (int) hourAndRadix;
		int minutes = (int) ((hourAndRadix - hour) * 60.0F);

		StringBuilder builder = new StringBuilder();
		builder.append(hour);
		builder.append("小时");

		if (minutes > 0) {
			builder.append(minutes);
			builder.append("分钟");
		}

		return builder.toString();
	}

	public final synchronized void updateBatteryInfo(BatteryStatus batteryStatus) {

		this.updateLevelIcon(batteryStatus.getLevel(),
				batteryStatus.getStatus2() == BatteryManager.BATTERY_STATUS_CHARGING);

		this.mStatusView.setText(getStatusText(batteryStatus));
		this.mPlugView.setText(getPlugText(batteryStatus));
		this.mTemperatureView.setText(getTemperatureText(batteryStatus));
		this.mHealthView.setText(getHealthText(batteryStatus));

		this.mLevelView.setText(getLevelText(batteryStatus));
		this.mScaleView.setText(getScaleText(batteryStatus));
		this.mVoltageView.setText(getVoltageText(batteryStatus));
		this.mTechnologyView.setText(getTechnologyText(batteryStatus));

		// formatDuration is given getStatus() here while getStatus2() supplies the charge state.
		// The two getters are different values.
		this.tvBatteryLife.setText(
				"剩余续航时长：" + formatDuration(batteryStatus.getStatus()));

		this.mPhoneTimeView.setText(this.formatDuration(batteryStatus.getRatio400()));
		this.mMovieTimeView.setText(this.formatDuration(batteryStatus.getRatio350()));
		this.mNetTimeView.setText(this.formatDuration(batteryStatus.getRatio320()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131361821);
		ButterKnife.bind(this);

		setTitleText("电池管理");
	}

	@Override
	public void onPause() {
		super.onPause();
		// This pairs with registration in onResume. Unregistering without a matching register
		// throws IllegalArgumentException.
		unregisterReceiver(this.batteryReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
		// BATTERY_CHANGED is sticky, so registering delivers the current state immediately and the
		// views fill in without waiting for a change.
		registerReceiver(this.batteryReceiver, intentFilter);
	}
}

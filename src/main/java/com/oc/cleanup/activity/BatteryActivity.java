/*
 * Shows live battery details while the screen is resumed. A receiver for ACTION_BATTERY_CHANGED
 * builds a BatteryStatus from each broadcast plus a design capacity read by reflection, and
 * updateBatteryInfo turns it into the level icon and text rows. The helper methods each map one
 * BatteryStatus value to display text. Registering in onResume and unregistering in onPause must
 * stay paired.
 */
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

import com.oc.cleanup.R;

import app.cleaner.BatteryStatus;

import java.lang.reflect.Method;

public class BatteryActivity extends BaseActivity {
	@BindView(R.id.iv_percent) ImageView ivPercent;
	@BindView(R.id.iv_charge) ImageView ivCharge;
	@BindView(R.id.tv_batterytext) TextView tvBatterytext;
	@BindView(R.id.tv_cur_batterylife) TextView tvBatteryLife;
	@BindView(R.id.state) TextView mStatusView;
	@BindView(R.id.plug) TextView mPlugView;
	@BindView(R.id.level) TextView mLevelView;
	@BindView(R.id.scale) TextView mScaleView;
	@BindView(R.id.voltage) TextView mVoltageView;
	@BindView(R.id.temperature) TextView mTemperatureView;
	@BindView(R.id.technology) TextView mTechnologyView;
	@BindView(R.id.health) TextView mHealthView;
	@BindView(R.id.phonetime) TextView mPhoneTimeView;
	@BindView(R.id.movietime) TextView mMovieTimeView;
	@BindView(R.id.nettime) TextView mNetTimeView;
	/**
	 * A receiver registered without a handler gets onReceive on the main thread, so it can update
	 * views directly.
	 */
	public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		// Reads the design capacity through the hidden PowerProfile class.
		public final double readBatteryCapacity(Context context) {
			// Any failure, such as the class or method being absent on a device, gives 0.0 instead
			// of an exception.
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
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				BatteryStatus batteryStatus = new BatteryStatus(intent,
						readBatteryCapacity(context));
				BatteryActivity.this.updateBatteryInfo(batteryStatus);
			}
		}

	};

	/**
	 * Picks the icon by the tens band of level, so 100 uses lic_100, 95 uses lic_90 and 42 uses
	 * lic_40. Below 10 the icon is hidden, and the charge mark shows only when isCharging is true.
	 */
	public final void updateLevelIcon(int level, boolean isCharging) {
		this.ivPercent.setVisibility(View.VISIBLE);

		if (level == 100) {
			this.ivPercent.setImageDrawable(getResources()
					.getDrawable(R.drawable.lic_100));
		} else if ((level < 100) && (level >= 90)) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_90));
		} else if (level >= 80) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_80));
		} else if (level >= 70) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_70));
		} else if (level >= 60) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_60));
		} else if (level >= 50) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_50));
		} else if (level >= 40) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_40));
		} else if (level >= 30) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_30));
		} else if (level >= 20) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_20));
		} else if (level >= 10) {
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_10));
		} else {
			this.ivPercent.setVisibility(View.GONE);
			this.ivPercent.setImageDrawable(getResources().getDrawable(R.drawable.lic_10));
		}

		this.tvBatterytext.setText(level + "%");
		this.ivCharge.setVisibility(isCharging ? View.VISIBLE : View.GONE);
	}

	/**
	 * Any status besides the four handled, such as BATTERY_STATUS_UNKNOWN, falls back to
	 * battery_unknown.
	 */
	public final String getStatusText(BatteryStatus batteryStatus) {
		int status = batteryStatus.getStatus();
		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			return getString(R.string.battery_status_charging);

		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			return getString(R.string.battery_status_discharging);

		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			return getString(R.string.battery_status_not_charging);

		case BatteryManager.BATTERY_STATUS_FULL:
			return getString(R.string.battery_status_full);

		}
		return getString(R.string.battery_unknown);
	}

	/**
	 * Unplugged (0) or any other unhandled value reads as battery_plug_none.
	 */
	public final String getPlugText(BatteryStatus batteryStatus) {
		int plugged = batteryStatus.getPlugged();
		switch (plugged) {
		case BatteryManager.BATTERY_PLUGGED_USB:
			return getString(R.string.battery_plug_usb);

		case BatteryManager.BATTERY_PLUGGED_WIRELESS:
			return getString(R.string.battery_plug_wireless);

		case BatteryManager.BATTERY_PLUGGED_AC:
			return getString(R.string.battery_plug_ac);

		}
		return getString(R.string.battery_plug_none);
	}

	public final String getLevelText(BatteryStatus batteryStatus) {
		return batteryStatus.getLevel() + "%";
	}

	public final String getScaleText(BatteryStatus batteryStatus) {
		return batteryStatus.getScale() + "%";
	}

	/**
	 * Divides by 1000 to match the volt label, with two decimals, so 4150 gives "4.15 V"; the
	 * decimal separator follows the default locale.
	 */
	public final String getVoltageText(BatteryStatus batteryStatus) {
		return String.format("%.2f V", new Object[] { Double.valueOf(batteryStatus
				.getVoltage() / 1000.0D) });
	}

	/**
	 * Divides by 10 to match the degree label, so 285 gives "28.5° C".
	 */
	public final String getTemperatureText(BatteryStatus batteryStatus) {
		return (batteryStatus.getTemperature() / 10.0F) + "° C";
	}

	public final String getTechnologyText(BatteryStatus batteryStatus) {
		return batteryStatus.getTechnology();
	}

	/**
	 * Health values other than the six handled fall back to battery_unknown.
	 */
	public final String getHealthText(BatteryStatus batteryStatus) {
		int health = batteryStatus.getHealth();
		switch (health) {
		case BatteryManager.BATTERY_HEALTH_GOOD:
			return getString(R.string.battery_health_good);

		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			return getString(R.string.battery_health_overheat);

		case BatteryManager.BATTERY_HEALTH_DEAD:
			return getString(R.string.battery_health_dead);

		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			return getString(R.string.battery_health_over_voltage);

		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			return getString(R.string.battery_health_unspecified_failure);

		case BatteryManager.BATTERY_HEALTH_COLD:
			return getString(R.string.battery_health_cold);

		}
		return getString(R.string.battery_unknown);
	}

	/**
	 * Truncates both parts. 2.5 gives 2 hours and 30 minutes. 0.01 gives 0 hours and 0.6 minutes,
	 * which truncates to 0, so only the hour count and its suffix are written.
	 */
	public final String formatDuration(float hours) {
		int hour = (int) hours;
		int minutes = (int) ((hours - hour) * 60.0F);

		StringBuilder builder = new StringBuilder();
		builder.append(hour);
		builder.append("小时");

		if (minutes > 0) {
			builder.append(minutes);
			builder.append("分钟");
		}

		return builder.toString();
	}

	/**
	 * Called by the receiver for each broadcast. Charging is judged only by
	 * BATTERY_STATUS_CHARGING, so a full battery on the charger shows no charge mark.
	 */
	public final synchronized void updateBatteryInfo(BatteryStatus batteryStatus) {

		this.updateLevelIcon(batteryStatus.getLevel(),
				batteryStatus.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING);

		this.mStatusView.setText(getStatusText(batteryStatus));
		this.mPlugView.setText(getPlugText(batteryStatus));
		this.mTemperatureView.setText(getTemperatureText(batteryStatus));
		this.mHealthView.setText(getHealthText(batteryStatus));

		this.mLevelView.setText(getLevelText(batteryStatus));
		this.mScaleView.setText(getScaleText(batteryStatus));
		this.mVoltageView.setText(getVoltageText(batteryStatus));
		this.mTechnologyView.setText(getTechnologyText(batteryStatus));

		// Remaining life comes from getRatio250. mPhoneTimeView, mMovieTimeView and mNetTimeView
		// take getRatio400, getRatio350 and getRatio320, all through formatDuration.
		this.tvBatteryLife.setText(
				"剩余续航时长：" + formatDuration(batteryStatus.getRatio250()));

		this.mPhoneTimeView.setText(this.formatDuration(batteryStatus.getRatio400()));
		this.mMovieTimeView.setText(this.formatDuration(batteryStatus.getRatio350()));
		this.mNetTimeView.setText(this.formatDuration(batteryStatus.getRatio320()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery);
		ButterKnife.bind(this);

		setTitleText("电池管理");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must mirror onResume: unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		unregisterReceiver(this.batteryReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
		// at once and the screen fills without waiting for a change.
		registerReceiver(this.batteryReceiver, intentFilter);
	}
}

package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the layout, status bar color and initial data, and may opt into event
 * subscription.
 */
public abstract class BaseActivity extends AppCompatActivity {
	public final String logTag = "BaseActivity >>>>>>>>";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the status bar setup and before initData runs.
		this.setContentView(this.getLayoutId());
		ImmersionBar.with(this)
				.statusBarColor(this.getStatusBarColor())
				.fitsSystemWindows(true)
				.init();
		// Registration runs only when a subclass returns true from isEventBusEnabled.
		if (this.isEventBusEnabled()) {
			EventBus eventBus = EventBus.getDefault();
			// Skipping registration when this instance is already present prevents it from being
			// added twice. A subclass that enables events must declare at least one public
			// @Subscribe method, or onCreate throws.
			if (!eventBus.isRegistered(this)) {
				eventBus.register(this);
			}
		}

		// initData runs last, after any registration has finished.
		this.initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This uses the same flag as onCreate, so an opted-out activity never touches the bus
		// here.
		if (this.isEventBusEnabled()) {
			EventBus eventBus = EventBus.getDefault();
			if (eventBus.isRegistered(this)) {
				eventBus.unregister(this);
			}
		}

	}

	public abstract int getLayoutId();

	public boolean isEventBusEnabled() {
		return false;
	}

	public abstract int getStatusBarColor();

	public abstract void initData();
}

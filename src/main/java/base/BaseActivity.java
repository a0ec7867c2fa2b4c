package base;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;

import i.b.c.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import n.a.a.c;
import n.a.a.e_2;
import n.a.a.o_2;
import n.a.a.p;
import n.a.a.q;

/**
 * Subclasses supply the layout, status bar color and initial data, and may opt into event
 * subscription.
 */
public abstract class BaseActivity extends h_2 {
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
			c eventBus = c.b();
			boolean contains;
			synchronized (eventBus) {
				contains = eventBus.b.containsKey(this);
			}
			// Skipping registration when this instance is already present prevents it from being
			// added twice.
			if (!contains) {
				eventBus = c.b();
				Class<?> subscriberClass = this.getClass();
				p subscriberMethodFinder = eventBus.i;
				Objects.requireNonNull(subscriberMethodFinder);
				// The method list is cached per class, so the hierarchy walk runs once per
				// subscriber class.
				List<o_2> subscriberMethods = p.a_4.get(subscriberClass);
				if (subscriberMethods == null) {
					List<o_2> foundMethods;
					p.a findState = subscriberMethodFinder.c();
					findState.e = subscriberClass;
					findState.f = false;
					findState.g = null;

					// walk up the class hierarchy collecting subscriber methods
					while (findState.e != null) {
						n.a.a.s.a subscriberInfo = findState.g;
						if (subscriberInfo != null && subscriberInfo.c() != null) {
							subscriberInfo = findState.g.c();
							if (findState.e != subscriberInfo.b()) {
								subscriberInfo = null;
							}
						} else {
							subscriberInfo = null;
						}

						findState.g = subscriberInfo;
						if (subscriberInfo != null) {
							for (o_2 subscriberMethod : subscriberInfo.a()) {
								if (findState.a(subscriberMethod.a, subscriberMethod.c)) {
									findState.a.add(subscriberMethod);
								}
							}
						} else {
							subscriberMethodFinder.a(findState);
						}

						findState.c();
					}

					foundMethods = subscriberMethodFinder.b(findState);
					List subscriberMethods2 = foundMethods;
					// A subclass that enables events must declare at least one public @Subscribe
					// method, or onCreate throws.
					if (((ArrayList) foundMethods).isEmpty()) {
						throw new e_2("Subscriber " + subscriberClass + " and its super classes have no public methods with the @Subscribe annotation");
					}

					p.a_4.put(subscriberClass, subscriberMethods2);
					subscriberMethods = subscriberMethods2;
				}

				// Every method is registered while holding the bus lock.
				synchronized (eventBus) {
					Iterator<o_2> methodIterator = subscriberMethods.iterator();

					while (methodIterator.hasNext()) {
						o_2 subscriberMethod = methodIterator.next();
						eventBus.k(this, subscriberMethod);
					}
				}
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
			c eventBus = c.b();
			boolean contains;
			synchronized (eventBus) {
				contains = eventBus.b.containsKey(this);
			}

			if (contains) {
				eventBus = c.b();
				synchronized (eventBus) {
					List<Class<?>> eventTypes = eventBus.b.get(this);
					if (eventTypes != null) {
						Iterator typeIterator = eventTypes.iterator();

						while (typeIterator.hasNext()) {
							Class<?> eventType = (Class) typeIterator.next();
							List<q> subscriptions = eventBus.a_4.get(eventType);
							if (subscriptions != null) {
								int i = 0;

								// Decrementing i and size after a removal keeps the loop on the
								// element that shifted into slot i; for example, removing index 2
								// of 5 rechecks index 2 with size 4.
								for (int size = subscriptions.size(); i < size; ++i) {
									q subscription = (q) subscriptions.get(i);
									if (subscription.a == this) {
										subscription.c = false;
										subscriptions.remove(i);
										--i;
										--size;
									}
								}
							}
						}

						eventBus.b.remove(this);
					} else {
						// A null entry only logs a warning and does not throw.
						eventBus.p.a(Level.WARNING, "Subscriber to unregister was not registered before: " + this.getClass());
					}
				}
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

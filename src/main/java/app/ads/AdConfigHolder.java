/*
 * Abstract base holding one public AdListener field that subclasses share.
 */
package app.ads;

import ad.callback.AdListener;

public abstract class AdConfigHolder {
    public AdListener listener;
}

package request;

import utils.storage.PrefsStore;

import e.h.e.o_2;
import e.h.e.q;
import e.h.e.r;
import e.h.e.t;

public final class RequestBuilder {
	/**
	 * The parameter order is fixed, and every value is written under its own key.
	 */
	public static final r buildRequestParams(String aid, String pkg, int sdk, int ver, boolean vpnOn, String country, String plmn, String simCountryIos, String lang) {
		r params = new r();
		params.h("aid", aid);
		params.h("pkg", pkg);
		params.f("sdk", sdk);
		params.f("ver", ver);
		// The flag is added as a raw element under the bvpn key instead of through the helper
		// setters.
		Boolean boxedVpnOn = vpnOn;
		o_2 vpnElement;
		if (boxedVpnOn == null) {
			vpnElement = q.a;
		} else {
			vpnElement = new t(boxedVpnOn);
		}
		params.a.put("bvpn", vpnElement);
		params.h("country", country);
		params.h("plmn", plmn);
		params.h("simCountryIos", simCountryIos);
		// The timestamp is taken at build time, so each call produces a different value.
		params.f("currentTime", System.currentTimeMillis());
		params.h("lang", lang);
		PrefsStore store = PrefsStore.COMPANION;
		// The stored default is sent when no advertising id was saved.
		String advertisingId = PrefsStore.getInstance().prefs.getString("SP_ADVERTISING_ID", "");
		params.h("adid", advertisingId);
		return params;
	}
}

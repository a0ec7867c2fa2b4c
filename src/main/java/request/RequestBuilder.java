/*
 * Builds the JSON parameter object for a request from the app, device and locale values passed in.
 * It adds the current epoch time in milliseconds and the advertising id stored in PrefsStore.
 */
package request;

import utils.storage.PrefsStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class RequestBuilder {
	public static final JsonObject buildRequestParams(String aid, String pkg, int sdk, int ver, boolean vpnOn, String country, String plmn, String simCountryIos, String lang) {
		JsonObject params = new JsonObject();
		params.addProperty("aid", aid);
		params.addProperty("pkg", pkg);
		params.addProperty("sdk", sdk);
		params.addProperty("ver", ver);
		Boolean boxedVpnOn = vpnOn;
		JsonElement vpnElement;
		// vpnOn is a primitive, so the boxed value is never null and bvpn is always a JSON
		// boolean.
		if (boxedVpnOn == null) {
			vpnElement = JsonNull.INSTANCE;
		} else {
			vpnElement = new JsonPrimitive(boxedVpnOn);
		}
		params.add("bvpn", vpnElement);
		params.addProperty("country", country);
		params.addProperty("plmn", plmn);
		params.addProperty("simCountryIos", simCountryIos);
		params.addProperty("currentTime", System.currentTimeMillis());
		params.addProperty("lang", lang);
		// An absent stored id is sent as an empty string.
		String advertisingId = PrefsStore.getInstance().prefs.getString("SP_ADVERTISING_ID", "");
		params.addProperty("adid", advertisingId);
		return params;
	}
}

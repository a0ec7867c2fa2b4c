/*
 * Headless fragment that runs the VPN consent flow once on creation and then removes itself. A
 * null intent from VpnService.prepare means consent is already held, and the result is delivered
 * at once. Otherwise the system dialog is started with request code 1198, and its result code
 * decides the outcome. The listener must be a VpnHelperHolder, since deliverResult casts it.
 */
package app.vpn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.vpn.VpnHelperHolder;


// Requests the VPN permission through VpnService.prepare() when needed and
// reports a granted permission to the listener's helper.
public class VpnPermissionFragment extends Fragment {

    public interface PermissionListener {}

    public PermissionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained fragment is not recreated on configuration change, so listener survives and
        // onCreate does not start a second dialog.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = VpnService.prepare(requireContext());
        if (intent != null) {
            startActivityForResult(intent, 1198);
        } else {
            // No dialog needed — already granted
            deliverResult(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; any result other than RESULT_OK, including a cancelled
        // dialog, counts as a denial.
        if (requestCode == 1198) {
            if (resultCode == Activity.RESULT_OK) deliverResult(true);
            else deliverResult(false);
        }
    }

    public final void deliverResult(boolean granted) {
        // Only a granted permission is passed on to the helper.
        if (listener != null) {
            VpnHelperHolder holder = (VpnHelperHolder) listener;
            if (granted) {
                holder.service.onPermissionGranted();
            }
        }
        // The fragment removes itself after either outcome; when getFragmentManager returns null
        // because it is not attached, no removal happens.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction tx = fm.beginTransaction();
            tx.remove(this);
            tx.commit();
        }
    }
}

// Stand-in for the IKEv2 engine's profile source: the profiles the bridge queues for the next
// connect, taken in order by CharonVpnService.
package app.vpn.ikev2.profile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileQueue {
    public static final ProfileQueue instance = new ProfileQueue();

    public final List<VpnProfileEntry> profiles = new ArrayList<>();

    public Iterator<VpnProfileEntry> iterator;
}

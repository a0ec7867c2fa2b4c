/*
 * Describes a named ad slot as a list of candidate entries. Each entry records its network,
 * placement, priority and an expiry time that decides whether a cached ad is still usable.
 */
package app.ads;

import java.util.List;

public final class AdSlot {

    public String slotName;
    public List<AdEntry> entries;
    public boolean enabled = true;

    public static final class AdEntry {

        public Object payload;
        public long expiresAt;
        public final String adType;
        public final String placeId;
        public final String platform;
        public final int priority;
        public int closeSize;
        public String adLocation;
        /**
         * A fixed 3,000,000 ms, which is 50 minutes.
         */
        public final int cacheDurationMs;

        public AdEntry(String adType, String placeId, String platform, int priority, int closeSize, String adLocation) {
            this.adType = adType;
            this.placeId = placeId;
            this.platform = platform;
            this.priority = priority;
            this.closeSize = closeSize;
            this.adLocation = adLocation;
            cacheDurationMs = 3000000;
        }

        /**
         * True while the current time has not passed expiresAt. Because expiresAt starts at 0, a
         * new entry reads as expired until the field is set.
         */
        public final boolean isValid() {
            return System.currentTimeMillis() - expiresAt <= 0L;
        }
    }
}

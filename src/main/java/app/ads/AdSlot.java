package app.ads;

import java.util.List;

public final class AdSlot {

    public String slotName;
    public List<AdEntry> entries;
    public boolean enabled = true;

    public static final class AdEntry {

        public Object payload;
        public long expiresAt;
        public final String unitId;
        public final String extra;
        public final String adType;
        public final int priority;
        public int retryCount;
        public String adLocation;
        public final int cacheDurationMs;

        public AdEntry(String unitId, String extra, String adType, int priority, int retryCount, String adLocation) {
            this.unitId = unitId;
            this.extra = extra;
            this.adType = adType;
            this.priority = priority;
            this.retryCount = retryCount;
            this.adLocation = adLocation;
            cacheDurationMs = 3000000;
        }

        public final boolean isValid() {
            return System.currentTimeMillis() - expiresAt <= 0L;
        }
    }
}

/*
 * Computes the VIP expiry from the billing start time plus the plan length and optional trial
 * days, then stores it under SP_END_VIP_TIME.
 */
package app.billing.plan;

import app.billing.BillingManager;
import utils.storage.PrefsStore;

import java.util.Calendar;
import java.util.Date;

public final class VipTimeHelper {

    public static final void setVipEndTime(boolean isYearPlan, boolean shouldAddTrialDays, long billingStartTimeMillis) {
        long durationMillis;
        if (isYearPlan) {
            long currentTimeMillis = System.currentTimeMillis();
            Date date = new Date(currentTimeMillis);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The leap-year choice follows the current year, not the year of
            // billingStartTimeMillis.
            int year = calendar.get(Calendar.YEAR);
            // 366 days in a leap year, 365 days otherwise
            boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            if (isLeapYear) {
                durationMillis = 31622400000L;
            } else {
                durationMillis = 31536000000L;
            }
        } else {
            // 30 days
            durationMillis = 2592000000L;
        }
        if (shouldAddTrialDays) {
            int trialDays;
            if (isYearPlan) {
                // Trial days are parsed from the tier strings; a non-numeric value makes parseInt
                // throw.
                trialDays = Integer.parseInt(BillingManager.tierCode);
            } else {
                trialDays = Integer.parseInt(BillingManager.tierCodeSecondary);
            }
            // The multiplication by 3600L widens the value to long. Example: a monthly plan with 3
            // trial days gives 2592000000 + 259200000 = 2851200000 ms.
            durationMillis += trialDays * 24 * 3600L * 1000L;
        }
        long timeInMillis = durationMillis + billingStartTimeMillis;
        PrefsStore.getInstance().openEditor().putLong("SP_END_VIP_TIME", timeInMillis).apply();
    }
}

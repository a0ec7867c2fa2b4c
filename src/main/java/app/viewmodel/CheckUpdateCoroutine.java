/*
 * Decides whether an update prompt should be shown, as a coroutine body that never suspends and
 * returns Boolean.TRUE or Boolean.FALSE. It compares the installed version code with the
 * SP_UPDATE_VERSION preference and returns false when the installed one is at least as new.
 * Otherwise SP_UPDATE_TYPE picks the rule: 1 always yields true, 0 yields true only while the
 * SP_IS_NORMAL_UPDATE_TODAY flag is set and then clears it, and any other value yields false.
 * invoke builds a fresh instance for the given scope and runs the body at once, while create only
 * builds one.
 */
package app.viewmodel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;
import utils.storage.PrefsStore;
import utils.storage.TimeUtils;

@DebugMetadata(c = "com.free.fastvpnpro.vm.MainViewModel$checkUpdate$2", f = "MainViewModel.kt", l = {}, m = "invokeSuspend")
public final class CheckUpdateCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public CoroutineScope scope;

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Boolean> completion) {
        CheckUpdateCoroutine newCheckUpdateCoroutine = new CheckUpdateCoroutine(completion);
        newCheckUpdateCoroutine.scope = (CoroutineScope) value;
        return newCheckUpdateCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Boolean yes = Boolean.TRUE;
        Boolean no = Boolean.FALSE;
        // Rethrows if the incoming result is a failure, before any preference is read.
        ResultKt.throwOnFailure(result);
        // With no stored value the default is 1, so any installed version code of 1 or more
        // returns false below.
        int spUpdateVersion = PrefsStore.getInstance().prefs.getInt("SP_UPDATE_VERSION", 1);
        String versionMsg = "update ver tag1: " + spUpdateVersion;
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(versionMsg);
        }
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        int packageCode;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.P) {
                // From API 28 on, getLongVersionCode is used, and the cast to int keeps only its
                // low 32 bits.
                packageCode = (int) (sdkInt >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
            } else {
                packageCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            // A failed lookup counts as version 0, which is below the default stored version, so
            // the update rules still apply.
            packageCode = 0;
        }
        String packageMsg = "update ver tag2: " + packageCode;
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(packageMsg);
        }
        // Example: with a stored version of 5, an installed 4 goes on to the type check, while an
        // installed 5 or 6 returns false.
        if (packageCode >= spUpdateVersion) {
            return no;
        }
        int updateType = PrefsStore.getInstance().prefs.getInt("SP_UPDATE_TYPE", -1);
        String typeMsg = "update ver tag3: " + updateType;
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(typeMsg);
        }
        if (updateType == 0) {
            Long startOfDay = TimeUtils.startOfDayMillis();
            PrefsStore prefsStore = PrefsStore.getInstance();
            long currentTimeMillis = System.currentTimeMillis();
            // A missing timestamp defaults to now, which is not before today's start, so the flag
            // is then left unchanged.
            long lastUpdateTime = prefsStore.prefs.getLong("SP_IS_NORMAL_UPDATE_TIME", currentTimeMillis);
            // When the stored time precedes the start of today, the daily flag is set again.
            if (startOfDay - lastUpdateTime > 0L) {
                PrefsStore.getInstance().openEditor().putBoolean("SP_IS_NORMAL_UPDATE_TODAY", true).apply();
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo("update ver tag(4) clear");
                }
            }
            // The flag defaults to true, so a first check with no stored flag returns true.
            // Returning true also clears the flag, so later checks return false until it is set
            // again.
            if (StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_NORMAL_UPDATE_TODAY", true)) {
                PrefsStore.getInstance().openEditor().putBoolean("SP_IS_NORMAL_UPDATE_TODAY", false).apply();
                return yes;
            }
        } else if (updateType == 1) {
            return yes;
        }
        return no;
    }

    public CheckUpdateCoroutine(Continuation completion) {
        // 2 is the arity of the Function2 this lambda implements.
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        CheckUpdateCoroutine newCheckUpdateCoroutine = new CheckUpdateCoroutine(completion);
        newCheckUpdateCoroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) newCheckUpdateCoroutine;
    }
}

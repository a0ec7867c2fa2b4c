/*
 * Writes the current config to internal storage as encrypted JSON. The bean is serialized, encoded
 * as UTF-8, passed through CryptsUtils.encryptData and stored in the private file "cconf.txt".
 * Failures are printed and swallowed, so a failed save ends the coroutine without an exception.
 */
package app.manager;

import android.content.Context;

import com.common.library_base.bean.ConfigBean;
import com.crypts.CryptsUtils;

import utils.storage.AppContextHolder;
import utils.storage.JsonUtils;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import app.util.strings.StringUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 存储到内部存储（文件中）
 */
@DebugMetadata(c = "com.free.fastvpnpro.manager.GlobalConfigManager$saveCfgToLocal$2", f = "GlobalConfigManager.kt", l = {}, m = "invokeSuspend")
public final class SaveCfgToLocal extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ConfigBean config;

    public SaveCfgToLocal(ConfigBean configBean, Continuation continuation) {
        super(2, continuation);
        this.config = configBean;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Each launch gets a new instance that shares the same config reference.
        SaveCfgToLocal saveCfgToLocal = new SaveCfgToLocal(this.config, completion);
        saveCfgToLocal.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) saveCfgToLocal;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        return ((SaveCfgToLocal) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object data) {
        // Held so every path that ends normally, or after a caught error, returns the same Unit.
        Unit unit = Unit.INSTANCE;
        ResultKt.throwOnFailure(data);
        String msg = "GlobalConfigManager -----> " + " saveCfgToLocal(): 保存最新的全局配置到本地";
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(msg);
        }
        byte[] encrypted;
        FileOutputStream out;
        try {
            byte[] bytes = JsonUtils.instance.toJson(this.config).getBytes(Charsets.UTF_8);
            // If serializing or encrypting throws, the outer catch prints it and returns before
            // any file is opened, so the earlier file is left as it was.
            encrypted = CryptsUtils.encryptData(bytes);
            try {
                // Context.MODE_PRIVATE replaces any earlier file contents instead
                // of appending.
                out = AppContextHolder.getContext().openFileOutput("cconf.txt", Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                // When the file cannot be opened the method returns null instead of Unit.
                e.printStackTrace();
                out = null;
            }
            if (out == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return unit;
        }
        try {
            try {
                // A failed write or flush closes the stream, with any close error added as
                // suppressed, then rethrows to the catch below, which prints it.
                out.write(encrypted);
                out.flush();
            } catch (Throwable e) {
                CloseableKt.closeFinally(out, e);
                throw e;
            }
            // Closes the stream after a good write; a failure to close is printed, not thrown.
            CloseableKt.closeFinally(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unit;
    }
}

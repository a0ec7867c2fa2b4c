/*
 * Forwards messages to StringUtils.logInfo only when AppContextHolder.debugEnabled is set.
 */
package utils.storage;

import app.util.strings.StringUtils;

public final class DebugLog {

    public static final void log(String msg) {
        if (AppContextHolder.debugEnabled)
            StringUtils.logInfo(msg);
    }


}

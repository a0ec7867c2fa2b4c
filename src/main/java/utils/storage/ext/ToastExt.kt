package utils.storage.ext

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import utils.storage.AppContextHolder

/** Shows the text as a short toast, on the main thread whichever thread calls it. */
fun String.showToast() {
    Handler(Looper.getMainLooper()).post {
        Toast.makeText(AppContextHolder.getContext(), this, Toast.LENGTH_SHORT).show()
    }
}

/** Shows the string resource as a short toast. */
fun Int.showToastRes() = AppContextHolder.getContext().getString(this).showToast()

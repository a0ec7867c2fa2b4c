/*
 * Exposes an error flag that refreshVpsData sets to true via postValue when the coroutine launched
 * through AppUtils throws.
 */
package app.viewmodel

import app.helpers.AppUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class VpsViewModel : ViewModel() {
    val errorFlag = MutableLiveData<Boolean>()

    fun refreshVpsData() {
        AppUtils.launchInLifecycle(
            this,
            RequestVpsListsCoroutine() as Function2<*, *, *>,
            { _: Throwable ->
                errorFlag.postValue(true)
            }, null, 4)
    }
}

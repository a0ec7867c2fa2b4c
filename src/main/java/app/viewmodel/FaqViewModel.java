package app.viewmodel;

import com.common.library_base.bean.FAQBean;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import java.util.List;

public final class FaqViewModel extends ViewModel {

    /**
     * The field is final, so observers always see the same holder. GenerateDefaultFaq fills it.
     */
    public final MutableLiveData<List<FAQBean>> faqs = new MutableLiveData<>();

    /**
     * Builds the list of the first count entries off the main thread and posts it to faqs.
     */
    public final Job generateDefaultFaq(int count, Context context) {
        return BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new GenerateDefaultFaq(this, count, context, null));
    }
}

package so.ofo.labofo.activities.base;

import android.text.TextUtils;

import com.trello.rxlifecycle2.LifecycleTransformer;

import so.ofo.labofo.BaseActivity;

/**
 * Base of the paged list screens: their requests are bound to the activity lifecycle with
 * bindLifecycle and their errors shown with showError.
 */
public abstract class BaseListActivity extends BaseActivity {

  public <T> LifecycleTransformer<T> bindLifecycle() {
    return bindUntilDestroy();
  }

  public void showError(String message) {
    if (!TextUtils.isEmpty(message)) {
      showToast(message);
    }
  }

  public void initViews() {
  }
}

package so.ofo.labofo;

import android.os.Bundle;

/**
 * A BaseActivity whose app bar always shows the back (up) button.
 */
public abstract class BaseBackActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setBackEnabled(true);
  }
}

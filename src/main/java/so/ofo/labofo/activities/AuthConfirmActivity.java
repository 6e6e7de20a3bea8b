/*
 * Shows a confirmation screen of authorization details. onCreate inflates the layout and hands off
 * to initViews, which looks up each view and wires the close button to finish the screen. It then
 * loads a circle-cropped avatar, sets a bold asset typeface on the title, and fills the phone,
 * name and ID rows from string resources. The two confirm buttons get click listeners whose bodies
 * are empty.
 */
package so.ofo.labofo.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import com.squareup.picasso.Picasso;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;

public class AuthConfirmActivity extends BaseActivity {

  private ImageView avatarView;
  private TextView titleView;
  private TextView idView;
  private TextView telView;
  private TextView nameView;
  private TextView noConfirmButton;
  private TextView confirmButton;
  private ImageView closeButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auth_confirm);
    // initViews must run after setContentView, because findViewById only finds views in the layout
    // that has already been inflated.
    initViews();
  }

  private void initViews() {
    closeButton = (ImageView)findViewById(R.id.iv_close);
    avatarView = (ImageView)findViewById(R.id.iv_alipay_avatar);
    titleView = (TextView)findViewById(R.id.tv_auth_title);
    telView = (TextView)findViewById(R.id.tv_auth_tel);
    nameView = (TextView)findViewById(R.id.tv_auth_name);
    idView = (TextView)findViewById(R.id.tv_auth_id);
    confirmButton = (TextView)findViewById(R.id.tv_auth_confirm);
    noConfirmButton = (TextView)findViewById(R.id.tv_auth_no_confirm);

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });

    // The same default avatar drawable serves as the placeholder while loading and as the fallback
    // on error. fit() scales the image to the view's measured size before the circle crop.
    Picasso.with(getActivity())
        .load("path")
        .placeholder(R.drawable.default_avatar_img)
        .error(R.drawable.default_avatar_img)
        .transform(new CropCircleTransformation())
        .fit()
        .into(avatarView);
    titleView.setTypeface(Typeface.createFromAsset(getAssets(), "dincond_bold.otf"));

    // Each resource string is used as a String.format pattern and given one argument.
    telView.setText(String.format(getString(R.string.auth_my_tel), ""));
    nameView.setText(String.format(getString(R.string.auth_my_name), ""));
    idView.setText(String.format(getString(R.string.auth_my_id), ""));

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

      }
    });

    noConfirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

      }
    });

  }
}

/*
 * Shows a scan help picture in a full-screen window that closes when its outer container is
 * tapped. The picture is loaded from the app's assets with rounded corners.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import so.ofo.labofo.AppBaseActivity;
import so.ofo.labofo.R;

public class FirstScanActivity extends AppBaseActivity {

  private ImageView scanHelpImage;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_first_scan);
    // Stretches the window to fill the screen in both directions once the content is set.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    scanHelpImage = (ImageView)findViewById(R.id.scan_help);
    loadScanHelp();
    // A tap on the outer container closes the screen.
    findViewById(R.id.alert_gross_parent).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
  }

  private void loadScanHelp() {
    // Fixed at 1, so the loaded asset is always scan_help_1.jpg.
    int position = 1;
    Picasso.with(this)
        .load("file:///android_asset/" + "scan_help_" + String.valueOf(position) + ".jpg")
        .transform(new RoundedCornersTransformation(
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()),
            0))
        .into(scanHelpImage);
  }
}

package so.ofo.labofo.views.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * The map's "locate me" button. The map sets its status: 3 once the camera sits on the user's
 * fix, 1 after the user moved the map away; the button shows status 3 as selected.
 */
public class LocationButton extends AppCompatImageButton {

    public static final int STATUS_MOVED = 1;
    public static final int STATUS_LOCATED = 3;

    public interface OnLocationClickListener {
        void onLocationClick(View v);
    }

    private int status = STATUS_MOVED;
    private OnLocationClickListener listener;

    public LocationButton(Context context) {
        this(context, null);
    }

    public LocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocationClick(v);
                }
            }
        });
    }

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        this.listener = listener;
    }

    public void setStatus(int status) {
        this.status = status;
        setSelected(status == STATUS_LOCATED);
    }

    public int getStatus() {
        return status;
    }
}

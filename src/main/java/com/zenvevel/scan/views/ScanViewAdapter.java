/*
 * Hosts an engine-specific scan view declared from XML. The constructor keeps the context and
 * attribute set, and createScanView later builds an MPaasScanView or a ZXingScanView with them and
 * adds it as a child.
 */
package com.zenvevel.scan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenvevel.scan.R;
import com.zenvevel.scan.utils.QrScannerConstants;

public class ScanViewAdapter extends FrameLayout {

    private Context context;
    private AttributeSet attrs;
    private TypedArray typedArray;

    public ScanViewAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ScanViewAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Also stores context and attrs, which createScanView passes on.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        // Styled attributes are obtained once here and returned to the pool; MPaasScanView still receives the reference.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.OfoScanViewAttr);
        typedArray.recycle();
    }

    /**
     * TYPE_MPAAS selects MPaasScanView and any other value selects ZXingScanView. Each call adds
     * another child, so a second call leaves two views.
     */
    public BaseScanView createScanView(int scanType) {
        BaseScanView scanView;
        switch (scanType) {
            case QrScannerConstants.TYPE_MPAAS:
                scanView = new MPaasScanView(context, attrs, typedArray);
                break;
            default:
                scanView = new ZXingScanView(context, attrs);
        }
        addView(scanView);
        return scanView;
    }

}

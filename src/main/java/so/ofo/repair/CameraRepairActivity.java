/*
 * Runs the photo repair screen as the View side of CameraRepairPresenter. Tapping a grid item
 * highlights it and passes its value to the presenter. The take-picture button goes through the
 * presenter, which calls back to launch the system camera, and the returned bitmap comes back to
 * it as JPEG bytes. Submit starts recognition on the io scheduler with results on the main thread.
 * The presenter then picks the outcome: the success page, a manual-report dialog whose confirm
 * reports the labels, or a voice request that stores the labels and opens the voice page.
 */
package so.ofo.repair;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.route.OfoRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import so.ofo.repair.adapter.RepairSelectedAdapter;
import so.ofo.repair.contract.CameraRepairContract;
import so.ofo.repair.dialog.RepairConfirmDialog;
import so.ofo.repair.dialog.RepairSelectBrokenPartsDialog;
import so.ofo.repair.entity.RepairItem;
import so.ofo.repair.entity.SelectableDataWrapper;
import so.ofo.repair.presenter.CameraRepairPresenter;
import so.ofo.repair.router.RouterTable;
import so.ofo.repair.statistic.impl.CameraRepairStatisticsImpl;
import so.ofo.repair.util.ErrorMessageParserImpl;
import so.ofo.repair.widget.LoadingDialog;

/**
 * Photo repair page (/repair/camera-repair): pick the broken part, take a photo with the system
 * camera, submit it for recognition. When the photo is not recognized, the suggested labels are
 * offered in RepairSelectBrokenPartsDialog for a manual report, or a voice report.
 */
@Route(path = RouterTable.CAMERA_REPAIR_PATH)
public class CameraRepairActivity extends RxAppCompatActivity
        implements CameraRepairContract.View, RepairSelectBrokenPartsDialog.DialogOwner {

    public static final String EXTRA_BIKE_ID = "extra_bike_id";
    public static final String EXTRA_ORDER_NUM = "extra_order_num";
    /**
     * Tags the camera intent, so onActivityResult ignores results from other requests.
     */
    private static final int REQUEST_TAKE_PICTURE = 0x101;

    private CameraRepairContract.Presenter presenter;
    private RepairSelectedAdapter adapter;
    private ImageView previewView;
    private View submitView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_camera_activity);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_repair_items);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Starts empty; showSelectedRepairView later refills this same list in place.
        adapter = new RepairSelectedAdapter(new ArrayList<SelectableDataWrapper<RepairItem>>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The position indexes the adapter's own data list, the one showSelectedRepairView
                // fills.
                adapter.setSelectedPosition(position);
                presenter.selectRepairItem(adapter.getData().get(position).value);
            }
        });
        recyclerView.setAdapter(adapter);
        previewView = (ImageView) findViewById(R.id.iv_repair_preview);
        submitView = findViewById(R.id.tv_repair_submit);
        // Stays disabled until showPreviewPhotoView shows a photo.
        submitView.setEnabled(false);
        findViewById(R.id.tv_repair_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.takePicture();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recognition runs on the io scheduler and its results come back on the main
                // thread, where the view callbacks touch widgets.
                presenter.recognizeRepairItems(Schedulers.io(), AndroidSchedulers.mainThread());
            }
        });

        String bikeId = getIntent().getStringExtra(EXTRA_BIKE_ID);
        // A missing bike id becomes an empty string, so the presenter never receives null.
        setPresenter(new CameraRepairPresenter(this, new CameraRepairStatisticsImpl(),
                bikeId == null ? "" : bikeId, new TicketRepoFactory().createDataSource(),
                new ErrorMessageParserImpl()));
        presenter.start();
    }

    private void openCamera() {
        // No EXTRA_OUTPUT is set, so the camera app returns only the small bitmap that
        // onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, another request code or missing extras send nothing to the
        // presenter.
        if (requestCode == REQUEST_TAKE_PICTURE && resultCode == RESULT_OK && data != null
                && data.getExtras() != null) {
            // The camera app returns its thumbnail in the "data" extra; the presenter takes JPEG bytes.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The bitmap is compressed at quality 100 into an in-memory buffer.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                presenter.submitPhoto(out.toByteArray());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter releases the camera before the activity's own teardown runs.
        presenter.releaseCamera();
        super.onDestroy();
    }

    // CameraRepairContract.View

    @Override
    public void showPreviewPhotoView(Bitmap previewBitmap) {
        previewView.setImageBitmap(previewBitmap);
        submitView.setEnabled(true);
    }

    @Override
    public void showSelectedRepairView(List<RepairItem> repairItems) {
        // The adapter's existing list is cleared and refilled rather than replaced, so click
        // positions still index the data on screen. Every item starts unselected.
        List<SelectableDataWrapper<RepairItem>> data = adapter.getData();
        data.clear();
        for (RepairItem item : repairItems) {
            data.add(new SelectableDataWrapper<>(item, false));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRetakePictureView() {
        openCamera();
    }

    @Override
    public void showSuccessView() {
        // Opens the success result with no response and no location tracking, then finishes so
        // Back does not return here.
        startActivity(RepairResultActivity.newIntent(this, null, true, false));
        finish();
    }

    @Override
    public void showManualReportView(List<String> repairItems) {
        // The labels are copied into a new list, and null becomes an empty list, so the dialog
        // always receives a list.
        RepairSelectBrokenPartsDialog.newInstance(repairItems == null
                ? new ArrayList<String>() : new ArrayList<>(repairItems))
                .show(getSupportFragmentManager(), this);
    }

    @Override
    public void showManualReportSuccessView() {
        RepairConfirmDialog dialog = RepairConfirmDialog.newInstance();
        dialog.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to whichever activity started this page.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void showTakePictureView() {
        openCamera();
    }

    @Override
    public void showNetworkErrorView(String errorMessage) {
        ToastManager.show(errorMessage);
    }

    @Override
    public void showLoadingView() {
        // The loading dialog is created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
        }
        loadingDialog.showLoading(getSupportFragmentManager());
    }

    @Override
    public void hideLoadingView() {
        // It is dismissed only while attached. dismissAllowingStateLoss avoids the exception a
        // plain dismiss throws after state has been saved.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastManager.show(msg);
    }

    @Override
    public void showToast(@StringRes int msgRes) {
        ToastManager.show(msgRes);
    }

    @Override
    public void setPresenter(CameraRepairContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    // RepairSelectBrokenPartsDialog.DialogOwner

    @Override
    public void onClose() {
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onConfirm(Set<String> tags) {
        // The picked labels are reported on the io scheduler, and the outcome comes back on the
        // main thread.
        presenter.reportManuallyAsync(tags, Schedulers.io(), AndroidSchedulers.mainThread());
    }

    @Override
    public void onVoiceRequest(Set<String> tags) {
        // The voice page reads the picked labels from the shared ticket repository.
        presenter.reportManually(tags);
        // This page is not finished, so it stays under the voice page in the back stack.
        OfoRouter.getInstance().route(RouterTable.AUDIO_RECORD_REPAIR).navigate(this);
    }
}

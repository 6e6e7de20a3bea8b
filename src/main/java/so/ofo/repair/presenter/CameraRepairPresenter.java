/*
 * Drives the camera repair-report flow. It loads the repair items, records the chosen item, and
 * opens the camera on the first selection. A captured JPEG is decoded into a preview bitmap, which
 * is uploaded for recognition. A positive audit shows success; otherwise the returned labels are
 * stored and a manual report is offered, whose submission sends the selected labels as JSON. The
 * data source carries state between steps (description, repair item, tags, selected tags), and
 * previewBitmap carries the photo from submitPhoto to recognizeRepairItems.
 */
package so.ofo.repair.presenter;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;

import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Set;

import so.ofo.repair.contract.CameraRepairContract;
import so.ofo.repair.data.Ticket;
import so.ofo.repair.data.TicketDataSource;
import so.ofo.repair.entity.BIRepairResponse;
import so.ofo.repair.entity.CameraRepairResponse;
import so.ofo.repair.entity.RepairItem;
import so.ofo.repair.entity.SupplementaryReasons;
import so.ofo.repair.statistic.CameraRepairStatistics;
import so.ofo.repair.util.ErrorMessageParser;
import so.ofo.repair.util.RepairCompressHelper;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class CameraRepairPresenter implements CameraRepairContract.Presenter {

    private CameraRepairContract.View view;
    private CameraRepairStatistics statistics;
    private TicketDataSource dataSource;

    /**
     * Turns upload and manual-report errors into text for the network error view; loading repair
     * items uses ErrorMessageFactory instead.
     */
    private ErrorMessageParser errorParser;

    /**
     * Holds the item-load, upload and manual-report subscriptions. releaseCamera disposes them
     * permanently, so any of these started afterwards are cancelled at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Latest decoded photo, set by submitPhoto and read by recognizeRepairItems. Recognizing
     * before a photo is decoded passes null to createPhotoTicket.
     */
    private Bitmap previewBitmap;
    /**
     * Ensures the camera view opens only on the first item selection; later selections only change
     * the stored item.
     */
    private boolean hasTakenPicture = false;

    public CameraRepairPresenter(
            CameraRepairContract.View view,
            CameraRepairStatistics statistics,
            String bikeId,
            TicketDataSource dataSource,
            ErrorMessageParser errorParser) {
        this.errorParser = errorParser;
        this.view = view;
        this.dataSource = dataSource;
        // The bike id becomes the data source's description at construction, before any request is
        // made.
        dataSource.setDescription(bikeId);
        this.statistics = statistics;
    }

    @Override
    public void start() {
        // No scheduler is applied here, so the request runs and delivers on whatever threads
        // getRepairItems itself uses.
        dataSource.getRepairItems()
                .subscribe(new SingleObserver<List<RepairItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<RepairItem> repairItems) {
                        onRepairItemsLoaded(repairItems);
                    }

                    private void onRepairItemsLoaded(List<RepairItem> repairItems) {
                        view.showSelectedRepairView(repairItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        String errorMessage = ErrorMessageFactory.create(e);
                        view.showNetworkErrorView(errorMessage);
                    }
                });
    }

    @Override
    public void selectRepairItem(RepairItem item) {
        dataSource.setRepairItem(item);
        if (!hasTakenPicture) {
            // 打开摄像头
            view.showTakePictureView();
            hasTakenPicture = true;
        }
        // Counted on every selection, including those that do not open the camera.
        statistics.onPhotoView();
    }

    @Override
    public void takePicture() {
        // 先回收原先的图片
        if (previewBitmap != null) {
            // The old bitmap is recycled, but the field still points at it until submitPhoto
            // replaces it. It must not be drawn or uploaded in between.
            previewBitmap.recycle();
        }

        // to show the picture-take view
        view.showRetakePictureView();
        statistics.onPhotoClick();
    }

    @Override
    public void submitPhoto(byte[] jpegData) {
        // Decoding and scaling run on io and the bitmap is delivered on the main thread, composed
        // with the view's destroy event.
        RepairCompressHelper.getInstance().decodeScaledBitmap(jpegData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        super.onSuccess(bitmap);
                        previewBitmap = bitmap;
                        view.showPreviewPhotoView(previewBitmap);
                    }
                });
    }

    @Override
    public void recognizeRepairItems(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        // Loading is shown before the ticket is built; both onSuccess and onError hide it again.
        view.showLoadingView();

        final Ticket ticket = Ticket.createPhotoTicket(previewBitmap, dataSource.getRepairItem());

        dataSource.uploadPhoto(ticket)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new SingleObserver<CameraRepairResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(CameraRepairResponse cameraRepairResponse) {
                        onRecognitionResult(cameraRepairResponse);
                    }

                    private void onRecognitionResult(CameraRepairResponse cameraRepairResponse) {
                        view.hideLoadingView();
                        // true ends at the success view. false saves the labels so that getTags,
                        // which the audio screen's loadSuggestedTags uses, can return them, and
                        // shows them for manual choice.
                        if (cameraRepairResponse.auditResult) {
                            // 识别成功
                            view.showSuccessView();
                        } else {
                            // 识别失败
                            dataSource.setTags(cameraRepairResponse.labels);
                            view.showManualReportView(cameraRepairResponse.labels);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadingView();
                        // 展示失败页面
                        String errorMessage = errorParser.parseErrorMessage(e);
                        view.showNetworkErrorView(errorMessage);
                    }
                });
    }

    @Override
    public void releaseCamera() {
        disposables.dispose();
    }

    /**
     * 手动上报
     */
    @Override
    public void reportManuallyAsync(
            Set<String> tags,
            Scheduler subscribeScheduler,
            Scheduler observeScheduler) {
        // 圈选的标签信息
        dataSource.setSelectedTags(tags);

        view.showLoadingView();

        // The description is the tags joined with a trailing space each, so {a, b} gives "a b ".
        // The labels field holds the same set.
        SupplementaryReasons sp = new SupplementaryReasons();
        sp.labels = tags;
        sp.description = joinLabels(tags);
        Gson gson = new Gson();
        final String jsonTags = gson.toJson(sp);

        final Ticket ticket = Ticket.createTextTicket(jsonTags, dataSource.getRepairItem());

        dataSource.submitBIRepair(ticket)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new SingleObserver<BIRepairResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(BIRepairResponse biRepairResponse) {
                        onManualReportSuccess(biRepairResponse);
                    }


                    private void onManualReportSuccess(BIRepairResponse biRepairResponse) {
                        view.hideLoadingView();
                        view.showManualReportSuccessView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadingView();
                        String errorMessage = errorParser.parseErrorMessage(e);
                        view.showNetworkErrorView(errorMessage);
                    }
                });
    }

    @Override
    public void reportManually(Set<String> tags) {
        // 圈选的标签信息
        dataSource.setSelectedTags(tags);
    }

    /**
     * Uses the set's own iteration order. An empty set yields an empty string, and a null set
     * throws NullPointerException.
     */
    private String joinLabels(Set<String> tags) {
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) {
            sb.append(tag).append(" ");
        }
        return sb.toString();
    }

}

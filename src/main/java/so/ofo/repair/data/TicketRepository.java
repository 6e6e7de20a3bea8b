/*
 * Keeps one repair report's state in memory and turns it into two multipart uploads. uploadPhoto
 * compresses the ticket's photo to JPEG, sends it with the stored description, the ticket's repair
 * title and the cached location, and saves the returned url. submitBIRepair then sends that url
 * with the description, the ticket content, the stored repair item's title, the location and an
 * optional voice file. So uploadPhoto must succeed before submitBIRepair, and setDescription and
 * setRepairItem must be called before subscribing. Tags and selected tags are only stored and
 * handed back wrapped in a Single.
 */
package so.ofo.repair.data;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.LogUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import so.ofo.repair.R;
import so.ofo.repair.api.RepairHttpService;
import so.ofo.repair.entity.BIRepairResponse;
import so.ofo.repair.entity.CameraRepairResponse;
import so.ofo.repair.entity.RepairItem;

public class TicketRepository implements TicketDataSource {
    private RepairItem repairItem;
    /**
     * Set only by a successful uploadPhoto and read by submitBIRepair as the file url; null until
     * then.
     */
    private String photoUrl;
    /**
     * Held by reference exactly as given to setSelectedTags, with no copy made.
     */
    private Set<String> selectedTags;
    private List<String> tags;
    private String description;

    /**
     * Gives every field except photoUrl a starting value, so an unset description goes out as an
     * empty string.
     */
    public TicketRepository() {
        this.repairItem = RepairItem.create();
        this.selectedTags = new HashSet<>();
        this.tags = new ArrayList<>();
        this.description = "";
    }

    @Override
    public Single<CameraRepairResponse> uploadPhoto(final Ticket ticket) {
        // Wrapping the ticket in Single.just and flatMap delays building the request until
        // subscription. Compression and the location and description reads therefore happen at
        // that moment, on the subscribing thread.
        return Single.just(ticket)
                .flatMap(new Function<Ticket, SingleSource<CameraRepairResponse>>() {
                    @Override
                    public SingleSource<CameraRepairResponse> apply(Ticket ticket) throws Exception {
                        return buildUploadRequest(ticket);
                    }

                    private SingleSource<CameraRepairResponse> buildUploadRequest(Ticket ticket) {
                        // Requires a ticket from createPhotoTicket, since the other factories
                        // leave the photo null.
                        byte[] photoData = compressBitmap(ticket.getPhoto());

                        CommonPosition position = LocationCache.getInstance().getPosition();

                        // With no cached position both coordinates fall back to 0F, which is sent
                        // as the string "0.0".
                        float latitude = position == null ? 0F : position.getLatitude();
                        float longitude = position == null ? 0F : position.getLongitude();

                        // The description comes from this repository, while the repair id is the
                        // title of the ticket's own item; submitBIRepair uses the stored item
                        // instead.
                        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), TicketRepository.this.description);
                        RequestBody repairId = RequestBody.create(MediaType.parse("multipart/form-data"), ticket.getRepairItem().getTitle());
                        RequestBody latitudeBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(latitude));
                        RequestBody longitudeBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(longitude));
                        // The image goes in a part named repairFile, uses repairFile as its file
                        // name too, and is typed image/jpeg.
                        MultipartBody.Part file = MultipartBody.Part.createFormData("repairFile", "repairFile",
                                RequestBody.create(MediaType.parse("image/jpeg"), photoData));

                        // remember the uploaded photo url for the later repair submission
                        return RepairHttpService.getApi()
                                .uploadRepairFile(description, repairId, latitudeBody, longitudeBody, file)
                                .compose(new SingleRequestTransform<CameraRepairResponse>())
                                .doOnSuccess(new Consumer<CameraRepairResponse>() {
                                    @Override
                                    public void accept(CameraRepairResponse cameraRepairResponse) throws Exception {
                                        // Runs only on success, so a failed upload leaves any
                                        // earlier url in place.
                                        photoUrl = cameraRepairResponse.url;
                                    }
                                });
                    }
                });
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory. The bytes are copied out before
     * closing, so a close failure is only logged.
     */
    private byte[] compressBitmap(Bitmap photo) {
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, blob);
        final byte[] photoData = blob.toByteArray();
        try {
            blob.close();
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
        return photoData;
    }

    @Override
    public void setRepairItem(RepairItem repairItem) {
        this.repairItem = repairItem;
    }

    @Override
    public RepairItem getRepairItem() {
        return this.repairItem;
    }

    @Override
    public Single<List<RepairItem>> getRepairItems() {
        // Builds a fixed list of eight items locally, with no network call. When an item is
        // chosen, its title is the value the uploads send as the repair id.
        List<RepairItem> repairItems = new ArrayList<>();

        repairItems.add(RepairItem.builder().setTitle("brake").setSubtitle("刹车").setIconRes(R.drawable.repair_brake).build());
        repairItems.add(RepairItem.builder().setTitle("handlebars").setSubtitle("车把").setIconRes(R.drawable.repair_handlebars).build());
        repairItems.add(RepairItem.builder().setTitle("flat").setSubtitle("轮胎").setIconRes(R.drawable.repair_tyre).build());
        repairItems.add(RepairItem.builder().setTitle("chain").setSubtitle("链条").setIconRes(R.drawable.repair_chain).build());
        repairItems.add(RepairItem.builder().setTitle("saddle").setSubtitle("车座").setIconRes(R.drawable.repair_seating_washer).build());
        repairItems.add(RepairItem.builder().setTitle("lock").setSubtitle("车锁").setIconRes(R.drawable.repair_lock).build());
        repairItems.add(RepairItem.builder().setTitle("pedal").setSubtitle("踏板").setIconRes(R.drawable.repair_pedal).build());
        repairItems.add(RepairItem.builder().setTitle("other").setSubtitle("其他").setIconRes(R.drawable.repair_others).build());

        return Single.just(repairItems);
    }

    /**
     * 提交单车报修：描述、内容、报修类目、位置、图片url 及可选的语音文件
     *
     * @param ticket 报修内容
     * @return 报修信息
     */
    @Override
    public Single<BIRepairResponse> submitBIRepair(final Ticket ticket) {
        // Uses the same deferral as uploadPhoto: the request, including the photo url, is built at
        // subscription, so uploadPhoto must have succeeded by then.
        return Single.just(ticket)
                .flatMap(new Function<Ticket, Single<? extends BIRepairResponse>>() {
                    @Override
                    public Single<? extends BIRepairResponse> apply(Ticket ticket) throws Exception {
                        return buildBIRepairRequest(ticket);
                    }

                    private Single<BIRepairResponse> buildBIRepairRequest(Ticket ticket) {
                        MediaType mediaType = MediaType.parse("multipart/form-data");
                        RequestBody description = RequestBody.create(mediaType, TicketRepository.this.description);
                        RequestBody content = RequestBody.create(mediaType, ticket.getContent());
                        RequestBody repairFileUrl = RequestBody.create(mediaType, getPhotoUrl());
                        // The repair id comes from the stored repairItem, not the ticket, so
                        // setRepairItem decides the category sent here.
                        RequestBody repairId = RequestBody.create(mediaType, getRepairItem().getTitle());

                        CommonPosition position = LocationCache.getInstance().getPosition();

                        float latitude = position == null ? 0F : position.getLatitude();
                        float longitude = position == null ? 0F : position.getLongitude();

                        RequestBody latitudeBody = RequestBody.create(mediaType, String.valueOf(latitude));
                        RequestBody longitudeBody = RequestBody.create(mediaType, String.valueOf(longitude));

                        MultipartBody.Part file = null;
                        // The voice part is added only when the ticket has a non-empty voice path,
                        // as createVoiceTicket provides; otherwise file stays null and is passed
                        // as null to the API.
                        if (!TextUtils.isEmpty(ticket.getVoicePath())) {
                            File voiceFile = new File(ticket.getVoicePath());
                            RequestBody voiceBody = RequestBody.create(MediaType.parse(getMimeType(ticket.getVoicePath())), voiceFile);
                            file = MultipartBody.Part.createFormData("voiceFile", voiceFile.getName(), voiceBody);
                        }
                        return RepairHttpService.getApi()
                                .uploadBIRepairFile(description, content, repairId, latitudeBody, longitudeBody, repairFileUrl, file).compose(new SingleRequestTransform<BIRepairResponse>());
                    }
                });
    }

    @Override
    public void setSelectedTags(@NonNull Set<String> selectedTags) {
        this.selectedTags = selectedTags;
    }

    /**
     * Like setSelectedTags, this keeps the caller's list, so later edits to it show through
     * getTags.
     */
    @Override
    public void setTags(@NonNull List<String> tags) {
        this.tags = tags;
    }

    @Override
    public Single<Set<String>> getSelectedTags() {
        return Single.just(selectedTags);
    }

    @Override
    public Single<List<String>> getTags() {
        return Single.just(tags);
    }

    /**
     * Affects any upload built after this call, including one already returned but not yet
     * subscribed, because both requests read the field when built.
     */
    @Override
    public void setDescription(@NonNull String description) {
        this.description = description;
    }

    private String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Looks up a MIME type from the path's extension through MimeTypeMap; an extension the map
     * does not know yields null.
     */
    private static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}

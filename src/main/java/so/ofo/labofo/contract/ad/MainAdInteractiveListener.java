/*
 * Callbacks to show map video or image ads, stop or close the video, and ask whether it is
 * playing.
 */
package so.ofo.labofo.contract.ad;

public interface MainAdInteractiveListener {

    void showMapAdVideo(String videoUrl, String coverImageUrl, String clickUrl);

    void showMapAdImage(String clickUrl);

    void closeVideoNoAnimation();

    void stopVideo();

    boolean isVideoPlaying();
}

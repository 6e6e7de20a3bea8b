package so.ofo.labofo.api;

import com.zenvevel.pandora.model.Base;

/**
 * Listeners of the legacy request layer (ApiRequester.Call), all run on the main thread.
 */
public final class ApiCallbacks {

    private ApiCallbacks() {
    }

    /** The server answered with errorCode 200. */
    public interface SuccessCallback<T extends Base> {
        void onSuccess(WrappedResponse<T> response);
    }

    /** The server answered but refused the request (errorCode other than 200). */
    public interface FailedResponseListener<T extends Base> {
        void onFailedResponse(WrappedResponse<T> response);
    }

    /** The call has ended; the result says how. */
    public interface CompleteListener<T extends Base> {
        void onComplete(Result<T> result);
    }

    /** How a call ended: Success, FailedResponse (a refused request) or Error (no answer). */
    public abstract static class Result<T extends Base> {

        public static class Success<T extends Base> extends Result<T> {
            public final WrappedResponse<T> response;

            public Success(WrappedResponse<T> response) {
                this.response = response;
            }
        }

        public static class FailedResponse<T extends Base> extends Result<T> {
            public final WrappedResponse<T> response;

            public FailedResponse(WrappedResponse<T> response) {
                this.response = response;
            }
        }

        public static class Error<T extends Base> extends Result<T> {
            public final Throwable error;

            public Error(Throwable error) {
                this.error = error;
            }
        }
    }
}

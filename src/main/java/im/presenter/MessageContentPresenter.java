/*
 * Loads a paged message list for the ImMessageContentContract.View2 view, choosing the server call
 * by the content type given at construction: "buytip" calls AresService.populartity, and anything
 * else calls commentList. loadContent moves the page counter (back to 1 on REFRESH, up one
 * otherwise), then requestPage sends that page with pageSize 20, and its callback reads the same
 * counter and the LoadWhat it started with. Results reach the view through showCount codes (0
 * before a first response, 1 with data, 2 for an empty refresh, -1 on failure), through
 * appendComments on refresh or showComments on load more, and through showEmpty when a page comes
 * back shorter than pageSize.
 */
package im.presenter;

import android.content.Context;

import com.jalnelix.android.lib.mvp.base.MvpBasePresenter;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.model.AbsMsgResponse;
import com.jalnelix.android.wdb.im.thor.model.BasePageRequest;
import com.jalnelix.android.wdb.im.thor.model.MsgBuytipsResponse;
import com.jalnelix.android.wdb.im.thor.model.MsgCommentsResponse;
import com.jalnelix.android.wdb.im.ui.view.ImMessageContentContract;

public class MessageContentPresenter extends MvpBasePresenter<ImMessageContentContract.View2> implements ImMessageContentContract.Presenter {

    /**
     * Last response of either kind, null included; it is read only to decide whether a refresh
     * shows count 0.
     */
    private AbsMsgResponse currentResponse;
    /**
     * Sent as the request limit, and also the size below which a returned page is taken as the
     * last one.
     */
    private int pageSize = 20;
    /**
     * 1-based; set or bumped in loadContent before each request and stepped back after a failed
     * LOAD_MORE.
     */
    private int page = 1;
    private Context context;
    private final String contentType;

    public MessageContentPresenter(Context context, String type) {
        this.context = context;
        this.contentType = type;
    }

    /**
     * what must not be null, because the later what.equals call would throw. The page number
     * changes before the request and is not restored on early return.
     */
    public void loadContent(ImMessageContentContract.LoadWhat what) {
        // Any value other than REFRESH counts as a next-page load; e.g. page 1 after a refresh
        // becomes 2 on the next pull-up.
        if (ImMessageContentContract.LoadWhat.REFRESH.equals(what)) {
            page = 1;
        } else {
            page++;
        }
        if (what.equals(ImMessageContentContract.LoadWhat.REFRESH)) {
            // A refresh with no view or context returns without a request, leaving page at 1.
            if (getView() == null || this.context == null) {
                return;
            }
            // showCount(0) is sent only while no response has been stored yet, which covers the
            // very first load.
            if (this.currentResponse == null) {
                getView().showCount(0);
            }
            this.requestPage(what);
        } else if (getView() != null) {
            if (this.context == null) {
                return;
            }
            this.requestPage(what);
        }
    }

    private void requestPage(final ImMessageContentContract.LoadWhat what) {
        BasePageRequest param = new BasePageRequest();
        param.setPage(this.page);
        param.setLimit(this.pageSize);
        // The two branches differ only in the service method, the response type and the list field
        // read; their handling is the same.
        if ("buytip".equals(this.contentType)) {
            AresService service = ThorManager.getInstance().getService(AresService.class);
            service.populartity(param, new ThorCallback<MsgBuytipsResponse>() {
                public void onSuccess(ThorStatus status, MsgBuytipsResponse data) {
                    this.handleResponse(status, data);
                }

                public void handleResponse(ThorStatus status, MsgBuytipsResponse response) {
                    // Stored before the view check, so the response is kept even when the view has
                    // been detached.
                    MessageContentPresenter.this.currentResponse = response;
                    if (MessageContentPresenter.this.getView() == null) {
                        return;
                    }
                    // On refresh, a non-empty page is appended with showCount(1) and an empty or
                    // null one gives showCount(2); either way hideLoading runs afterwards.
                    if (what.equals(ImMessageContentContract.LoadWhat.REFRESH)) {
                        if (response != null && response.myPopulartityList != null && response.myPopulartityList.size() != 0) {
                            MessageContentPresenter.this.getView().appendComments(response.myPopulartityList);
                            MessageContentPresenter.this.getView().showCount(1);
                            MessageContentPresenter.this.getView().showLoading();
                            // E.g. a first page of 12 items with pageSize 20 is the only page, so
                            // showEmpty marks the end right away.
                            if (response.myPopulartityList.size() < MessageContentPresenter.this.pageSize) {
                                MessageContentPresenter.this.getView().showEmpty();
                            }
                        } else {
                            MessageContentPresenter.this.getView().showCount(2);
                        }

                        MessageContentPresenter.this.getView().hideLoading();
                    } else if (response != null && response.myPopulartityList != null && response.myPopulartityList.size() != 0) {
                        MessageContentPresenter.this.getView().showComments(response.myPopulartityList);
                        MessageContentPresenter.this.getView().showCount(1);
                        MessageContentPresenter.this.getView().showLoading();
                        MessageContentPresenter.this.getView().hideLoading();
                        // A short page is the last one: its items are shown, then the end.
                        if (response.myPopulartityList.size() < MessageContentPresenter.this.pageSize) {
                            MessageContentPresenter.this.getView().showEmpty();
                        }
                    } else {
                        MessageContentPresenter.this.getView().showEmpty();
                    }

                }

                // On failure the view gets showCount(-1).
                public void onFailure(ThorException exception) {
                    // A failed pull-up asks for the same page next time.
                    if (ImMessageContentContract.LoadWhat.LOAD_MORE.equals(what)) {
                        // E.g. page 3 fails and drops back to 2, so the next pull-up increments it
                        // to 3 again; a failed REFRESH keeps page at 1.
                        page--;
                    }
                    if (MessageContentPresenter.this.getView() != null) {
                        MessageContentPresenter.this.getView().showCount(-1);
                    }

                }
            });
        } else {
            AresService service = ThorManager.getInstance().getService(AresService.class);
            service.commentList(param, new ThorCallback<MsgCommentsResponse>() {
                public void onSuccess(ThorStatus status, MsgCommentsResponse data) {
                    this.handleResponse(status, data);
                }

                public void handleResponse(ThorStatus status, MsgCommentsResponse response) {
                    // Same handling as the buytip branch, reading messageList instead of
                    // myPopulartityList.
                    MessageContentPresenter.this.currentResponse = response;
                    if (MessageContentPresenter.this.getView() == null) {
                        return;
                    }
                    if (what.equals(ImMessageContentContract.LoadWhat.REFRESH)) {
                        if (response != null && response.messageList != null && response.messageList.size() != 0) {
                            MessageContentPresenter.this.getView().appendComments(response.messageList);
                            MessageContentPresenter.this.getView().showCount(1);
                            MessageContentPresenter.this.getView().showLoading();
                            if (response.messageList.size() < MessageContentPresenter.this.pageSize) {
                                MessageContentPresenter.this.getView().showEmpty();
                            }
                        } else {
                            MessageContentPresenter.this.getView().showCount(2);
                        }

                        MessageContentPresenter.this.getView().hideLoading();
                    } else if (response != null && response.messageList != null && response.messageList.size() != 0) {
                        MessageContentPresenter.this.getView().showComments(response.messageList);
                        MessageContentPresenter.this.getView().showCount(1);
                        MessageContentPresenter.this.getView().showLoading();
                        MessageContentPresenter.this.getView().hideLoading();
                        // A short page is the last one: its items are shown, then the end.
                        if (response.messageList.size() < MessageContentPresenter.this.pageSize) {
                            MessageContentPresenter.this.getView().showEmpty();
                        }
                    } else {
                        MessageContentPresenter.this.getView().showEmpty();
                    }

                }

                // Same failure handling as the buytip branch.
                public void onFailure(ThorException exception) {
                    // A failed pull-up asks for the same page next time.
                    if (ImMessageContentContract.LoadWhat.LOAD_MORE.equals(what)) {
                        page--;
                    }
                    if (MessageContentPresenter.this.getView() != null) {
                        MessageContentPresenter.this.getView().showCount(-1);
                    }

                }
            });
        }

    }
}

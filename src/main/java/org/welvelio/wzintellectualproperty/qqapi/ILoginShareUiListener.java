/*
 * Maps each QQ share callback to one result code and posts it as an empty message to the static
 * handler in ShareUtils: complete becomes success, error becomes denied and cancel becomes cancel.
 */
package org.welvelio.wzintellectualproperty.qqapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.welvelio.wzintellectualproperty.webutil.ShareUtils;

/**
 * QQ 分享结果，转给 ShareUtils.sharHandler
 */
public class ILoginShareUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
        sendResult(ShareUtils.SHARE_SUCCESS);
    }

    @Override
    public void onError(UiError uiError) {
        sendResult(ShareUtils.SHARE_DENIED);
    }

    @Override
    public void onCancel() {
        sendResult(ShareUtils.SHARE_CANCEL);
    }

    /**
     * A null static handler means the result is dropped without error.
     */
    private void sendResult(int result) {
        if (ShareUtils.sharHandler != null) {
            ShareUtils.sharHandler.sendEmptyMessage(result);
        }
    }
}

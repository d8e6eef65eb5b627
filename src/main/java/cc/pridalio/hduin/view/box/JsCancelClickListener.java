/*
 * Negative-button handler for the JavaScript confirm dialog. It cancels the pending JsResult, so
 * the page's confirm() gets false.
 */
package cc.pridalio.hduin.view.box;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog1, int which) {
        this.jsResult.cancel();
    }

    JsCancelClickListener(JsResult result) {
        this.jsResult = result;
    }

    final JsResult jsResult;
}

/*
 * Positive-button handler for the JavaScript confirm dialog. It confirms the pending JsResult, so
 * the page's confirm() gets true.
 */
package cc.pridalio.hduin.view.box;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog1, int which) {
        this.jsResult.confirm();
    }

    JsConfirmClickListener(JsResult result) {
        this.jsResult = result;
    }

    final JsResult jsResult;
}

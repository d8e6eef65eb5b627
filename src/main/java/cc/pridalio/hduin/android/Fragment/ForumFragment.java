/*
 * Shows the course portal in a WebView and, when the portal's page finishes loading, fills the
 * stored study ID and decrypted password into its form through injected JavaScript, then hides
 * those inputs. A progress dialog is shown at creation and again by refresh, and onPageFinished
 * closes it. The dialog and the webView field are shared by both paths, so refresh works only
 * after onCreateView has set them.
 */
package cc.pridalio.hduin.android.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.pridalio.hduin.android.Helper.AESCrypt;
import cc.pridalio.hduin.android.Helper.MyApplication;

public class ForumFragment extends Fragment {
    private static final String TAG = "ForumFragment";
    private WebView webView;
    private ProgressDialog progressDialog;
    private String password;

    public ForumFragment() {
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // JavaScript is enabled because the credential fill-in below is done by loading
        // javascript: URLs into the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://course.portal.example?clientversion=hduin2-android");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在为你加载...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String fetch_token_url) {
                        view.loadUrl(fetch_token_url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Only the portal's own login page gets the stored credentials
                        if ("course.portal.example".equals(Uri.parse(url).getHost())) {
                            String cryptedPassword = MyApplication.getCryptedPassword();
                            try {
                                // A decryption failure is only printed, and the fill-in below
                                // still runs with whatever password holds, which is null until a
                                // decrypt succeeds.
                                password = new AESCrypt().decrypt(cryptedPassword);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Fill in the stored credentials and hide the login fields
                            String id = MyApplication.getStudyID();
                            // The scripts rely on the page providing a jQuery-style $ function.
                            // Values pass through escapeJs so that a quote or backslash in them
                            // cannot end the single-quoted string early.
                            webView.loadUrl("javascript:$('#id').val('" + escapeJs(id) + "');");
                            webView.loadUrl("javascript:$('.id-box').hide();");
                            webView.loadUrl("javascript:$('#psw').val('" + escapeJs(password) + "');");
                            webView.loadUrl("javascript:$('.psw-box').hide();");
                        }

                        // Runs after every finished page, whether or not the host matched, which
                        // also closes the dialog reopened by refresh.
                        progressDialog.dismiss();

                        super.onPageFinished(view, url);
                    }
                }
        );
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks for confirmation first because reloading resets the portal page, and its verification
     * code must then be typed again. Confirming reloads the start URL and shows the dialog that
     * onPageFinished will close.
     */
    public void refresh(){
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("刷新后需重新输入验证码，确定要刷新吗？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface remaindDialog, int which) {
                                webView.loadUrl("https://course.portal.example?clientversion=hduin2-android");
                                progressDialog.show();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface remaindDialog, int which) {
                                remaindDialog.dismiss();
                            }
                        })
                .show();
    }
}

/*
 * Handles the register button for GroupRegisterActivity. It validates the nickname and email and
 * posts a JSON body through the activity's GroupHTTP client. Field errors appear on the
 * TextInputLayout wrappers, and the server's reply is shown as a toast. A successful reply clicks
 * the activity's skip button, reusing its preference write and move to MainActivity.
 */
package cc.pridalio.hduin.view.group;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cc.pridalio.hduin.ResourceIds.ViewIds;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import org.jetbrains.anko.ToastsKt;
import org.json.JSONObject;

final class RegisterSubmitHandler extends Lambda implements Function1 {
    
    /**
     * All views, the email pattern, the HTTP client and the request tag are read through this
     * activity.
     */
    final GroupRegisterActivity activity;

    @Override
    public final Object invoke(Object view) {
        try {
            EditText nickName = (EditText)activity.findCachedView(ViewIds.nickName);
            TextInputLayout wrapper;
            // The checks run in a fixed order: empty nickname, empty email, then email format.
            // Only the first failure shows an error and nothing is sent, so with both fields empty
            // only the nickname error appears.
            if (GroupRegisterActivity.isEmpty(nickName)) {
                wrapper = (TextInputLayout)activity.findCachedView(ViewIds.nickNameWrapper);
                wrapper.setError("用户名不能为空");
            } else {
                EditText email = (EditText)activity.findCachedView(ViewIds.email);
                if (GroupRegisterActivity.isEmpty(email)) {
                    wrapper = (TextInputLayout)activity.findCachedView(ViewIds.emailWrapper);
                    wrapper.setError("邮箱不能为空");
                } else {
                    Regex pattern = activity.emailPattern;
                    Editable emailText = ((EditText)activity.findCachedView(ViewIds.email)).getText();
                    // This requires a full match against emailPattern. A trailing space makes the
                    // address fail.
                    if (!pattern.matches(emailText)) {
                        wrapper = (TextInputLayout)activity.findCachedView(ViewIds.emailWrapper);
                        wrapper.setError("邮箱格式不正确");
                    } else {
                        // The body has the shape
                        // {"data":{"type":"user","attributes":{"username":…,"email":…}}}.
                        JSONObject attributes = (new JSONObject()).put("username", ((EditText)activity.findCachedView(ViewIds.nickName)).getText()).put("email", ((EditText)activity.findCachedView(ViewIds.email)).getText());
                        JSONObject data = (new JSONObject()).put("type", "user").put("attributes", attributes);
                        JSONObject body = (new JSONObject()).put("data", data);
                        // The request carries the activity's tag, so its stop-time cancellation
                        // also covers this post.
                        activity.getHttp().post("/api/hduin/users", activity.tag, 1, body, new Response.Listener() {
                            @Override
                            public final void onResponse(Object response) {
                                // Clicking the cancel view runs the skip handler, which saves the
                                // flag, opens MainActivity and finishes the sign-up screen.
                                ToastsKt.toast(activity, "成功注册");
                                ((RelativeLayout)activity.findCachedView(ViewIds.cancel)).callOnClick();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public final void onErrorResponse(VolleyError error) {
                                try {
                                    // With no network response, the status is taken as 0 and falls
                                    // to the generic failure toast. 409 and 422 get specific
                                    // messages about an existing registration or a taken name or
                                    // email.
                                    switch (error.networkResponse == null ? 0 : error.networkResponse.statusCode) {
                                        case 409:
                                            ToastsKt.toast(activity, "本学号已注册账号");
                                            break;
                                        case 422:
                                            ToastsKt.toast(activity, "用户名或邮箱已存在");
                                            break;
                                        default:
                                            ToastsKt.toast(activity, "注册失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                }
            }

            // Every path returns Unit, whether or not the request was sent.
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Checked exceptions from JSONObject.put leave this method unchanged, without being
            // declared or wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of generic erasure the cast does nothing at runtime, so the original throwable
        // is thrown as it is. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }

    RegisterSubmitHandler(GroupRegisterActivity activity) {
        // The arity 1 passed up matches the single view argument that invoke receives.
        super(1);
        this.activity = activity;
    }
}

// Stands in for the LeanCloud feedback SDK (com.avos.avoscloud.feedback); written from this app's callers, not
// LeanCloud's code. A plain stand-in: no feedback service or feedback thread screen is rebuilt, so
// startDefaultThreadActivity starts nothing; it logs and shows a short Toast saying feedback is unavailable.
package com.avos.avoscloud.feedback;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startDefaultThreadActivity() {
        Log.i("FeedbackAgent", "feedback is not available in this build");
        if (context != null) Toast.makeText(context, "反馈功能暂不可用", Toast.LENGTH_SHORT).show();
    }
}

// Stands in for the LeanCloud feedback SDK (com.avos.avoscloud.feedback); written from this app's callers, not
// LeanCloud's code. startDefaultThreadActivity opens the feedback thread screen (ThreadActivity).
package com.avos.avoscloud.feedback;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startDefaultThreadActivity() {
        context.startActivity(new Intent(context, ThreadActivity.class));
    }
}

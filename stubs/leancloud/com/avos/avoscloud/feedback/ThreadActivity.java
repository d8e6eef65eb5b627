// Stands in for the LeanCloud feedback SDK's thread screen (com.avos.avoscloud.feedback); written from this app's
// callers, not LeanCloud's code. Layout avoscloud_feedback_activity_thread (in src/main/res): the app's BackView as
// action bar, the thread's messages, a text box and a send button.
package com.avos.avoscloud.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cc.pridalio.hduin.android.R;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;

import java.util.List;

/**
 * The thread is the objects of class FeedbackMessage in the cloud store with this user (Pointer "user"), or with
 * this installation ("installationId") when nobody is signed in, oldest first. Each has "content" and "type":
 * "user" for what was sent here, "dev" for a reply.
 */
public class ThreadActivity extends Activity {
    private static final String CLASS = "FeedbackMessage";
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avoscloud_feedback_activity_thread);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.avoscloud_feedback_thread_list)).setAdapter(adapter);
        final EditText input = findViewById(R.id.avoscloud_feedback_input);
        findViewById(R.id.avoscloud_feedback_send).setOnClickListener(v -> send(input));
        AVUser user = AVUser.getCurrentUser();
        AVQuery<AVObject> query = new AVQuery<>(CLASS);
        if (user != null) query.whereEqualTo("user", user);
        else query.whereEqualTo("installationId", AVInstallation.getCurrentInstallation().getInstallationId());
        query.orderByAscending("createdAt").findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> messages, AVException e) {
                if (e != null) Toast.makeText(ThreadActivity.this, "反馈加载失败", Toast.LENGTH_SHORT).show();
                else for (AVObject m : messages) adapter.add(line(m));
            }
        });
    }

    private void send(final EditText input) {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) return;
        final AVObject m = new AVObject(CLASS);
        m.put("content", text);
        m.put("type", "user");
        m.put("installationId", AVInstallation.getCurrentInstallation().getInstallationId());
        if (AVUser.getCurrentUser() != null) m.put("user", AVUser.getCurrentUser());
        m.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    Toast.makeText(ThreadActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                adapter.add(line(m));
                input.setText("");
            }
        });
    }

    private static String line(AVObject m) {
        return ("dev".equals(m.getString("type")) ? "回复: " : "我: ") + m.getString("content");
    }
}

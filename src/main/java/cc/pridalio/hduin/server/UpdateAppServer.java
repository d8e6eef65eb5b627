/*
 * Downloads the app's APK while running in the foreground and offers it for installation. onCreate
 * posts an ongoing notification and reads a record id from the "AppAPKId" online config parameter.
 * It then fetches that "AppAPK" record and its "file" data in two nested background callbacks. The
 * bytes go to Downloads/hduIn.apk, the notification switches to a finished or failed state, and an
 * ACTION_VIEW intent with a FileProvider URI hands the file to the package installer. Every
 * outcome ends in stopSelf.
 */
package cc.pridalio.hduin.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.MainActivity;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.GetDataCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateAppServer extends Service {

    /**
     * Rebuilt at each state change and always posted under id 0, so each new state replaces the
     * previous one.
     */
    Notification notification;

    NotificationManager notificationManager;

    /**
     * Kept from onCreate so later states reuse the icons and time set there and change only the
     * title and ongoing flag.
     */
    NotificationCompat.Builder builder;

    private Bitmap largeIcon;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs in the foreground under id 1 with an empty notification, separate from the id 0
        // notification that shows download state.
        this.startForeground(1, new Notification());

        this.notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        this.builder = new NotificationCompat.Builder(this);

        this.largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder iconBuilder = this.builder.setSmallIcon(R.mipmap.ic_small);
        iconBuilder.setLargeIcon(largeIcon);
        iconBuilder.setWhen(System.currentTimeMillis());
        NotificationCompat.Builder titleBuilder = iconBuilder.setContentTitle("HduIn.apk");
        titleBuilder.setTicker("开始下载");

        // The assignment then replaces the built flags with FLAG_ONGOING_EVENT alone, so the user
        // cannot dismiss the notification while the download runs.
        this.notification = titleBuilder.setOngoing(true).build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // Tapping it opens MainActivity; FLAG_UPDATE_CURRENT updates an existing pending intent
        // with request code 0 instead of creating a second one.
        this.notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(0, notification);

        AVAnalytics.updateOnlineConfig(this);
        String AppAPKId = AVAnalytics.getConfigParams(this, "AppAPKId");

        AVQuery<AVObject> AppApk = new AVQuery<>("AppAPK");
        AppApk.getInBackground(AppAPKId, new GetCallback<AVObject>() {

            @Override
            public void done(AVObject avObject, AVException avException) {
                // If the record lookup fails, a toast is shown and the service stops without
                // fetching any file.
                if (avException == null) {
                    final AVFile file = avObject.getAVFile("file");
                    file.getDataInBackground(new GetDataCallback() {

                        @Override
                        public void done(byte[] bytes, AVException avException) {
                            // Null or zero-length data counts as a failed download and goes to the
                            // else branch below.
                            if (bytes != null && bytes.length != 0) {

                                // When external storage is not mounted, nothing is written or
                                // announced and the service simply stops.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    // The name is fixed, so each download overwrites the previous
                                    // APK in Downloads.
                                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "hduIn" + ".apk");

                                    //修改文件权限
                                    String[] command = {"chmod", "777", file.getPath()};
                                    ProcessBuilder builder = new ProcessBuilder(command);
                                    try {
                                        builder.start();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    //获取FileProvider所分享的uri资源路径
                                    Uri fileUri = FileProvider.getUriForFile(UpdateAppServer.this, "cc.pridalio.hduin.fileprovider", file);

                                    FileOutputStream fos;
                                    try {
                                        fos = new FileOutputStream(file);
                                        // Writes the whole download in a single call.
                                        fos.write(bytes, 0, bytes.length);
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // a missing or partial APK is neither announced nor installed
                                        notification = UpdateAppServer.this.builder.setContentTitle("下载失败").setOngoing(false).build();
                                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                                        notificationManager.notify(0, notification);
                                        UpdateAppServer.this.stopSelf();
                                        return;
                                    }

                                    //发送通知
                                    notification = UpdateAppServer.this.builder.setContentTitle("下载完成").setOngoing(false).build();
                                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                                    notificationManager.notify(0, notification);

                                    //判断是否是AndroidN以及更高的版本
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // From Android N on, the installer can read the content
                                        // URI only if this flag grants it read access.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                                        UpdateAppServer.this.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        UpdateAppServer.this.startActivity(intent);
                                    }
                                }
                            } else {
                                // Inside the callback, builder means the service's notification
                                // builder, the same one used above; the ProcessBuilder local is
                                // not in scope here.
                                notification = builder.setContentTitle("下载失败").setOngoing(false).build();
                                notification.flags = Notification.FLAG_AUTO_CANCEL;
                                notificationManager.notify(0, notification);
                            }
                            // Reached after success, a failed download or unmounted storage, and
                            // ends the foreground service.
                            UpdateAppServer.this.stopSelf();
                        }
                    });
                } else {
                    Toast.makeText(UpdateAppServer.this, "获取更新失败", Toast.LENGTH_SHORT).show();
                    UpdateAppServer.this.stopSelf();
                }
            }
        });

    }

}

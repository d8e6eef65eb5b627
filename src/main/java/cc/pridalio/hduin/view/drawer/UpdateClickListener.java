/*
 * Handles the positive button of AboutActivity's update dialog. It dismisses the dialog, then
 * reads an application meta-data value to decide whether the build is a Google Play one. A Google
 * Play build opens the store page for this package and falls back to a web page when no app
 * handles the market URI. Any other build starts UpdateAppServer, as a foreground service on
 * Android O and later.
 */
package cc.pridalio.hduin.view.drawer;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import cc.pridalio.hduin.server.UpdateAppServer;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    /**
     * Used both as the Context for package lookups and as the starter of the intent or service.
     */
    final AboutActivity activity;

    UpdateClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        boolean fromGooglePlay;
        try {
            // Without GET_META_DATA metaData is null. Any failure here,
            // including missing meta-data, counts as not Google Play.
            fromGooglePlay = Intrinsics.areEqual(this.activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("leancloud"), "GooglePlay");
        } catch (Exception e) {
            e.printStackTrace();
            fromGooglePlay = false;
        }
        // Google Play builds go to the store listing; other builds start UpdateAppServer.
        if (fromGooglePlay) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + this.activity.getPackageName()));
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                this.activity.startActivity(intent);
            } else {
                intent.setData(Uri.parse("http://www.appsite.example"));
                this.activity.startActivity(intent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = this.activity;
            Intrinsics.checkParameterIsNotNull(context, "$receiver");
            context.startForegroundService(new Intent(context, UpdateAppServer.class));
        } else {
            Context context = this.activity;
            Intrinsics.checkParameterIsNotNull(context, "$receiver");
            context.startService(new Intent(context, UpdateAppServer.class));
        }
    }
}

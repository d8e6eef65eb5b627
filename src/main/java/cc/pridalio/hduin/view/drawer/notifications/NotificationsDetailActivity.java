/*
 * Shows the notification detail layout and closes the screen when the toolbar back button is
 * tapped. The back view is found through viewCache, keyed by the boxed view id, using the same
 * lazy pattern as NotificationsActivity.findCachedViewById.
 */
package cc.pridalio.hduin.view.drawer.notifications;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseActivityWithSlideExit;

import java.util.HashMap;

public final class NotificationsDetailActivity extends BaseActivityWithSlideExit {
   private HashMap viewCache;

   @Override
   protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.drawer_notifications_detail);
      int toolbarBack = ViewIds.toolbar_back;
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // A null from findViewById is cached as well, but get returns null for it again, so a
      // missing view would be searched for on every lookup.
      View toolbarBackView = (View) this.viewCache.get(Integer.valueOf(toolbarBack));
      if(toolbarBackView == null) {
         toolbarBackView = this.findViewById(toolbarBack);
         this.viewCache.put(Integer.valueOf(toolbarBack), toolbarBackView);
      }

      // Closes the screen when the toolbar's back button is clicked
      final class FinishDetailOnClick extends Lambda implements Function1 {
         FinishDetailOnClick() {
            super(1);
         }

         @Override
         public final Object invoke(Object clicked) {
            NotificationsDetailActivity.this.finish();
            return Unit.INSTANCE;
         }
      }
      // The cached view is cast to ImageView, so the toolbar_back view in this layout must be an
      // ImageView, or the cast throws a ClassCastException.
      org.jetbrains.anko.Sdk15ListenersKt.onClick((ImageView) toolbarBackView, new FinishDetailOnClick());
   }
}

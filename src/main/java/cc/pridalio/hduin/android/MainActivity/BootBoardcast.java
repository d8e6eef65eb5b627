/*
 * When a broadcast arrives, passes 1800 and the GRADE action string to
 * PollingUtil.startPollingService for GradeService, but only if MyApplication reports exam grade
 * status 1.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.Helper.PollingUtil;
import cc.pridalio.hduin.android.Service.GradeService;

public class BootBoardcast extends BroadcastReceiver {

	
  @Override
  public void onReceive(Context context, Intent intent)  {
	  Log.i("grade", "receive");
	  // Any other status leaves polling unstarted.
	  if(MyApplication.getExamGradeStatus()==1){
	  PollingUtil.startPollingService(context, 1800, GradeService.class,  
      		"me.karboom.wifi.GRADE");}
  }
  
}

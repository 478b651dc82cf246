/*
 * Responds to a broadcast by showing a short toast and rescheduling the app alarm through
 * UIUtil.setupAlarm, using the alarm setup saved in preferences.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import mf3s.android.ticketpark.ticketfacil.util.PrefsUtil;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class autostart extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        final PrefsUtil prefUtil = new PrefsUtil(context);

        Toast.makeText(context, "eFacil Alarm", Toast.LENGTH_SHORT).show();

        UIUtil.setupAlarm(context, prefUtil.getAlarmSetup());
    }
}

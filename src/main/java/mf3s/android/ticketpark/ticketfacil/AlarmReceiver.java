/*
 * Runs when a broadcast arrives. It loads the stored tickets through DBHelper and posts a reminder
 * notification for each one that expires within the next fifteen minutes. Every notification opens
 * LoginActivity when tapped, and all of them share the same PendingIntent.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Date;

import mf3s.android.ticketpark.ticketfacil.dao.DBHelper;
import mf3s.android.ticketpark.ticketfacil.dao.Ticket;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Notificação
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Date agora = new Date();
        long diff;
        long diffMinutes;

        DBHelper dbHelper = new DBHelper(context);

        Ticket oTicket = new Ticket();
        // A fresh Ticket is passed to the helper as the query. The result is cast to ArrayList, so
        // the helper must return that type or this line throws ClassCastException.
        ArrayList<Ticket> listTickets = (ArrayList<Ticket>) dbHelper.get(oTicket);

        Intent notificationIntent = new Intent(context, LoginActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Ids restart at 0 on every broadcast, so each run reuses ids 0, 1, 2 and so on. A
        // notification posted under the same id by an earlier run is replaced rather than stacked.
        int notification_id = 0;

        for (Ticket ticket : listTickets) {
            diff = ticket.get_validade().getTime() - agora.getTime();
            // total minutes remaining until the ticket expires
            diffMinutes = diff / (60 * 1000);
            // Integer division truncates the remaining time. A ticket 10 min 30 s from expiry
            // gives a diff of 630000 ms and diffMinutes 10, so it is reported; one 40 s away gives
            // 0 and one 16 minutes away gives 16, and both are skipped.
            if (ticket.get_validade().after(agora) && (diffMinutes > 0) && (diffMinutes <= 15)) {

                Notification n = new NotificationCompat.Builder(context, "eFacil")
                        .setSmallIcon(R.drawable.pontovenda)
                        .setContentTitle("Estacionamento")
                        .setContentText("e-Tíquete vence em " + String.valueOf(diffMinutes) + " minutos!")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(
                                "Seu e-Tíquete " + ticket.get_numero() + ", para o veículo de placa " + ticket.get_placa() + ", vence em " + String.valueOf(diffMinutes) + " minutos!"))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setCategory(NotificationCompat.CATEGORY_REMINDER)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .build();
                // Vibration and the default sound are OR-ed into the built notification's
                // defaults, which keeps any flags already set there.
                n.defaults |= Notification.DEFAULT_VIBRATE;
                n.defaults |= Notification.DEFAULT_SOUND;
                notificationManager.notify(notification_id, n);
                notification_id++;
            }
        }
    }
}

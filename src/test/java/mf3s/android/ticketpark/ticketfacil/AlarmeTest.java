/*
 * Robolectric tests of the expiry alarm. The drawer switch schedules or cancels one alarm aimed at
 * AlarmReceiver and stores the choice in PrefsUtil. The receiver posts a notification only for a
 * ticket close to expiry. A boot broadcast schedules the alarm again when the stored choice is on.
 * Alarms and notifications are read back through Robolectric shadows of the system services.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.core.view.MenuItemCompat;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import mf3s.android.ticketpark.ticketfacil.dao.DBHelper;
import mf3s.android.ticketpark.ticketfacil.dao.Ticket;
import mf3s.android.ticketpark.ticketfacil.util.PrefsUtil;

public class AlarmeTest extends TesteApp {

    /**
     * Returns the alarms the shadow AlarmManager holds as scheduled; the tests count them to tell
     * whether the switch left an alarm in place.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarmes() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /* Ticket guardado no aparelho que vence daqui a tantos minutos */
    private Ticket ticket(String numero, String placa, int minutos) {
        // Validity is now plus minutos minutes in milliseconds, computed as a long: 10 gives
        // 600000 ms ahead, and -5 gives a time already 300000 ms past.
        return new Ticket().set_orgaoid("271510").set_numero(numero).set_placa(placa)
                .set_unidade("M").set_periodo(30).set_tarifa(1.5).set_quantidade(1)
                .set_validade(new Date(System.currentTimeMillis() + minutos * 60000L));
    }

    @Test
    public void chaveDoMenuLigaEDesligaOAlarme() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        CompoundButton chave = (CompoundButton) MenuItemCompat.getActionView(
                main.navigationView.getMenu().findItem(R.id.nav_alarm));
        assertEquals(0, alarmes().size());

        // The first click turns the switch on: the preference becomes true, and exactly one alarm
        // exists, whose PendingIntent targets AlarmReceiver.
        chave.performClick();
        assertTrue(new PrefsUtil(app).getAlarmSetup());
        assertEquals(1, alarmes().size());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarmes().get(0).operation)
                .getSavedIntent().getComponent().getClassName());

        // A second click on the same switch reverses both the preference and the schedule.
        chave.performClick();
        assertFalse(new PrefsUtil(app).getAlarmSetup());
        assertEquals(0, alarmes().size());
    }

    @Test
    public void receptorAvisaSoTicketQueVenceEm15Minutos() {
        DBHelper db = new DBHelper(app);
        // Three tickets sit around the 15-minute window: 10 minutes ahead, 60 minutes ahead and
        // already 5 minutes expired, and only the first must produce a notice.
        db.insert(ticket("000000010", "ABC1234", 10));
        db.insert(ticket("000000060", "BRA2E19", 60));
        db.insert(ticket("000000005", "XYZ9876", -5));

        // The receiver is called directly with an empty Intent, so no alarm has to fire.
        new AlarmReceiver().onReceive(app, new Intent());

        List<Notification> avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, avisos.size());
        Notification n = avisos.get(0);
        assertEquals("eFacil", n.getChannelId());
        String texto = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        // The whole notice text is the assertion message, so a failure shows what was written.
        assertTrue(texto, texto.contains("000000010") && texto.contains("ABC1234"));
        assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootLigaOAlarmeQuandoEscolhido() {
        new PrefsUtil(app).setAlarmSetup(true).save();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is delivered through the main looper, so the looper is idled before
        // the alarms are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, alarmes().size());
    }
}

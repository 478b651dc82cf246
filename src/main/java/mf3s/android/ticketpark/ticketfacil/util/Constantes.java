/*
 * Shared string constants: a log tag, a preferences name and broadcast names.
 * BROADCAST_DATA_STATUSMSG is the extra key that AppUtil.sendBroadCast uses.
 */
package mf3s.android.ticketpark.ticketfacil.util;

public class Constantes {

    public static final String LOGTAG = "TicketPark";

    public static final String PREFS = "TICKET_PREFS";

    public static final String BROADCAST_DATA_STATUSMSG = "com.mf3s.android.ticketpark.REPORTMSG";
    public static final String BROADCAST_UPLOAD = "com.mf3s.android.ticketpark.UPLOADREPORT";
    public static final String BROADCAST_UPDATE = "com.mf3s.android.ticketpark.UPDATEREPORT";

}

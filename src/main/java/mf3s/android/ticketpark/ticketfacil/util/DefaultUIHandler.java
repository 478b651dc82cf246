/*
 * Routes posted messages to overridable hooks. handleMessage reads the type, text and response id
 * from the message's data Bundle and calls the matching do method. Each do method does nothing
 * until a subclass overrides it. Senders must put the type under "TAG" in the data Bundle, because
 * Message.what is never read.
 */
package mf3s.android.ticketpark.ticketfacil.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler para encaminhar mensagens que precisam ser tratadas obrigatoriamente em ciclos do Android.
 *
 */
public class DefaultUIHandler extends Handler {

    public static final int ALERT_MESSAGE = 1;
    public static final int LOG_MESSAGE = 2;
    public static final int PROGRESS_MESSAGE = 3;
    public static final int ENDPROGRESS_MESSAGE = 4;
    public static final int SUCESS_MESSAGE = 5;
    public static final int ERROR_MESSAGE = 6;
    public static final int SUCESS_DATA = 7;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so create this on
     * a thread that has one, such as the main thread.
     */
    public DefaultUIHandler(){}

    @Override
    public void handleMessage(Message msg) {

        // A missing TAG reads as 0, which matches no case, so the message is ignored.
        int what = msg.getData().getInt("TAG");
        String message = msg.getData().getString("MESSAGE");
        String idResponse = msg.getData().getString("IDRESPONSE");

        switch (what){
            case ALERT_MESSAGE:
                doAlert(message, idResponse);
                break;
            case LOG_MESSAGE:
                doLog(message, idResponse);
                break;
            case PROGRESS_MESSAGE:
                doProgress(message, idResponse);
                break;
            case ENDPROGRESS_MESSAGE:
                doEndProgress(message, idResponse);
                break;
            case SUCESS_MESSAGE:
                doSucess(message, idResponse);
                break;
            case ERROR_MESSAGE:
                doError(message, idResponse);
                break;
            case SUCESS_DATA:
                // Only this type passes msg.obj, which reaches the Object overload of doSucess;
                // SUCESS_MESSAGE passes the text to the String overload instead.
                doSucess(msg.obj, idResponse);
                break;
            default:

        }

    }

    public void doAlert(String message, String idResponse){};
    public void doLog(String message, String idResponse){};
    public void doProgress(String message, String idResponse){};
    public void doEndProgress(String message, String idResponse){};
    public void doSucess(Object message, String idResponse){};
    public void doSucess(String message, String idResponse){};
    public void doError(String message, String idResponse){};
}

/*
 * Keeps the app's local SQLite database and maps its rows to and from the entity objects. A nested
 * SQLiteOpenHelper creates eleven tables and rebuilds all but PLACA and CARTAO on a version
 * change, while DBHelper holds one writable SQLiteDatabase handle that all of its instance data
 * methods share. Each entity gets overloads of insert, update, delete, purge and get: writes copy
 * getters into ContentValues, and reads copy cursor columns back through setters, parsing text
 * date columns with AppUtil.formataDataDB. Each get builds its WHERE clause only from the sample
 * fields that are set, so a sample with no filter field set returns the whole table. The
 * constructor opens the database; beginTransaction, commit and endTransaction must run in that
 * order for grouped work to be kept, and cleanup closes the handle until establishDb reopens it.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.Constantes;
import mf3s.android.ticketpark.ticketfacil.util.PrefsUtil;

/**
 * Manipuladores dos objetos DAO: centraliza as rotinas de manipulação
 * e persistência das tabelas locais.
 */

public class DBHelper {
    /**
     * Passed as the message text of every Log call in this class, next to the shared
     * Constantes.LOGTAG tag, so each logged SQLException is marked with the simple class name.
     */
    private static final String CLASSNAME = DBHelper.class.getSimpleName();

    // nome e versão do banco local
    public static final String DB_NAME = "ticketDBF";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file when it
     * opens it. A higher number makes the next open run onUpgrade, which drops and recreates every
     * table except PLACA and CARTAO. A change to one of the CREATE strings below therefore reaches
     * an existing install only together with a raise of this number, and it costs that install the
     * rows of the rebuilt tables.
     */
    public static final int DB_VERSION = 30;

    /**
     * orgao_id is a TEXT primary key, unlike the numeric keys of the catalogue tables that follow.
     * orgao_update and orgao_vertermo hold dates as text written by get_updateDB and
     * get_vertermoDB and parsed back in get(Orgao).
     */
    public static final String TB_ORGAO = "ORGAO";
    private static final String CREATE_ORGAO =
            "CREATE TABLE " + TB_ORGAO + " " +
                    "(orgao_id TEXT PRIMARY KEY, " +
                    "orgao_nome TEXT NOT NULL, " +
                    "orgao_status TEXT NOT NULL, " +
                    "orgao_mensagem TEXT, " +
                    "orgao_hrinicio TEXT, " +
                    "orgao_hrtermino TEXT, " +
                    "orgao_update TEXT, " +
                    "orgao_vertermo TEXT, " +
                    "orgao_nomepraca TEXT," +
                    "orgao_maxperiodo INTEGER, " +
                    "orgao_regulariza TEXT);";

    /**
     * tarifa_id is declared INTEGER PRIMARY KEY, so it becomes the rowid and the value supplied by
     * insert(Tarifa) is stored as the row's key. tarifa_orgaoid only repeats an orgao_id by value;
     * no foreign key is declared, so SQLite accepts any text there.
     */
    public static final String TB_TARIFA = "TARIFA";
    private static final String CREATE_TARIFA =
            "CREATE TABLE " + TB_TARIFA + " " +
                    "(tarifa_id INTEGER PRIMARY KEY, " +
                    "tarifa_orgaoid TEXT, " +
                    "tarifa_unidade TEXT NOT NULL, " +
                    "tarifa_periodo INTEGER NOT NULL, " +
                    "tarifa_valor REAL NOT NULL," +
                    "tarifa_status TEXT NOT NULL, " +
                    "tarifa_qtdemaxima INTEGER NOT NULL," +
                    "tarifa_descricao TEXT);";

    /**
     * pac_tarifaid and pac_orgaoid point at TARIFA and ORGAO by value only. pac_tipodesc,
     * pac_destino and pac_status are NOT NULL, so an insert whose object leaves any of them null
     * gets no row.
     */
    public static final String TB_PACTARIFA = "PACTARIFA";
    private static final String CREATE_PACTARIFA =
            "CREATE TABLE " + TB_PACTARIFA + " " +
                    "(pac_id INTEGER PRIMARY KEY, " +
                    "pac_orgaoid TEXT, " +
                    "pac_tarifaid INTEGER, " +
                    "pac_qtde INTEGER, " +
                    "pac_valor REAL, " +
                    "pac_desconto REAL," +
                    "pac_tipodesc TEXT NOT NULL, " +
                    "pac_valorliq REAL," +
                    "pac_destino TEXT NOT NULL," +
                    "pac_status TEXT NOT NULL);";

    /**
     * area_tarifaid is NOT NULL, so every area names exactly one tariff; getVagaTarifa follows
     * this column from the area to its TARIFA row.
     */
    public static final String TB_AREA = "AREA";
    private static final String CREATE_AREA =
            "CREATE TABLE " + TB_AREA + " " +
                    "(area_id INTEGER PRIMARY KEY, " +
                    "area_orgaoid TEXT, " +
                    "area_nome TEXT NOT NULL, " +
                    "area_tarifaid INTEGER NOT NULL, " +
                    "area_status TEXT NOT NULL);";

    /**
     * local_areaid ties each place to one AREA row and is the middle link of the join in
     * getVagaTarifa. local_mapaarea is free text with no constraint.
     */
    public static final String TB_LOCALIDADE = "LOCALIDADE";
    private static final String CREATE_LOCALIDADE =
            "CREATE TABLE " + TB_LOCALIDADE + " " +
                    "(local_id INTEGER PRIMARY KEY, " +
                    "local_orgaoid TEXT, " +
                    "local_nome TEXT NOT NULL, " +
                    "local_areaid INTEGER NOT NULL, " +
                    "local_status TEXT NOT NULL, " +
                    "local_mapaarea TEXT);";

    /**
     * _id is the rowid alias and is filled by SQLite, since insert(Vaga) never supplies it.
     * vaga_id is a separate text code; update and delete find rows by _id, while getVagaTarifa
     * sorts by vaga_id.
     */
    public static final String TB_VAGA = "VAGA";
    private static final String CREATE_VAGA =
            "CREATE TABLE " + TB_VAGA + " " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "vaga_localid INTEGER NOT NULL ," +
                    "vaga_id TEXT," +
                    "vaga_tipo TEXT," +
                    "vaga_veiculo TEXT," +
                    "vaga_obs TEXT," +
                    "vaga_latlong TEXT," +
                    "vaga_status TEXT," +
                    "vaga_placa TEXT);";


    /**
     * _id is the local rowid and ticket_id is a separate number copied from get_ticketid, so the
     * two can differ. Emission, validity and closing times are text; getTickets filters validity
     * with a like pattern on the first ten characters, and get(Ticket) sorts on the same text.
     */
    public static final String TB_TICKET = "TICKET";
    private static final String CREATE_TICKET =
            "CREATE TABLE " + TB_TICKET + " " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "ticket_id INTEGER, " +
                    "ticket_orgaoid TEXT NOT NULL, " +
                    "ticket_operadorid TEXT, " +
                    "ticket_equiptoid TEXT," +
                    "ticket_areaid INTEGER, " +
                    "ticket_localid INTEGER, " +
                    "ticket_tarifaid INTEGER, " +
                    "ticket_unidade TEXT NOT NULL, " +
                    "ticket_periodo INTEGER NOT NULL, " +
                    "ticket_tarifa REAL NOT NULL, " +
                    "ticket_quantidade INTEGER NOT NULL, " +
                    "ticket_valor REAL NOT NULL, " +
                    "ticket_numero TEXT, " +
                    "ticket_placa TEXT NOT NULL," +
                    "ticket_emissao TEXT NOT NULL," +
                    "ticket_validade TEXT NOT NULL," +
                    "ticket_status TEXT NOT NULL," +
                    "ticket_transmissao TEXT , " +
                    "ticket_usuarioid TEXT ," +
                    "ticket_fechamento TEXT, " +
                    "ticket_fpagto INTEGER ," +
                    "ticket_vagaid TEXT," +
                    "ticket_usuefacil LONG," +
                    "ticket_usuemail TEXT," +
                    "ticket_usucelular TEXT, " +
                    "ticket_tempoalarme INTEGER);";



    /**
     * _id is filled by SQLite, as insert(Credito) does not supply it. cd_data holds the date as
     * text and get(Credito) parses it back with AppUtil.formataDataDB.
     */
    public static final String TB_CREDITO = "CREDITO";
    private static final String CREATE_CREDITO =
            "CREATE TABLE " + TB_CREDITO + " " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "cd_usuarioid LONG NOT NULL, " +
                    "cd_cartao TEXT NOT NULL," +
                    "cd_placa_status TEXT NOT NULL," +
                    "cd_data  TEXT NOT NULL," +
                    "cd_valor REAL NOT NULL," +
                    "cd_autorizacao TEXT," +
                    "cd_origem TEXT, " +
                    "cd_status TEXT NOT NULL);";

    /**
     * The declared type LONG is not INTEGER, so usuario_id is not an alias for the rowid: SQLite
     * never generates it, and insert(Usuario) must supply it. LONG also gives the column numeric
     * affinity, which the quoted id filter in get(Usuario) relies on to compare numbers.
     */
    public static final String TB_USUARIO = "USUARIO";
    private static final String CREATE_USUARIO =
            "CREATE TABLE " + TB_USUARIO + " " +
                    "(usuario_id LONG PRIMARY KEY," +
                    "usuario_cpfcnpj TEXT," +
                    "usuario_email TEXT," +
                    "usuario_nome TEXT NOT NULL, " +
                    "usuario_senha TEXT NOT NULL," +
                    "usuario_celular TEXT, " +
                    "usuario_saldo REAL," +
                    "usuario_status TEXT NOT NULL," +
                    "usuario_tipo TEXT, " +
                    "usuario_aceitetermo TEXT);";

    /**
     * onUpgrade neither drops nor recreates this table, so its rows and its column layout survive
     * a version change as they are.
     */
    public static final String TB_PLACA = "PLACA";
    private static final String CREATE_PLACA =
            "CREATE TABLE " + TB_PLACA + " " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "placa_usuarioid LONG NOT NULL, " +
                    "placa_numero TEXT NOT NULL, " +
                    "placa_status TEXT NOT NULL);";

    /**
     * Kept across version changes like PLACA. insert(Cartao) fills cartao_bandeira and
     * cartao_status when they are null, because both columns are NOT NULL.
     */
    public static final String TB_CARTAO = "CARTAO";
    private static final String CREATE_CARTAO =
            "CREATE TABLE " + TB_CARTAO + " " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "cartao_usuarioid LONG NOT NULL, " +
                    "cartao_bandeira TEXT NOT NULL, " +
                    "cartao_numero TEXT NOT NULL, " +
                    "cartao_nome TEXT NOT NULL, " +
                    "cartao_vencimento TEXT NOT NULL, " +
                    "cartao_status TEXT NOT NULL);";




    /**
     * Handles schema creation and upgrade for DBHelper. The framework calls onCreate or onUpgrade
     * from inside getWritableDatabase, which establishDb triggers, so the schema work runs on
     * whatever thread first opens the database.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {
        /**
         * Built from the application context rather than the context passed in; onUpgrade is its
         * only user.
         */
        private PrefsUtil prefsUtil;
        public DBOpenHelper (Context context){
            // Name and version come from the constants above; the null argument selects the
            // default cursor factory.
            super(context, DB_NAME, null, DB_VERSION);
            prefsUtil = new PrefsUtil(context.getApplicationContext());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All eleven statements share one try. If one of them throws, the statements after it
            // are skipped and the error is only logged, not passed on to the code that opened the
            // database.
            try {
                db.execSQL(CREATE_ORGAO);
                db.execSQL(CREATE_TARIFA);
                db.execSQL(CREATE_PACTARIFA);
                db.execSQL(CREATE_AREA);
                db.execSQL(CREATE_LOCALIDADE);
                db.execSQL(CREATE_VAGA);

                // The CREATE strings have no IF NOT EXISTS, so running them against a database
                // that already has these tables would throw; onCreate runs only for a database
                // with no stored version.
                db.execSQL(CREATE_TICKET);
                db.execSQL(CREATE_CREDITO);
                db.execSQL(CREATE_USUARIO);

                // Created only here and never in onUpgrade, which is what lets these two tables
                // keep their rows across versions.
                db.execSQL(CREATE_PLACA);
                db.execSQL(CREATE_CARTAO);

            } catch (SQLException e) {
                Log.e(Constantes.LOGTAG, CLASSNAME, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The data version kept through PrefsUtil is cleared and saved before any table is
            // dropped, since every table rebuilt below starts empty.
            prefsUtil.setDataVersion(null);
            prefsUtil.save();

            // PLACA e CARTAO são mantidas entre versões
            db.execSQL("DROP TABLE IF EXISTS " + TB_ORGAO);
            // Unlike onCreate, onUpgrade has no try, so an SQLException here leaves this method
            // and surfaces from getWritableDatabase in the constructor or in establishDb.
            db.execSQL("DROP TABLE IF EXISTS " + TB_TARIFA);
            db.execSQL("DROP TABLE IF EXISTS " + TB_PACTARIFA);
            db.execSQL("DROP TABLE IF EXISTS " + TB_AREA);

            // IF EXISTS lets the drop succeed on an install that never had the table, for example
            // one where onCreate stopped partway through.
            db.execSQL("DROP TABLE IF EXISTS " + TB_LOCALIDADE);
            db.execSQL("DROP TABLE IF EXISTS " + TB_VAGA);
            db.execSQL("DROP TABLE IF EXISTS " + TB_TICKET);
            db.execSQL("DROP TABLE IF EXISTS " + TB_CREDITO);
            db.execSQL("DROP TABLE IF EXISTS " + TB_USUARIO);

            // Recreates the nine dropped tables from the current CREATE strings. PLACA and CARTAO
            // are not touched, so they keep the layout they were created with.
            db.execSQL(CREATE_ORGAO);
            db.execSQL(CREATE_TARIFA);
            db.execSQL(CREATE_PACTARIFA);
            db.execSQL(CREATE_AREA);
            db.execSQL(CREATE_LOCALIDADE);

            // VAGA, TICKET, CREDITO and USUARIO come back empty like the others, so the tickets,
            // credits and users stored before the upgrade are gone after it.
            db.execSQL(CREATE_VAGA);
            db.execSQL(CREATE_TICKET);
            db.execSQL(CREATE_CREDITO);
            db.execSQL(CREATE_USUARIO);
        }
        @Override
        public void onOpen(SQLiteDatabase db) {
            // Adds nothing to the default open handling.
            super.onOpen(db);
        }
    }

    /**
     * The single handle shared by all instance data and transaction methods. It is null before
     * establishDb and after cleanup, and those methods use it without a null check, so a call
     * after cleanup fails until establishDb is called again.
     */
    private SQLiteDatabase db;
    /**
     * Final and created once per DBHelper; it lets establishDb reopen the same database after
     * cleanup.
     */
    private final DBOpenHelper dbOpenHelper;

    /**
     * Opens the database right away. The first construction after install, or after DB_VERSION
     * rises, therefore also runs onCreate or onUpgrade on the calling thread.
     */
    public DBHelper(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
        establishDb();
    }
    /**
     * Safe to call repeatedly: it opens only when the handle is null, so it is the way back after
     * cleanup and does nothing while the database is open.
     */
    public void establishDb() {
        if (db == null) {
            db = dbOpenHelper.getWritableDatabase();
        }
    }
    /**
     * Returns the shared handle itself, so work done through it takes part in any transaction
     * opened with beginTransaction. It returns null after cleanup.
     */
    public SQLiteDatabase getDB() {
        return (db);
    }
    /**
     * Closes the handle and nulls it, so the next establishDb opens a new one. A second call does
     * nothing.
     */
    public void cleanup() {
        if (db!=null) {
            db.close();
            db = null;
        }
    }
    /**
     * Starts an exclusive transaction on the shared handle and returns this, so calls can be
     * chained. It must be paired with endTransaction, and only work marked by commit before that
     * point is kept.
     */
    public DBHelper beginTransaction() {
        db.beginTransaction();
        return (this);
    }
    /**
     * Only marks the transaction successful; nothing is kept until endTransaction runs. The
     * inTransaction check makes the call do nothing when no transaction is open, instead of
     * letting setTransactionSuccessful throw.
     */
    public DBHelper commit() {
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
        }
        return (this);
    }
    /**
     * Ends the transaction, keeping its changes only if commit ran first and rolling them back
     * otherwise. For example, beginTransaction, two inserts, then endTransaction with no commit
     * leaves neither row in the table. The inTransaction check makes an extra call harmless.
     */
    public DBHelper endTransaction() {
        if (db.inTransaction()) {
            db.endTransaction();
        }
        return (this);
    }

    /**
     * Writes every column, including the text key orgao_id. When that id already exists,
     * SQLiteDatabase.insert logs the constraint error and returns -1 instead of throwing, and this
     * method returns nothing either way, so the existing row stays as it was.
     */
    public void insert(Orgao objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("orgao_id",objeto.get_id());
        criteria.put("orgao_nome",objeto.get_nome());
        criteria.put("orgao_nomepraca",objeto.get_nomepraca());
        criteria.put("orgao_status",objeto.get_status());
        criteria.put("orgao_mensagem",objeto.get_mensagem());
        criteria.put("orgao_hrinicio",objeto.get_hrinicio());
        criteria.put("orgao_hrtermino",objeto.get_hrtermino());
        // Both dates go in through the object's DB-form getters, which are the text that
        // get(Orgao) later hands to AppUtil.formataDataDB.
        criteria.put("orgao_update",objeto.get_updateDB());
        criteria.put("orgao_vertermo",objeto.get_vertermoDB());
        criteria.put("orgao_maxperiodo",objeto.get_maxperiodo());
        criteria.put("orgao_regulariza",objeto.get_regulariza());
        db.insert(TB_ORGAO, null, criteria);
    }
    /**
     * Rewrites every non-key column of the row whose orgao_id matches the object's id, and never
     * changes the key itself. If no row matches, nothing changes, and the affected-row count that
     * update returns is not used.
     */
    public void update(Orgao objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("orgao_nome",objeto.get_nome());
        criteria.put("orgao_nomepraca",objeto.get_nomepraca());
        criteria.put("orgao_status",objeto.get_status());
        criteria.put("orgao_mensagem",objeto.get_mensagem());
        criteria.put("orgao_hrinicio",objeto.get_hrinicio());
        criteria.put("orgao_hrtermino",objeto.get_hrtermino());
        criteria.put("orgao_update",objeto.get_updateDB());
        criteria.put("orgao_vertermo",objeto.get_vertermoDB());
        criteria.put("orgao_maxperiodo",objeto.get_maxperiodo());
        criteria.put("orgao_regulariza",objeto.get_regulariza());
        db.update(TB_ORGAO,criteria,"orgao_id="+objeto.get_id(),null);
    }
    /**
     * Removes at most the row whose orgao_id matches the object's id; when none matches, nothing
     * happens.
     */
    public void delete(Orgao objeto) {
        db.delete(TB_ORGAO, "orgao_id=" + objeto.get_id(), null);
    }
    /**
     * Empties the whole table. The argument is never read; it only selects this overload of purge.
     */
    public void purge(Orgao objeto) {
        db.execSQL("delete from "+TB_ORGAO);
    }
    /**
     * The filter uses only id and status; each non-null one adds a bound 'column = ?' condition,
     * joined by 'and'. For example, id null and status "A" give the clause 'orgao_status = ?' with
     * the args ["A"]. With both null the clause is empty, which query treats as no filter, so
     * every row comes back.
     */
    public List<Orgao> get(Orgao paramItem) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_id()!=null) {
            // The length check puts 'and' between conditions only, never before the first one;
            // every get method in this class builds its clause the same way.
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("orgao_id = ?");
            args.add(paramItem.get_id());
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("orgao_status = ?");
            args.add(paramItem.get_status());
        }

        List<Orgao> rows = new ArrayList();
        Cursor cursor = null;
        try {
            String table = TB_ORGAO;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            String orderBy = null;
            // Null columns selects all of them, so every column name read below is present in the
            // cursor.
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            // getCount sets the number of passes and moveToFirst puts the cursor on the first row.
            // With zero rows the loop body never runs and an empty list is returned.
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                Orgao row = new Orgao();
                row.set_id(cursor.getString(cursor.getColumnIndex("orgao_id")));
                row.set_nome(cursor.getString(cursor.getColumnIndex("orgao_nome")));
                row.set_nomepraca(cursor.getString(cursor.getColumnIndex("orgao_nomepraca")));
                row.set_status(cursor.getString(cursor.getColumnIndex("orgao_status")));
                row.set_mensagem(cursor.getString(cursor.getColumnIndex("orgao_mensagem")));
                row.set_hrinicio(cursor.getString(cursor.getColumnIndex("orgao_hrinicio")));
                row.set_hrtermino(cursor.getString(cursor.getColumnIndex("orgao_hrtermino")));
                // orgao_maxperiodo is read as an int, which is the type the CREATE statement gives
                // it (INTEGER).
                row.set_maxperiodo(cursor.getInt(cursor.getColumnIndex("orgao_maxperiodo")));
                row.set_regulariza(cursor.getString(cursor.getColumnIndex("orgao_regulariza")));
                // The date columns are stored as text. When a value is null, or
                // AppUtil.formataDataDB cannot parse it, the field keeps whatever a new Orgao
                // holds, and the row is still added.
                String data = cursor.getString(cursor.getColumnIndex("orgao_update"));
                if(data!=null) {
                    try {
                        row.set_update(AppUtil.formataDataDB(data));
                    }catch (ParseException e){
                        // trata erro formato data
                    }
                }
                data = cursor.getString(cursor.getColumnIndex("orgao_vertermo"));
                if(data!=null) {
                    try {
                        row.set_vertermo(AppUtil.formataDataDB(data));
                    }catch (ParseException e){
                        // trata erro formato data
                    }
                }

                rows.add(row);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            // Runs on every path, including a failed query that left the cursor null, so no cursor
            // stays open after the method returns.
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * usuario_id comes from the object, because the LONG PRIMARY KEY column is never generated by
     * SQLite. A duplicate id makes insert return -1 and leaves the stored user unchanged.
     */
    public void insert(Usuario objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("usuario_id",objeto.get_id());
        criteria.put("usuario_nome",objeto.get_nome());
        criteria.put("usuario_senha",objeto.get_senha());
        criteria.put("usuario_status",objeto.get_status());
        criteria.put("usuario_tipo",objeto.get_tipo());
        criteria.put("usuario_cpfcnpj",objeto.get_cpfcnpj());
        criteria.put("usuario_email",objeto.get_email());
        criteria.put("usuario_celular",objeto.get_celular());
        criteria.put("usuario_saldo",objeto.get_saldo());
        // The term-acceptance date is written in its DB text form, which get(Usuario) parses back
        // with AppUtil.formataDataDB.
        criteria.put("usuario_aceitetermo",objeto.get_aceitetermoDB());
        db.insert(TB_USUARIO, null, criteria);
    }
    /**
     * Rewrites every column except usuario_id for the matching user. The id is a number turned
     * into text with String.valueOf, so the where clause contains only digits and possibly a sign.
     */
    public void update(Usuario objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("usuario_nome",objeto.get_nome());
        criteria.put("usuario_senha",objeto.get_senha());
        criteria.put("usuario_status",objeto.get_status());
        criteria.put("usuario_tipo",objeto.get_tipo());
        criteria.put("usuario_cpfcnpj",objeto.get_cpfcnpj());
        criteria.put("usuario_email",objeto.get_email());
        criteria.put("usuario_celular",objeto.get_celular());
        criteria.put("usuario_saldo",objeto.get_saldo());
        criteria.put("usuario_aceitetermo",objeto.get_aceitetermoDB());
        db.update(TB_USUARIO,criteria,"usuario_id="+String.valueOf(objeto.get_id()),null);
    }
    /**
     * Deletes only the row with this usuario_id; other tables that hold the same user id, such as
     * PLACA, CARTAO or CREDITO, are left as they are.
     */
    public void delete(Usuario objeto) {
        db.delete(TB_USUARIO, "usuario_id=" + objeto.get_id(), null);
    }
    /**
     * Empties USUARIO entirely; the argument only picks the overload.
     */
    public void purge(Usuario objeto) {
        db.execSQL("delete from "+TB_USUARIO);
    }
    /**
     * Filters on id when it is above zero, and on email, senha and status when each is non-null.
     * For example, id 0 with email E and senha S gives 'usuario_email = ? and usuario_senha = ?'
     * with args [E, S], so a row comes back only when both stored texts match exactly.
     */
    public List<Usuario> get(Usuario paramItem) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_id()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            // The id is written into the clause in quotes instead of being bound. It still matches
            // the number because the column's LONG type gives it numeric affinity, and SQLite
            // converts the quoted text to a number before comparing.
            params.append("usuario_id = '" + paramItem.get_id() + "'");
        }
        if(paramItem.get_email()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("usuario_email = ?");
            args.add(paramItem.get_email());
        }
        if(paramItem.get_senha()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("usuario_senha = ?");
            args.add(paramItem.get_senha());
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("usuario_status = ?");
            args.add(paramItem.get_status());
        }

        List<Usuario> rows = new ArrayList();
        Cursor cursor = null;
        try {
            String table = TB_USUARIO;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                Usuario row = new Usuario();
                // usuario_id is read as a long, matching the long id that the filter above
                // compares with zero.
                row.set_id(cursor.getLong(cursor.getColumnIndex("usuario_id")));

                row.set_nome(cursor.getString(cursor.getColumnIndex("usuario_nome")));
                row.set_senha(cursor.getString(cursor.getColumnIndex("usuario_senha")));
                row.set_status(cursor.getString(cursor.getColumnIndex("usuario_status")));
                row.set_tipo(cursor.getString(cursor.getColumnIndex("usuario_tipo")));
                row.set_cpfcnpj(cursor.getString(cursor.getColumnIndex("usuario_cpfcnpj")));
                row.set_email(cursor.getString(cursor.getColumnIndex("usuario_email")));
                row.set_celular(cursor.getString(cursor.getColumnIndex("usuario_celular")));
                // usuario_saldo is read as a double from the REAL column.
                row.set_saldo(cursor.getDouble(cursor.getColumnIndex("usuario_saldo")));

                String data = cursor.getString(cursor.getColumnIndex("usuario_aceitetermo"));
                if(data!=null) {
                    try {
                        row.set_aceitetermo(AppUtil.formataDataDB(data));
                    }catch (ParseException e){
                        // trata erro formato data
                    }
                }

                rows.add(row);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * tarifa_id is supplied, and since the column is INTEGER PRIMARY KEY the value becomes the
     * rowid. A duplicate makes insert return -1 without throwing, and no row is written.
     */
    public void insert(Tarifa objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("tarifa_id",objeto.get_id());
        criteria.put("tarifa_descricao",objeto.get_descricao());
        criteria.put("tarifa_unidade",objeto.get_unidade());
        criteria.put("tarifa_periodo",objeto.get_periodo());
        criteria.put("tarifa_qtdemaxima",objeto.get_qtdemaxima());
        criteria.put("tarifa_status",objeto.get_status());
        criteria.put("tarifa_valor",objeto.get_valor());
        criteria.put("tarifa_orgaoid",objeto.get_orgaoid());
        db.insert(TB_TARIFA, null, criteria);
    }
    /**
     * Rewrites every column except tarifa_id, including tarifa_orgaoid, so the same call can move
     * a tariff to another orgao id.
     */
    public void update(Tarifa objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("tarifa_descricao",objeto.get_descricao());
        criteria.put("tarifa_unidade",objeto.get_unidade());
        criteria.put("tarifa_periodo",objeto.get_periodo());
        criteria.put("tarifa_qtdemaxima",objeto.get_qtdemaxima());
        criteria.put("tarifa_status",objeto.get_status());
        criteria.put("tarifa_valor",objeto.get_valor());
        criteria.put("tarifa_orgaoid",objeto.get_orgaoid());
        db.update(TB_TARIFA,criteria,"tarifa_id="+objeto.get_id(),null);
    }
    /**
     * Deletes the row with this tarifa_id. AREA rows whose area_tarifaid points at it remain, and
     * they then drop out of getVagaTarifa because the join no longer finds a tariff for them.
     */
    public void delete(Tarifa objeto) {
        db.delete(TB_TARIFA, "tarifa_id=" + objeto.get_id(), null);
    }
    /**
     * Empties TARIFA; the argument is not read.
     */
    public void purge(Tarifa objeto) {
        db.execSQL("delete from "+TB_TARIFA);
    }
    /**
     * Builds one Tarifa from the row the cursor stands on, without moving the cursor. It reads
     * columns by name, so any cursor that carries all of the tarifa_ columns works, including the
     * four-table join in getVagaTarifa.
     */
    public static Tarifa getTarifaDAO(Cursor cursor){
        Tarifa row = new Tarifa();
        row.set_id(cursor.getLong(cursor.getColumnIndex("tarifa_id")));
        row.set_descricao(cursor.getString(cursor.getColumnIndex("tarifa_descricao")));
        row.set_unidade(cursor.getString(cursor.getColumnIndex("tarifa_unidade")));
        row.set_periodo(cursor.getInt(cursor.getColumnIndex("tarifa_periodo")));
        row.set_qtdemaxima(cursor.getInt(cursor.getColumnIndex("tarifa_qtdemaxima")));
        row.set_valor(cursor.getDouble(cursor.getColumnIndex("tarifa_valor")));
        row.set_status(cursor.getString(cursor.getColumnIndex("tarifa_status")));
        row.set_orgaoid(cursor.getString(cursor.getColumnIndex("tarifa_orgaoid")));
        return (row);
    }
    /**
     * Filters on id when it is above zero, and on status and orgaoid when each is non-null. For
     * example, id 0, status "A" and orgaoid X give 'tarifa_status = ? and tarifa_orgaoid = ?' with
     * args ["A", X].
     */
    public List<Tarifa> get(Tarifa paramItem) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_id()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            // The id is inlined, not bound; being a long greater than zero, it can only contribute
            // digits to the clause.
            params.append("tarifa_id = "+String.valueOf(paramItem.get_id()));
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("tarifa_status = ?");
            args.add(paramItem.get_status());
        }
        if(paramItem.get_orgaoid()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("tarifa_orgaoid = ?");
            args.add(paramItem.get_orgaoid());
        }
        List<Tarifa> rows = new ArrayList();
        Cursor cursor = null;
        try {
            String table = TB_TARIFA;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                // getTarifaDAO reads the current row, and moveToNext then advances the cursor, so
                // each row is converted exactly once.
                rows.add(getTarifaDAO(cursor));
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * pac_id is supplied and becomes the rowid. A duplicate id, or a null tipodesc, destino or
     * status, makes insert return -1 and no row is written.
     */
    public void insert(PacTarifa objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("pac_id",objeto.get_id());
        criteria.put("pac_orgaoid",objeto.get_orgaoid());
        criteria.put("pac_tarifaid",objeto.get_tarifaid());
        criteria.put("pac_qtde",objeto.get_qtde());
        criteria.put("pac_valor",objeto.get_valor());
        criteria.put("pac_desconto",objeto.get_desconto());
        criteria.put("pac_tipodesc",objeto.get_tipodesc());
        criteria.put("pac_valorliq",objeto.get_valorliq());
        criteria.put("pac_destino",objeto.get_destino());
        criteria.put("pac_status",objeto.get_status());
        db.insert(TB_PACTARIFA, null, criteria);
    }
    /**
     * Rewrites every column except pac_id. A null in any of the NOT NULL columns makes update
     * throw SQLiteConstraintException, because update, unlike insert, does not catch constraint
     * errors.
     */
    public void update(PacTarifa objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("pac_orgaoid",objeto.get_orgaoid());
        criteria.put("pac_tarifaid",objeto.get_tarifaid());
        criteria.put("pac_qtde",objeto.get_qtde());
        criteria.put("pac_valor",objeto.get_valor());
        criteria.put("pac_desconto",objeto.get_desconto());
        criteria.put("pac_tipodesc",objeto.get_tipodesc());
        criteria.put("pac_valorliq",objeto.get_valorliq());
        criteria.put("pac_destino",objeto.get_destino());
        criteria.put("pac_status",objeto.get_status());
        db.update(TB_PACTARIFA,criteria,"pac_id="+objeto.get_id(),null);
    }
    /**
     * Deletes the row with this pac_id, or nothing when none matches.
     */
    public void delete(PacTarifa objeto) {
        db.delete(TB_PACTARIFA, "pac_id=" + objeto.get_id(), null);
    }
    /**
     * Empties PACTARIFA; the argument only selects the overload.
     */
    public void purge(PacTarifa objeto) {
        db.execSQL("delete from "+TB_PACTARIFA);
    }
    /**
     * Static and tied to no database handle; it only reads the given cursor, which must be
     * positioned on a row that has every pac_ column.
     */
    public static PacTarifa getPacTarifaDAO(Cursor cursor) {
        PacTarifa row = new PacTarifa();
        row.set_id(cursor.getLong(cursor.getColumnIndex("pac_id")));
        row.set_orgaoid(cursor.getString(cursor.getColumnIndex("pac_orgaoid")));
        row.set_tarifaid(cursor.getLong(cursor.getColumnIndex("pac_tarifaid")));
        row.set_qtde(cursor.getInt(cursor.getColumnIndex("pac_qtde")));
        row.set_valor(cursor.getDouble(cursor.getColumnIndex("pac_valor")));
        row.set_desconto(cursor.getDouble(cursor.getColumnIndex("pac_desconto")));
        row.set_tipodesc(cursor.getString(cursor.getColumnIndex("pac_tipodesc")));
        row.set_valorliq(cursor.getDouble(cursor.getColumnIndex("pac_valorliq")));
        row.set_destino(cursor.getString(cursor.getColumnIndex("pac_destino")));
        row.set_status(cursor.getString(cursor.getColumnIndex("pac_status")));
        return  (row);
    }
    /**
     * Up to four conditions: id above zero, then destino, status and orgaoid when each is
     * non-null. For example, destino D and orgaoid X give 'pac_destino = ? and pac_orgaoid = ?'
     * with args [D, X].
     */
    public List<PacTarifa> get(PacTarifa paramItem) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_id()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("pac_id = "+String.valueOf(paramItem.get_id()));
        }
        if(paramItem.get_destino()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("pac_destino = ?");
            args.add(paramItem.get_destino());
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("pac_status = ?");
            args.add(paramItem.get_status());
        }
        if(paramItem.get_orgaoid()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("pac_orgaoid = ?");
            args.add(paramItem.get_orgaoid());
        }

        List<PacTarifa> rows = new ArrayList();
        Cursor cursor = null;
        try {
            String table = TB_PACTARIFA;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                rows.add(getPacTarifaDAO(cursor));
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * area_id is supplied from get_ID and becomes the rowid. A null name or status breaks a NOT
     * NULL column, so insert returns -1 and no row is written.
     */
    public void insert(Area objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("area_id",objeto.get_ID());
        criteria.put("area_nome",objeto.get_nome());
        criteria.put("area_tarifaid",objeto.get_tarifaID());
        criteria.put("area_status",objeto.get_status());
        criteria.put("area_orgaoid",objeto.get_orgaoid());
        db.insert(TB_AREA, null, criteria);
    }
    /**
     * Rewrites name, tariff link, status and orgao id of the area whose area_id matches. A change
     * to area_tarifaid changes which tariff getVagaTarifa reports for every spot in that area.
     */
    public void update(Area objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("area_nome",objeto.get_nome());
        criteria.put("area_tarifaid",objeto.get_tarifaID());
        criteria.put("area_status",objeto.get_status());
        criteria.put("area_orgaoid",objeto.get_orgaoid());
        db.update(TB_AREA,criteria,"area_id="+objeto.get_ID(),null);
    }
    /**
     * Deletes the area by id. LOCALIDADE rows that point at it stay, and their spots then
     * disappear from getVagaTarifa.
     */
    public void delete(Area objeto) {
        db.delete(TB_AREA, "area_id=" + objeto.get_ID(), null);
    }
    /**
     * Empties AREA; the argument is ignored.
     */
    public void purge(Area objeto) {
        db.execSQL("delete from "+TB_AREA);
    }
    /**
     * Filters on id when it is above zero, and on status and orgaoid when each is non-null. For
     * example, id 5 and status "A" give 'area_id = 5 and area_status = ?' with the args ["A"].
     */
    public List<Area> get(Area paramItem) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_ID()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("area_id = "+String.valueOf(paramItem.get_ID()));
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("area_status = ?");
            args.add(paramItem.get_status());
        }
        if(paramItem.get_orgaoid()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("area_orgaoid = ?");
            args.add(paramItem.get_orgaoid());
        }

        List<Area> rows = new ArrayList();
        Cursor cursor = null;
        try {
            String table = TB_AREA;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                Area row = new Area();
                row.set_ID(cursor.getLong(cursor.getColumnIndex("area_id")));
                row.set_nome(cursor.getString(cursor.getColumnIndex("area_nome")));
                row.set_tarifaID(cursor.getLong(cursor.getColumnIndex("area_tarifaid")));
                row.set_status(cursor.getString(cursor.getColumnIndex("area_status")));
                row.set_orgaoid(cursor.getString(cursor.getColumnIndex("area_orgaoid")));
                rows.add(row);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * The place name goes through get_local but is stored in local_nome; get(Localidade) reads it
     * back through set_local.
     */
    public void insert(Localidade objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("local_id",objeto.get_ID());
        criteria.put("local_nome",objeto.get_local());
        criteria.put("local_status",objeto.get_status());
        criteria.put("local_mapaarea",objeto.get_mapaarea());
        criteria.put("local_areaid",objeto.get_areaID());
        criteria.put("local_orgaoid",objeto.get_orgaoid());
        db.insert(TB_LOCALIDADE, null, criteria);
    }
    /**
     * Rewrites every column but local_id, including local_areaid, so the same call can move a
     * place to another area.
     */
    public void update(Localidade objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("local_nome",objeto.get_local());
        criteria.put("local_status",objeto.get_status());
        criteria.put("local_mapaarea",objeto.get_mapaarea());
        criteria.put("local_areaid",objeto.get_areaID());
        criteria.put("local_orgaoid",objeto.get_orgaoid());
        db.update(TB_LOCALIDADE,criteria,"local_id="+objeto.get_ID(),null);
    }
    /**
     * Deletes the place by local_id. VAGA rows whose vaga_localid points at it remain, but they
     * drop out of getVagaTarifa.
     */
    public void delete(Localidade objeto) {
        db.delete(TB_LOCALIDADE, "local_id=" + objeto.get_ID(), null);
    }
    /**
     * Empties LOCALIDADE; the argument is only there to pick this overload.
     */
    public void purge(Localidade objeto) {
        db.execSQL("delete from "+TB_LOCALIDADE);
    }
    /**
     * Numeric filters on id and area id apply only when above zero; status and orgaoid apply when
     * non-null. For example, area id 3 and status "A" give 'local_areaid = 3 and local_status = ?'
     * with the args ["A"].
     */
    public List<Localidade> get(Localidade paramItem) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_ID()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("local_id = "+String.valueOf(paramItem.get_ID()));
        }
        if(paramItem.get_areaID()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("local_areaid = "+String.valueOf(paramItem.get_areaID()));
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("local_status = ?");
            args.add(paramItem.get_status());
        }

        if(paramItem.get_orgaoid()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("local_orgaoid = ?");
            args.add(paramItem.get_orgaoid());
        }

        List<Localidade> rows = new ArrayList();
        Cursor cursor = null;
        try {
            String table = TB_LOCALIDADE;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                Localidade row = new Localidade();
                row.set_ID(cursor.getLong(cursor.getColumnIndex("local_id")));
                row.set_local(cursor.getString(cursor.getColumnIndex("local_nome")));
                row.set_areaID(cursor.getLong(cursor.getColumnIndex("local_areaid")));
                row.set_status(cursor.getString(cursor.getColumnIndex("local_status")));
                row.set_mapaarea(cursor.getString(cursor.getColumnIndex("local_mapaarea")));
                row.set_orgaoid(cursor.getString(cursor.getColumnIndex("local_orgaoid")));
                rows.add(row);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * The object's _id is not written, so SQLite assigns the next rowid. The id that get_ID
     * reports before the insert therefore has no effect on the new row.
     */
    public void insert(Vaga objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("vaga_id",objeto.get_vagaID());
        criteria.put("vaga_localid",objeto.get_localID());
        criteria.put("vaga_tipo",objeto.get_tipo());
        criteria.put("vaga_veiculo",objeto.get_veiculo());
        criteria.put("vaga_obs",objeto.get_obs());
        criteria.put("vaga_latlong",objeto.get_latlong());
        criteria.put("vaga_status",objeto.get_status());
        criteria.put("vaga_placa",objeto.get_placa());
        db.insert(TB_VAGA, null, criteria);
    }
    /**
     * Also rewrites vaga_id and vaga_localid, so a spot can be renamed or moved to another place.
     * The row is found by _id, which has to be the rowid of an existing spot, or nothing changes.
     */
    public void update(Vaga objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("vaga_id",objeto.get_vagaID());
        criteria.put("vaga_localid",objeto.get_localID());
        criteria.put("vaga_tipo",objeto.get_tipo());
        criteria.put("vaga_veiculo",objeto.get_veiculo());
        criteria.put("vaga_obs",objeto.get_obs());
        criteria.put("vaga_latlong",objeto.get_latlong());
        criteria.put("vaga_status",objeto.get_status());
        criteria.put("vaga_placa",objeto.get_placa());
        db.update(TB_VAGA,criteria,"_id="+objeto.get_ID(),null);
    }
    /**
     * Deletes by rowid only; a spot with the same vaga_id stored under another _id stays.
     */
    public void delete(Vaga objeto) {
        db.delete(TB_VAGA, "_id=" + objeto.get_ID(), null);
    }
    /**
     * Empties VAGA; the argument is ignored.
     */
    public void purge(Vaga objeto) {
        db.execSQL("delete from "+TB_VAGA);
    }
    /**
     * Reads _id and the vaga_ columns from the current row. Any cursor that has them can be
     * passed, including the join in getVagaTarifa, where only VAGA supplies an _id column.
     */
    public static Vaga getVagaDAO(Cursor cursor){
        Vaga row = new Vaga();
        row.set_ID(cursor.getLong(cursor.getColumnIndex("_id")));
        row.set_vagaID(cursor.getString(cursor.getColumnIndex("vaga_id")));
        row.set_localID(cursor.getLong(cursor.getColumnIndex("vaga_localid")));
        row.set_tipo(cursor.getString(cursor.getColumnIndex("vaga_tipo")));
        row.set_veiculo(cursor.getString(cursor.getColumnIndex("vaga_veiculo")));
        row.set_obs(cursor.getString(cursor.getColumnIndex("vaga_obs")));
        row.set_latlong(cursor.getString(cursor.getColumnIndex("vaga_latlong")));
        row.set_status(cursor.getString(cursor.getColumnIndex("vaga_status")));
        row.set_placa(cursor.getString(cursor.getColumnIndex("vaga_placa")));

        return (row);
    }
    /**
     * Uses getVagas to build the cursor and closes it in finally. The null check covers a cursor
     * that was never returned.
     */
    public List<Vaga> get(Vaga paramItem) {
        List<Vaga> rows = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = getVagas(paramItem, null);
            if (cursor!=null) {
                int qtde = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < qtde; i++) {
                    rows.add(getVagaDAO(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }
    /**
     * Hands back the open cursor instead of a list, so the caller owns it and has to close it.
     * Filters are the id and local id when above zero, the vaga id when not empty, and status when
     * non-null.
     */
    public Cursor getVagas(Vaga paramItem, String orderBy) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_ID()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("_id = "+String.valueOf(paramItem.get_ID()));
        }
        // get_vagaID must not be null here, because isEmpty is called on it directly. An empty
        // string skips the vaga_id filter.
        if(!paramItem.get_vagaID().isEmpty()) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("vaga_id = ?");
            args.add(paramItem.get_vagaID());
        }
        // For example, local id 8 with the other fields unset gives the clause 'vaga_localid = 8'
        // with no bound arguments.
        if(paramItem.get_localID()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("vaga_localid = "+String.valueOf(paramItem.get_localID()));
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("vaga_status = ?");
            args.add(paramItem.get_status());
        }

        String table = TB_VAGA;
        String columns[] = null;
        String whereClause = params.toString();
        String whereArgs[] = args.toArray(new String[0]);
        String groupBy = null;
        String having = null;
        // o parâmetro orderBy não é usado nesta consulta
        return db.query(table, columns, whereClause, whereArgs, groupBy, having, null);
    }

    /**
     * Joins each spot to its place, area and tariff by following vaga_localid to local_id, then
     * local_areaid to area_id, then area_tarifaid to tarifa_id. A chain appears only when all
     * three status columns hold 'A'; vaga_status itself is not filtered. The join is inner, so a
     * spot whose place, area or tariff row is missing is left out.
     */
    public List<VagaTarifa> getVagaTarifa(){
        List<VagaTarifa> rows = new ArrayList();
        // vaga_id is TEXT, so the sort is textual: a spot coded "10" comes before one coded "9".
        String sql="select * " +
                "from VAGA v,LOCALIDADE l,AREA a,TARIFA t " +
                "where vaga_localid=local_id and local_areaid=area_id and area_tarifaid=tarifa_id " +
                "and local_status='A' and area_status='A' and tarifa_status='A' " +
                " order by vaga_id";
        Cursor cursor = null;
        try {
            // The SQL has no placeholders, so the arguments are null.
            cursor = db.rawQuery(sql,null);
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                VagaTarifa row = new VagaTarifa();
                // getVagaDAO and getTarifaDAO read the same joined row by column name. That works
                // because the four tables use distinct column prefixes, and only VAGA has an _id
                // column.
                row.set_vaga(getVagaDAO(cursor));
                row.set_tarifa(getTarifaDAO(cursor));
                // The place and area are kept only as an id and a name each, read straight from
                // the joined row.
                row.set_localID(cursor.getLong(cursor.getColumnIndex("local_id")));
                row.set_localNome(cursor.getString(cursor.getColumnIndex("local_nome")));
                row.set_areaID(cursor.getLong(cursor.getColumnIndex("area_id")));
                row.set_areaNome(cursor.getString(cursor.getColumnIndex("area_nome")));
                rows.add(row);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * A null status is replaced by "A" on the caller's object itself, so the caller sees the
     * default after the call. _id is left to SQLite.
     */
    public void insert(Placa objeto){
        ContentValues criteria = new ContentValues();
        if (objeto.get_status()==null) {
            objeto.set_status("A");
        }
        criteria.put("placa_numero", objeto.get_placa());
        criteria.put("placa_usuarioid", objeto.get_usuarioid());
        criteria.put("placa_status", objeto.get_status());
        db.insert(TB_PLACA,null,criteria);
    }
    /**
     * Rewrites number, owner id and status of the row found by _id. A null status makes update
     * throw SQLiteConstraintException, since this path applies no default.
     */
    public void update(Placa objeto){
        ContentValues criteria = new ContentValues();
        criteria.put("placa_numero",objeto.get_placa() );
        criteria.put("placa_usuarioid", objeto.get_usuarioid());
        criteria.put("placa_status",objeto.get_status() );
        db.update(TB_PLACA,criteria,"_id="+objeto.get_id(),null);
    }
    /**
     * Deletes by rowid; other rows holding the same placa_numero are left in place.
     */
    public void delete(Placa objeto) {
        db.delete(TB_PLACA, "_id=" + objeto.get_id(), null);
    }
    /**
     * Empties PLACA, which otherwise survives version upgrades; the argument is not read.
     */
    public void purge(Placa objeto) {
        db.execSQL("delete from "+TB_PLACA);
    }
    /**
     * Up to four conditions: id above zero, status and placa non-null, user id above zero. For
     * example, user id 7 and placa P give 'placa_numero = ? and placa_usuarioid = 7' with the args
     * [P].
     */
    public List<Placa> get(Placa paramItem) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();
        if(paramItem.get_id()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("_id = "+String.valueOf(paramItem.get_id()));
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("placa_status = ?");
            args.add(paramItem.get_status());
        }
        if(paramItem.get_placa()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("placa_numero = ?");
            args.add(paramItem.get_placa());
        }
        // The user id is inlined without quotes, unlike the quoted user id filter in get(Cartao);
        // both forms match a number in a LONG column.
        if(paramItem.get_usuarioid()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("placa_usuarioid = "+String.valueOf(paramItem.get_usuarioid()));
        }

        List<Placa> rows = new ArrayList();
        Cursor cursor = null;
        try {
            String table = TB_PLACA;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                Placa row = new Placa();
                row.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                row.set_placa(cursor.getString(cursor.getColumnIndex("placa_numero")));
                row.set_status(cursor.getString(cursor.getColumnIndex("placa_status")));
                row.set_usuarioid(cursor.getLong(cursor.getColumnIndex("placa_usuarioid")));
                rows.add(row);
                cursor.moveToNext();

            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * Null bandeira becomes "0" and null status becomes "A", both set on the caller's object
     * before the write, because both columns are NOT NULL. The other NOT NULL columns get no
     * default, so a null name, number or expiry makes insert return -1 and no row is written.
     */
    public void insert(Cartao objeto) {
        ContentValues criteria = new ContentValues();
        if(objeto.get_bandeira()==null){
            objeto.set_bandeira("0");
        }
        if (objeto.get_status()==null) {
            objeto.set_status("A");
        }
        criteria.put("cartao_nome", objeto.get_nome());
        criteria.put("cartao_numero", objeto.get_numero());
        criteria.put("cartao_bandeira",objeto.get_bandeira() );
        criteria.put("cartao_vencimento", objeto.get_vencimento());
        criteria.put("cartao_usuarioid", objeto.get_usuarioid());
        criteria.put("cartao_status", objeto.get_status());

        db.insert(TB_CARTAO,null,criteria);
    }
    /**
     * Applies none of the defaults that insert uses: a null bandeira or status here breaks a NOT
     * NULL column, and update throws SQLiteConstraintException.
     */
    public void update(Cartao objeto){
        ContentValues criteria = new ContentValues();
        criteria.put("cartao_nome", objeto.get_nome());
        criteria.put("cartao_numero", objeto.get_numero());
        criteria.put("cartao_bandeira", objeto.get_bandeira());
        criteria.put("cartao_vencimento", objeto.get_vencimento());
        criteria.put("cartao_usuarioid", objeto.get_usuarioid());
        criteria.put("cartao_status", objeto.get_status());
        db.update(TB_CARTAO,criteria,"_id="+objeto.get_id(),null);
    }
    /**
     * Deletes the card by rowid only.
     */
    public void delete(Cartao objeto) {
        db.delete(TB_CARTAO, "_id=" + objeto.get_id(), null);
    }
    /**
     * Empties CARTAO, which version upgrades otherwise keep; the argument is ignored.
     */
    public void purge(Cartao objeto) {
        db.execSQL("delete from "+TB_CARTAO);
    }
    /**
     * Filters on id when above zero, on numero and status when non-null, and on the user id when
     * above zero. For example, user id 4 and status "A" give 'cartao_status = ? and
     * cartao_usuarioid = '4'' with the args ["A"].
     */
    public List<Cartao> get(Cartao paramItem) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_id()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("_id = "+String.valueOf(paramItem.get_id()));
        }
        if(paramItem.get_numero()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("cartao_numero = ?");
            args.add(paramItem.get_numero());
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("cartao_status = ?");
            args.add(paramItem.get_status());
        }
        if(paramItem.get_usuarioid()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            // Quoted like the id filter in get(Usuario); the LONG column's numeric affinity turns
            // '4' into 4 before the compare, so it matches.
            params.append("cartao_usuarioid = '" + paramItem.get_usuarioid() + "'");
        }

        List<Cartao> rows = new ArrayList();
        Cursor cursor = null;
        try {
            String table = TB_CARTAO;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                Cartao row = new Cartao();
                row.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                row.set_bandeira(cursor.getString(cursor.getColumnIndex("cartao_bandeira")));
                row.set_numero(cursor.getString(cursor.getColumnIndex("cartao_numero")));
                row.set_vencimento(cursor.getString(cursor.getColumnIndex("cartao_vencimento")));
                row.set_nome(cursor.getString(cursor.getColumnIndex("cartao_nome")));
                row.set_status(cursor.getString(cursor.getColumnIndex("cartao_status")));
                row.set_usuarioid(cursor.getLong(cursor.getColumnIndex("cartao_usuarioid")));
                rows.add(row);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * _id is left to SQLite. cd_cartao, cd_placa_status, cd_data and cd_status are NOT NULL, and
     * cd_placa_status is never written here, so this insert stores a row only when that column
     * gets a value some other way; otherwise insert returns -1.
     */
    public void insert(Credito objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("cd_cartao", objeto.get_cartao());
        criteria.put("cd_data", objeto.get_dataDB());
        criteria.put("cd_valor", objeto.get_valor());
        criteria.put("cd_autorizacao", objeto.get_autorizacao());
        criteria.put("cd_origem", objeto.get_origem());
        criteria.put("cd_usuarioid",objeto.get_usuarioid());
        criteria.put("cd_status",objeto.get_status());
        db.insert(TB_CREDITO, null, criteria);
    }
    /**
     * Rewrites every written column of the credit found by _id, with cd_data in the same text form
     * that insert uses.
     */
    public void update(Credito objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("cd_cartao", objeto.get_cartao());
        criteria.put("cd_data", objeto.get_dataDB());
        criteria.put("cd_valor", objeto.get_valor());
        criteria.put("cd_autorizacao", objeto.get_autorizacao());
        criteria.put("cd_origem", objeto.get_origem());
        criteria.put("cd_usuarioid",objeto.get_usuarioid());
        criteria.put("cd_status",objeto.get_status());
        db.update(TB_CREDITO,criteria,"_id="+objeto.get_id(),null);
    }
    /**
     * Deletes the credit by rowid.
     */
    public void delete(Credito objeto) {
        db.delete(TB_CREDITO, "_id=" + objeto.get_id(), null);
    }
    /**
     * Empties CREDITO; the argument only selects the overload.
     */
    public void purge(Credito objeto) {
        db.execSQL("delete from "+TB_CREDITO);
    }
    /**
     * Only id and status can narrow the query: a sample with id 0 and status S returns the credits
     * of every user whose cd_status equals S.
     */
    public List<Credito> get(Credito paramItem) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_id()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("_id = "+String.valueOf(paramItem.get_id()));
        }
        if(paramItem.get_status()!=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("cd_status = ?");
            args.add(paramItem.get_status());
        }

        List<Credito> rows = new ArrayList();
        Cursor cursor = null;
        try {
            String table = TB_CREDITO;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            int qtde = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < qtde; i++) {
                Credito row = new Credito();
                row.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                row.set_cartao(cursor.getString(cursor.getColumnIndex("cd_cartao")));
                row.set_valor(cursor.getDouble(cursor.getColumnIndex("cd_valor")));
                row.set_autorizacao(cursor.getString(cursor.getColumnIndex("cd_autorizacao")));
                row.set_origem(cursor.getString(cursor.getColumnIndex("cd_origem")));
                row.set_status(cursor.getString(cursor.getColumnIndex("cd_status")));
                row.set_usuarioid(cursor.getLong(cursor.getColumnIndex("cd_usuarioid")));
                // A null or unparseable cd_data leaves the field as a new Credito has it; the row
                // is still returned.
                String data = cursor.getString(cursor.getColumnIndex("cd_data"));
                if(data!=null) {
                    try {
                        row.set_data(AppUtil.formataDataDB(data));
                    }catch (ParseException e){
                        // trata erro formato data
                    }
                }
                rows.add(row);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }

    /**
     * Null status becomes "R" and null transmission flag becomes "N", both set on the caller's
     * object. ticket_orgaoid, unidade, placa, emissao and validade are NOT NULL with no default,
     * so a null in any of them makes insert return -1 and no row is written.
     */
    public void insert(Ticket objeto) {
        ContentValues criteria = new ContentValues();
        if (objeto.get_status() == null) {
            objeto.set_status("R");
        }
        if (objeto.get_sttransmissao() == null) {
            objeto.set_sttransmissao("N");
        }
        criteria.put("ticket_id", objeto.get_ticketid());
        criteria.put("ticket_orgaoid", objeto.get_orgaoid());
        criteria.put("ticket_operadorid", objeto.get_operadorid());
        criteria.put("ticket_equiptoid",objeto.get_equipamentoid());
        criteria.put("ticket_areaid", objeto.get_areaid());
        criteria.put("ticket_localid", objeto.get_localid());
        criteria.put("ticket_tarifaid", objeto.get_tarifaid());
        criteria.put("ticket_unidade", objeto.get_unidade());
        criteria.put("ticket_periodo", objeto.get_periodo());
        criteria.put("ticket_tarifa", objeto.get_tarifa());
        criteria.put("ticket_quantidade", objeto.get_quantidade());
        criteria.put("ticket_valor", objeto.get_valor());
        criteria.put("ticket_numero", objeto.get_numero());
        criteria.put("ticket_placa", objeto.get_placa());
        criteria.put("ticket_emissao", objeto.get_EmissaoDB());
        criteria.put("ticket_validade", objeto.get_ValidadeDB());
        criteria.put("ticket_status", objeto.get_status());
        criteria.put("ticket_usuarioid", objeto.get_usuarioid());
        criteria.put("ticket_transmissao", objeto.get_sttransmissao());
        criteria.put("ticket_fechamento",objeto.get_fechamentoDB());
        criteria.put("ticket_fpagto", objeto.get_fpagto());
        criteria.put("ticket_vagaid", objeto.get_vagaid());
        criteria.put("ticket_usuefacil", objeto.get_usuefacil());
        criteria.put("ticket_usuemail", objeto.get_usuemail());
        criteria.put("ticket_usucelular",objeto.get_usucelular());
        criteria.put("ticket_tempoalarme",objeto.get_tempoalarme());

        db.insert(TB_TICKET,null,criteria);
    }
    /**
     * Writes every column, ticket_id included, for the row found by _id. No defaults are applied
     * here, so a null status or transmission flag is stored as null, and a null status breaks NOT
     * NULL and makes update throw.
     */
    public void update(Ticket objeto) {
        ContentValues criteria = new ContentValues();
        criteria.put("ticket_id", objeto.get_ticketid());
        criteria.put("ticket_orgaoid", objeto.get_orgaoid());
        criteria.put("ticket_operadorid", objeto.get_operadorid());
        criteria.put("ticket_equiptoid",objeto.get_equipamentoid());
        criteria.put("ticket_areaid", objeto.get_areaid());
        criteria.put("ticket_localid", objeto.get_localid());
        criteria.put("ticket_tarifaid", objeto.get_tarifaid());
        criteria.put("ticket_unidade", objeto.get_unidade());
        criteria.put("ticket_periodo", objeto.get_periodo());
        criteria.put("ticket_tarifa", objeto.get_tarifa());
        criteria.put("ticket_quantidade", objeto.get_quantidade());
        criteria.put("ticket_valor", objeto.get_valor());
        criteria.put("ticket_numero", objeto.get_numero());
        criteria.put("ticket_placa", objeto.get_placa());
        criteria.put("ticket_emissao", objeto.get_EmissaoDB());
        criteria.put("ticket_validade", objeto.get_ValidadeDB());
        criteria.put("ticket_status", objeto.get_status());
        criteria.put("ticket_usuarioid", objeto.get_usuarioid());
        criteria.put("ticket_transmissao", objeto.get_sttransmissao());
        criteria.put("ticket_fechamento",objeto.get_fechamentoDB());
        criteria.put("ticket_fpagto", objeto.get_fpagto());
        criteria.put("ticket_vagaid", objeto.get_vagaid());
        criteria.put("ticket_usuefacil", objeto.get_usuefacil());
        criteria.put("ticket_usuemail", objeto.get_usuemail());
        criteria.put("ticket_usucelular",objeto.get_usucelular());
        criteria.put("ticket_tempoalarme",objeto.get_tempoalarme());
        db.update(TB_TICKET,criteria,"_id="+objeto.get_id(),null);
    }
    /**
     * Removes one ticket by rowid; limparHistorico and purge(Ticket) remove all of them.
     */
    public void delete(Ticket objeto) {
        db.delete(TB_TICKET, "_id=" + objeto.get_id(), null);
    }
    /**
     * Same statement as limparHistorico; the argument is ignored.
     */
    public void purge(Ticket objeto) {
        db.execSQL("delete from "+TB_TICKET);
    }
    /**
     * Builds one Ticket from the cursor's current row. A time that is null or fails to parse
     * leaves its field unset while the rest of the row is still filled.
     */
    public static Ticket getTicketDAO(Cursor cursor){
        Ticket row = new Ticket();
        row.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
        row.set_ticketid(cursor.getLong(cursor.getColumnIndex("ticket_id")));
        row.set_orgaoid(cursor.getString(cursor.getColumnIndex("ticket_orgaoid")));
        row.set_operadorid(cursor.getString(cursor.getColumnIndex("ticket_operadorid")));
        row.set_equipamentoid(cursor.getString(cursor.getColumnIndex("ticket_equiptoid")));
        row.set_areaid(cursor.getLong(cursor.getColumnIndex("ticket_areaid")));
        row.set_localid(cursor.getLong(cursor.getColumnIndex("ticket_localid")));
        row.set_tarifaid(cursor.getLong(cursor.getColumnIndex("ticket_tarifaid")));
        row.set_vagaid(cursor.getString(cursor.getColumnIndex("ticket_vagaid")));
        row.set_unidade(cursor.getString(cursor.getColumnIndex("ticket_unidade")));
        row.set_periodo(cursor.getInt(cursor.getColumnIndex("ticket_periodo")));
        row.set_tarifa(cursor.getDouble(cursor.getColumnIndex("ticket_tarifa")));
        row.set_quantidade(cursor.getInt(cursor.getColumnIndex("ticket_quantidade")));
        row.set_valor(cursor.getDouble(cursor.getColumnIndex("ticket_valor")));
        row.set_numero(cursor.getString(cursor.getColumnIndex("ticket_numero")));
        row.set_placa(cursor.getString(cursor.getColumnIndex("ticket_placa")));
        row.set_status(cursor.getString(cursor.getColumnIndex("ticket_status")));
        row.set_sttransmissao(cursor.getString(cursor.getColumnIndex("ticket_transmissao")));
        // ticket_usuarioid is TEXT and is read as a string, whereas ticket_usuefacil below is read
        // as a long.
        row.set_usuarioid(cursor.getString(cursor.getColumnIndex("ticket_usuarioid")));
        row.set_fpagto(cursor.getInt(cursor.getColumnIndex("ticket_fpagto")));
        row.set_usuefacil(cursor.getLong(cursor.getColumnIndex("ticket_usuefacil")));
        row.set_usuemail(cursor.getString(cursor.getColumnIndex("ticket_usuemail")));
        row.set_usucelular(cursor.getString(cursor.getColumnIndex("ticket_usucelular")));
        row.set_tempoalarme(cursor.getInt(cursor.getColumnIndex("ticket_tempoalarme")));
        String data = cursor.getString(cursor.getColumnIndex("ticket_emissao"));
        if (data != null) {
            try {
                row.set_emissao(AppUtil.formataDataDB(data));
            } catch (ParseException e) {

            }
        }
        data = cursor.getString(cursor.getColumnIndex("ticket_validade"));
        if (data != null) {
            try {
                row.set_validade(AppUtil.formataDataDB(data));
            } catch (ParseException e) {

            }
        }
        data = cursor.getString(cursor.getColumnIndex("ticket_fechamento"));
        if (data != null) {
            try {
                row.set_fechamento(AppUtil.formataDataDB(data));
            } catch (ParseException e) {
            }
        }
        return (row);
    }
    /**
     * Asks getTickets for rows sorted by ticket_validade descending. The sort is on text, so it
     * follows the stored date format character by character. A null cursor, which getTickets
     * returns after a failed query, yields an empty list.
     */
    public List<Ticket> get(Ticket paramItem) {
        List<Ticket> rows = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = getTickets(paramItem, "ticket_validade desc");
            if (cursor !=null) {
                int qtde = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < qtde; i++) {
                    rows.add(getTicketDAO(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rows);
    }
    /**
     * Hands back an open cursor that the caller has to close, or null when the query throws. Text
     * filters are skipped when null or empty, numeric ones when zero or less, and all conditions
     * are joined with 'and'.
     */
    public Cursor getTickets(Ticket paramItem, String orderBy) {
        StringBuilder params = new StringBuilder();
        List<String> args = new ArrayList<>();

        if(paramItem.get_id()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("_id = "+String.valueOf(paramItem.get_id()));
        }
        // For example, area id 2 and placa P give 'ticket_areaid = 2 and ticket_placa = ?' with
        // the args [P].
        if(paramItem.get_areaid()>0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("ticket_areaid = "+String.valueOf(paramItem.get_areaid()));
        }
        if ((paramItem.get_numero() != null) && (! paramItem.get_numero().isEmpty())) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("ticket_numero = ?");
            args.add(paramItem.get_numero());
        }
        if ((paramItem.get_status() != null) && (! paramItem.get_status().isEmpty())) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("ticket_status = ?");
            args.add(paramItem.get_status());
        }

        if ((paramItem.get_sttransmissao() != null) && (! paramItem.get_sttransmissao().isEmpty())) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("ticket_transmissao = ?");
            args.add(paramItem.get_sttransmissao());
        }
        if ((paramItem.get_placa() != null) && (! paramItem.get_placa().isEmpty())) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("ticket_placa = ?");
            args.add(paramItem.get_placa());
        }
        if ((paramItem.get_orgaoid() != null) && (! paramItem.get_orgaoid().isEmpty())) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("ticket_orgaoid = ?");
            args.add(paramItem.get_orgaoid());
        }
        // Only null skips this condition: an empty user id still adds ticket_usuarioid = '' and
        // matches just the tickets stored with an empty id.
        if(paramItem.get_usuarioid() !=null) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("ticket_usuarioid = ?");
            args.add(paramItem.get_usuarioid());
        }
        if(paramItem.get_usuefacil() >0) {
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("ticket_usuefacil = "+String.valueOf(paramItem.get_usuefacil()));
        }

        // filtra pelo dia da validade (primeiros 10 caracteres da data)
        if (paramItem.get_validade()!=null) {
            // The ten-character prefix followed by % lets 'like' match every stored validity that
            // starts with the same day, whatever time follows it. This call runs before the try
            // below, so if the formatted date were shorter than ten characters, substring would
            // throw StringIndexOutOfBoundsException out of this method.
            String diaValidade = AppUtil.formataDataDB(paramItem.get_validade()).substring(0, 10);
            if (params.length() != 0) {
                params.append(" and ");
            }
            params.append("ticket_validade like ?");
            args.add(diaValidade + "%");
        }
        Cursor cursor = null;
        try {
            String table = TB_TICKET;
            String columns[] = null;
            String whereClause = params.toString();
            String whereArgs[] = args.toArray(new String[0]);
            String groupBy = null;
            String having = null;
            // orderBy is passed as given; get(Ticket) supplies 'ticket_validade desc', and a null
            // orderBy leaves the rows in the order SQLite returns them.
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
        } catch (SQLException e) {
            Log.v(Constantes.LOGTAG, CLASSNAME, e);
        }
        return (cursor);
    }

    /**
     * Deletes every ticket regardless of status or transmission flag, with the same effect as
     * purge(Ticket); the other tables are left untouched.
     */
    public void limparHistorico (){
        db.execSQL("delete from "+TB_TICKET);
    }
}

package com.ralvenor.tzlibrary.utils.db;

import android.content.Context;

import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;

/**
 * The shell library's own database (file DB_NAME), storing classes annotated with the ORM's
 * @Table, @Column and @PrimaryKey.
 */
public class NPOrmDBHelper {

    static final String DB_NAME = "tz_np_orm.db";
    private static SQLiteDatabaseHolder dataBase;

    /**
     * One holder per process, created on the first call. init runs on every call with the caller's
     * context. The lock keeps two first calls from making two holders.
     */
    public static synchronized SQLiteDatabaseHolder dataBase(Context context) {
        if (dataBase == null) {
            dataBase = new SQLiteDatabaseHolder();
        }
        return dataBase.init(context, DB_NAME);
    }
}

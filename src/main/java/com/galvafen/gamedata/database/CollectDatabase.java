package com.galvafen.gamedata.database;

import android.app.Activity;

import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;

import java.util.ArrayList;

/**
 * The local store of collected rows. Rows inserted before the database is open are held in memory
 * and written when it opens.
 */
public class CollectDatabase {

    private static CollectDatabase instance;
    private final ArrayList<CollectData> waiting = new ArrayList<>();

    public static synchronized CollectDatabase getInstance() {
        if (instance == null) {
            instance = new CollectDatabase();
        }
        return instance;
    }

    public synchronized void init(Activity activity) {
        SQLiteDatabaseHolder holder = SQLiteDatabaseHolder.getInstance();
        if (!holder.isOpen()) {
            holder.init(activity.getApplication());
        }
        if (!waiting.isEmpty()) {
            holder.insert(waiting);
            waiting.clear();
        }
    }

    public synchronized void insert(CollectData data) {
        SQLiteDatabaseHolder holder = SQLiteDatabaseHolder.getInstance();
        if (holder.isOpen()) {
            holder.insert(data);
        } else {
            waiting.add(data);
        }
    }

    public synchronized ArrayList<CollectData> query() {
        SQLiteDatabaseHolder holder = SQLiteDatabaseHolder.getInstance();
        return holder.isOpen() ? holder.query(CollectData.class) : new ArrayList<CollectData>();
    }
}

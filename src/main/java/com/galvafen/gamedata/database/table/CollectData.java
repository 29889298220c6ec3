package com.galvafen.gamedata.database.table;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

/**
 * One collected event: its JSON text and the data type that tells how it is sent. Rows are equal
 * when their ids are, so a row read twice from the database counts once.
 */
@Table("collect_data")
public class CollectData {

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("id")
    private long id;
    @Column("data_map")
    private String dataMap;
    @Column("data_type")
    private int dataType;

    public long getId() {
        return id;
    }

    public String getDataMap() {
        return dataMap;
    }

    public void setDataMap(String dataMap) {
        this.dataMap = dataMap;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectData && ((CollectData) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}

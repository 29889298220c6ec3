/*
 * ORM-mapped table res_info of resource records, read and written as a whole list: insert replaces
 * every stored row with the given list, and read returns all rows.
 */
package com.ralvenor.tzlibrary.utils.db.util;

import android.content.Context;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.ralvenor.tzlibrary.utils.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("res_info")
/*
* 本地资源管理库
* */
public class ResInfo {
    /**
     * Filled by the database's auto-increment on insert.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)

    @Column("id")
    public int id = 0;
    @Column("pathMD5")
    public String pathMD5;         //资源校验接口MD5
    @Column("pathHash")
    public String pathHash;        //资源Hash值
    @Column("resUrl")
    public String resUrl;          //资源存放路径
    @Column("resPath")
    public String resPath = "";    //资源保存本地地址

    /**
     * Strings start empty rather than null, so fresh records are stored with no null columns.
     */
    public ResInfo() {
        pathMD5 = "";
        pathHash = "";
        resUrl = "";
    }

    /**
     * 清空数据列表
     *
     * @param mContext
     */
    public static void deleteAll(Context mContext) {
        NPOrmDBHelper.dataBase(mContext).deleteAll(ResInfo.class);
    }

    /**
     * 批量录入资源
     *
     * @param mContext
     * @param list
     */
    public static synchronized void insert(Context mContext, ArrayList<ResInfo> list) {
        // The table is cleared before the empty check, so passing an empty list wipes all rows.
        deleteAll(mContext);
        if (list.isEmpty()) return;
        NPOrmDBHelper.dataBase(mContext).insert(list);
    }

    /**
     * 读取资源
     *
     * @param mContext
     */
    public static ArrayList<ResInfo> read(Context mContext) {
        ArrayList<ResInfo> list = NPOrmDBHelper.dataBase(mContext).query(ResInfo.class);
        return list.isEmpty() ? new ArrayList<ResInfo>() : list;
    }
}

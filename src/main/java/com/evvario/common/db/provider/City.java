/*
 * Static lookups over the province and city tables of the database behind CityDatabaseHelper's
 * singleton. Each method opens a readable proxy, runs one query, maps rows to CityInfo or
 * ProvinceInfo by column position, closes the cursor through RecycleUtil and returns. A null
 * return means the database could not be opened. A null cursor, which the proxy returns when the
 * query throws or the database is closed, gives an empty list or a blank placeholder object
 * instead.
 */
package com.evvario.common.db.provider;

import android.database.Cursor;

import com.evvario.common.db.entity.CityInfo;
import com.evvario.common.db.entity.ProvinceInfo;
import com.evvario.utils.RecycleUtil;

import common.text.builder.helper.ResponseHelper;

import java.util.ArrayList;
import java.util.List;

public class City {

    public static final String TBL_PROVINCE = "T_Province";

    /**
     * Returns the cities of one province from columns 0, 1 and 2 of T_City; no ORDER BY is given,
     * so row order is whatever SQLite returns.
     */
    public static List<CityInfo> queryCity(int proID) {

        SQLiteDatabaseProxy db = CityDatabaseHelper.getInstance()
                .getReadableDatabaseProxy();

        if (db == null) {
            return null;
        }
        // proID is an int, so it is concatenated into the SQL text rather than bound as an
        // argument.
        String sql = ResponseHelper.concatValue("select * from T_City where ProID = ", proID);

        Cursor oCursor = null;
        List<CityInfo> cityInfos = new ArrayList<>();

        oCursor = db.rawQuery(sql, null);

        if (oCursor != null) {
            while (oCursor.moveToNext()) {
                cityInfos.add(new CityInfo(oCursor.getString(0), oCursor
                        .getInt(1), oCursor.getInt(2)));
            }
            // Rewinds the cursor just before it is closed; it has no effect on the returned list.
            oCursor.moveToFirst();
        }
        RecycleUtil.closeCursor(oCursor);

        return cityInfos;
    }

    /**
     * Looks up a city by CitySort. When several rows match, the loop keeps the last one; when none
     * match, the result is a CityInfo with an empty string and two zeros rather than null.
     */
    public static CityInfo queryOneCity(int citySort) {

        SQLiteDatabaseProxy db = CityDatabaseHelper.getInstance()
                .getReadableDatabaseProxy();

        if (db == null) {
            return null;
        }
        String sql = ResponseHelper.concatValue("select * from T_City where CitySort = ", citySort);

        Cursor oCursor = null;
        CityInfo cityInfo = new CityInfo("", 0, 0);

        oCursor = db.rawQuery(sql, null);

        if (oCursor != null) {
            while (oCursor.moveToNext()) {
                cityInfo = new CityInfo(oCursor.getString(0),
                        oCursor.getInt(1), oCursor.getInt(2));
            }
            oCursor.moveToFirst();
        }
        RecycleUtil.closeCursor(oCursor);

        return cityInfo;
    }

    /**
     * Same pattern as queryOneCity for T_Province keyed by ProSort, giving a blank ProvinceInfo
     * when nothing matches.
     */
    public static ProvinceInfo queryOnePro(int proSort) {

        SQLiteDatabaseProxy db = CityDatabaseHelper.getInstance()
                .getReadableDatabaseProxy();

        if (db == null) {
            return null;
        }

        Cursor oCursor = null;
        ProvinceInfo provinceInfo = new ProvinceInfo("", 0, "");

        oCursor = db.rawQuery("select * from " + TBL_PROVINCE
                + " where ProSort = " + proSort, null);

        if (oCursor != null) {
            while (oCursor.moveToNext()) {
                provinceInfo = new ProvinceInfo(oCursor.getString(0),
                        oCursor.getInt(1), oCursor.getString(2));
            }

            oCursor.moveToFirst();
        }
        RecycleUtil.closeCursor(oCursor);
        return provinceInfo;
    }

    /**
     * Lists all provinces with columns named explicitly, so positions 0 to 2 are ProName, ProSort
     * and ProRemark, sorted by ProSort ascending.
     */
    public static List<ProvinceInfo> queryProvince() {

        SQLiteDatabaseProxy db = CityDatabaseHelper.getInstance()
                .getReadableDatabaseProxy();
        if (db == null) {
            return null;
        }

        Cursor oCursor = null;
        List<ProvinceInfo> provinceInfos = new ArrayList<>();

        oCursor = db.query(TBL_PROVINCE, new String[]{"ProName",
                "ProSort", "ProRemark"}, null, null, null, null,
                "ProSort asc");

        if (oCursor != null) {
            while (oCursor.moveToNext()) {
                provinceInfos.add(new ProvinceInfo(oCursor.getString(0),
                        oCursor.getInt(1), oCursor.getString(2)));
            }
            oCursor.moveToFirst();
        }
        RecycleUtil.closeCursor(oCursor);

        return provinceInfos;
    }

}

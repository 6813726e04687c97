/*
 * Loads region lists level by level: provinces, then cities of a chosen province id, then
 * districts of a chosen city id. Each loader hands one SQL string to query, which opens the
 * database, maps column 0 to id and column 1 to name, and closes cursor and database before
 * returning.
 */
package com.priratix.society.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priratix.society.bean.RegionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads provinces, cities and districts from region.db (copied from assets by DBCopyUtil).
 * Tables PROVINCE(ID, NAME), CITY(ID, NAME, PID) and AREA(ID, NAME, PID).
 */
public class RegionDao {

    private static final String DB_NAME = "region.db";

    private Context mContext;

    public RegionDao(Context context) {
        mContext = context;
    }

    public List<RegionModel> loadProvinceList() {
        return query("SELECT ID,NAME FROM PROVINCE ORDER BY ID", null);
    }

    public List<RegionModel> loadCityList(long provinceId) {
        // The id is bound to the ? placeholder as text, e.g. provinceId 5 becomes "5"; an id with
        // no rows gives an empty list, not null.
        return query("SELECT ID,NAME FROM CITY WHERE PID = ? ORDER BY ID", new String[]{String.valueOf(provinceId)});
    }

    public List<RegionModel> loadCountyList(long cityId) {
        return query("SELECT ID,NAME FROM AREA WHERE PID = ? ORDER BY ID", new String[]{String.valueOf(cityId)});
    }

    private List<RegionModel> query(String sql, String[] args) {
        List<RegionModel> list = new ArrayList<>();
        // Opened and closed on every call, so no connection is kept between loads.
        SQLiteDatabase db = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            RegionModel model = new RegionModel();
            model.setId(cursor.getLong(0));
            model.setName(cursor.getString(1));
            list.add(model);
        }
        cursor.close();
        db.close();
        return list;
    }
}

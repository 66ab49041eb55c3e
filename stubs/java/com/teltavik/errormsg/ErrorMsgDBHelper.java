/*
 * Stand-in for the UniPay billing SDK's error table: a SQLite table of the VAC billing network's
 * statuses (key) with the message and notice shown for each.
 */
package com.teltavik.errormsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ErrorMsgDBHelper extends SQLiteOpenHelper {

	public static final String COLUMN_ADV = "adv";
	public static final String COLUMN_KEY = "code";
	public static final String COLUMN_MSG = "msg";
	public static final String COLUMN_NOTICE = "notice";
	private static final String TABLE = "errormsg";

	private static final String[][] ROWS = {
			{ "1", "支付请求参数错误", "请联系游戏客服" },
			{ "2", "您的账户余额不足，支付失败", "请充值后重试" },
			{ "3", "您尚未开通此项业务", "请联系运营商客服" } };

	public ErrorMsgDBHelper(Context context) {
		super(context, "unipay_errormsg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_MSG
				+ " TEXT, " + COLUMN_NOTICE + " TEXT, " + COLUMN_ADV + " TEXT)");
		for (String[] row : ROWS) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_KEY, row[0]);
			values.put(COLUMN_MSG, row[1]);
			values.put(COLUMN_NOTICE, row[2]);
			db.insert(TABLE, null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ErrorMsgBean QueryDB(String[] columns, String selection, String[] selectionArgs) {
		Cursor cursor = getReadableDatabase().query(TABLE, columns, selection, selectionArgs, null,
				null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return new ErrorMsgBean(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MSG)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTICE)));
		} finally {
			cursor.close();
			close();
		}
	}
}

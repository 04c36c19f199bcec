package com.solvino.koudailicai.util.db;

import com.galvovo.database.OrmManager;

import java.util.List;

/**
 * The app's local cache tables (LiteOrm through OrmManager).
 */
public class KdlcDB {

	public static <T> List<T> findAllByClass(Class<T> tableClass) {
		return OrmManager.queryAll(tableClass);
	}
}

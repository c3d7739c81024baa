package cleanup.store;

import com.oc.cleanup.CleanApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Singleton store for lock state and records in cleanup.db. Its listeners match those of
 * FpDatabase.
 */
public class CleanupDatabase {
    public static CleanupDatabase instance;

    public static synchronized CleanupDatabase getInstance() {
        if (instance == null) {
            instance = new CleanupDatabase();
        }
        return instance;
    }

    /**
     * Raw comparator over LockInfo; compareApps casts both arguments, so it only works on lists of
     * LockInfo.
     */
    public Comparator comparator = (first, second) -> compareApps(first, second);

    public DbManager db;

    public CleanupDatabase() {
        db = x.getDb(new DbManager.DaoConfig()
                .setDbName("cleanup.db")
                .setDbDir(new File(CleanApp.getInstance().getApplicationContext().getDatabasePath("cleanup.db").getAbsolutePath()))
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                }));
    }

    public void saveAppRecord(AppRecord appRecord) {
        try {
            db.save(appRecord);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveItemRecord(ItemRecord itemRecord) {
        try {
            db.save(itemRecord);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first LockInfo seen for each package name. The result comes out in HashMap order,
     * not in input order.
     */
    public final List<LockInfo> uniqueByPackage(List<LockInfo> lockInfoList) {
        Map<String, LockInfo> map = new HashMap<String, LockInfo>();
        for (LockInfo lockInfo : lockInfoList) {
            if (!map.containsKey(lockInfo.getPackageName())) {
                map.put(lockInfo.getPackageName(), lockInfo);
            }
        }

        List<LockInfo> uniqueList = new ArrayList<>();
        for (Map.Entry<String, LockInfo> entry : map.entrySet()) {
            uniqueList.add(entry.getValue());
        }
        return uniqueList;
    }

    /**
     * Deletes every row whose package matches, one delete per entry. A failure is logged and the
     * loop moves on to the next entry.
     */
    public synchronized void deleteByPackages(List<LockInfo> packages) {
        for (LockInfo lockInfo : packages) {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("packageName", "=", lockInfo.getPackageName());
            try {
                db.delete(LockInfo.class, whereBuilder);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteItemRecord(ItemRecord itemRecord) {
        try {
            db.delete(itemRecord);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the query fails, but an empty list when there are no rows.
     */
    public synchronized List<LockInfo> getSortedLockInfos() {
        List<LockInfo> result = null;

        try {
            result = db.findAll(LockInfo.class);
            if (result == null) {
                result = new ArrayList<>();
            }
            // appInfo is not a column, so rows loaded here carry null appInfo; the order only
            // uses the favourite and locked columns.
            Collections.sort(result, comparator);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reversed, so the rows come out in the opposite of findAll order. Returns null if the query
     * fails.
     */
    public List<ItemRecord> getItemRecords() {
        List<ItemRecord> result = null;

        try {
            result = db.findAll(ItemRecord.class);
            if (result == null) {
                result = new ArrayList<>();
            }
            Collections.reverse(result);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Duplicate packages are dropped first, so only one row per package is saved from each call.
     */
    public synchronized void saveLockInfos(List<LockInfo> lockInfoList) {
        lockInfoList = uniqueByPackage(lockInfoList);
        for (LockInfo lockInfo : lockInfoList) {
            try {
                db.save(lockInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Orders favourites first, then locked apps, then the rest: favourite and locked, favourite,
     * locked, plain. Apps of the same kind compare equal, so a sort keeps their order.
     */
    public static int compareApps(Object obj1, Object obj2) {
        LockInfo lockInfo1 = (LockInfo) obj1;
        LockInfo lockInfo2 = (LockInfo) obj2;
        return Integer.compare(sortRank(lockInfo1), sortRank(lockInfo2));
    }

    private static int sortRank(LockInfo lockInfo) {
        return (lockInfo.isFaviterApp() ? 0 : 2) + (lockInfo.isLocked() ? 0 : 1);
    }

    public boolean hasAppRecord(String packageName) {
        try {
            List<AppRecord> appRecords = db.selector(AppRecord.class).where("packageName", "=", packageName).findAll();
            // True when at least one AppRecord has this package. A query error gives false.
            return appRecords != null && appRecords.size() > 0;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPackageLocked(String packageName) {
        try {
            List<LockInfo> lockInfoList = db.selector(LockInfo.class).where("packageName", "=", packageName).findAll();
            if (lockInfoList == null) {
                lockInfoList = new ArrayList<>();
            }

            for (LockInfo lockInfo : lockInfoList) {
                if (lockInfo.isLocked()) {
                    // Stops at the first locked row; a package with several rows counts as locked
                    // if any one of them is.
                    return true;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void lockPackage(String packageName) {
        setPackageLocked(packageName, true);
    }

    public List<LockInfo> searchLockInfos(String key) {
        List<LockInfo> result = null;

        try {
            // The key is used inside the LIKE pattern as given, so any % or _ in it acts as a
            // wildcard.
            result = db.selector(LockInfo.class).where("appName", "like", "%" + key + "%").findAll();
            if (result == null) {
                result = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void unlockPackage(String packageName) {
        setPackageLocked(packageName, false);
    }

    /**
     * Updates isLocked on every row of the package. If no row exists, nothing is stored.
     */
    public void setPackageLocked(String packageName, boolean lock) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("packageName", "=", packageName);

            KeyValue kv = new KeyValue("isLocked", lock);
            db.update(LockInfo.class, whereBuilder, kv);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

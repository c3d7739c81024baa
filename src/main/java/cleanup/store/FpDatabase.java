package cleanup.store;

import app.util.Logger;
import app.util.ZipUtils;

import com.oc.cleanup.CleanApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Holds the database of file paths, which is read-only here. Its file is unpacked from an asset
 * the first time it is opened.
 */
public class FpDatabase {
    public static FpDatabase instance;

    /**
     * Lazy singleton; the synchronized lock keeps two threads from both unpacking and opening the
     * database.
     */
    public static synchronized FpDatabase getInstance() {
        if(instance == null) {
            instance = new FpDatabase();
        }
        return instance;
    }

    public DbManager db;

    public FpDatabase() {
        File database = CleanApp.getInstance().getApplicationContext().getDatabasePath("fp.db");
        // Only unpack when the file is missing, so an existing copy is never overwritten.
        if(!database.exists()) {
            unpackDatabase(database);
        }
        db = x.getDb(new DbManager.DaoConfig()
                .setDbName("fp.db")
                .setDbDir(new File(database.getParent()))
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging lets reads run while a write is in progress.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // Empty on purpose: a version change keeps the existing tables as they are.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                }));
    }

    public final void unpackDatabase(File database) {
        File folder = new File(database.getParent());
        if(!folder.exists()) {
            // The unzip needs the database folder to exist. The result of mkdir is not checked.
            folder.mkdir();
        }
        try {
            ZipUtils.unzipAsset(CleanApp.getInstance().getApplicationContext(), "fp.zip", folder.getAbsolutePath(), false);
        } catch (IOException e) {
            // A failed unzip is only logged; the database then opens without the unpacked file.
            Logger.logError("", "unzip failed: " + e.getMessage());
        }
    }

    /**
     * Never returns null: a query error or no rows gives an empty list.
     */
    public synchronized List<NewFilePathEntity> getCacheFiles() {
        List<NewFilePathEntity> result = null;
        try {
            result = db.selector(NewFilePathEntity.class).where("type", "=", "TYPE_CACHE").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if(result == null) {
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Rules for cache folders (type TYPE_CACHE).
     */
    public List<NewFilePathEntity> getCachePaths() {
        return getCacheFiles();
    }

    /**
     * Rules for thumbnail and preview folders (type TYPE_IMAGE).
     */
    public List<NewFilePathEntity> getThumbnailPaths() {
        return getImageFiles();
    }

    public synchronized List<NewFilePathEntity> getImageFiles() {
        List<NewFilePathEntity> result = null;
        try {
            result = db.selector(NewFilePathEntity.class).where("type", "=", "TYPE_IMAGE").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if(result == null) {
            result = new ArrayList<>();
        }

        return result;
    }
}

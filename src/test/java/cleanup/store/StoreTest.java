package cleanup.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oc.cleanup.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's two xUtils databases: the app-lock choices and the system clean's path rules. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    private static LockInfo app(String packageName, String name, boolean locked, boolean favourite) {
        // The constructor takes the package, then locked, then favourite.
        LockInfo info = new LockInfo(packageName, locked, favourite);
        info.setAppName(name);
        return info;
    }

    private static String packages(List<LockInfo> infos) {
        StringBuilder names = new StringBuilder();
        for (LockInfo info : infos) {
            names.append(names.length() == 0 ? "" : " ").append(info.getPackageName());
        }
        return names.toString();
    }

    @Test
    public void lockingAndUnlockingAPackageIsStoredAndListedInLockOrder() {
        CleanupDatabase store = CleanupDatabase.getInstance();
        List<LockInfo> apps = new ArrayList<>();
        String[] plain = {"p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9", "p10"};
        for (String name : plain) {
            apps.add(app("com.plain." + name, name, false, false));
        }
        apps.add(app("com.tencent.mm", "微信", false, false));
        // The same package twice must still be stored once.
        apps.add(app("com.tencent.mm", "微信", false, false));
        apps.add(app("com.fav.locked", "收藏加锁", true, true));
        apps.add(app("com.fav", "收藏", false, true));
        apps.add(app("com.locked", "加锁", true, false));
        store.saveLockInfos(apps);
        // One row per package.
        assertEquals(1, store.searchLockInfos("微信").size());

        assertFalse(store.isPackageLocked("com.tencent.mm"));
        store.lockPackage("com.tencent.mm");
        assertTrue(store.isPackageLocked("com.tencent.mm"));
        // com.locked was saved locked, so this flips a stored value.
        store.unlockPackage("com.locked");
        assertFalse(store.isPackageLocked("com.locked"));

        // Favourites first, locked before unlocked; the order holds both ways for every pair.
        List<LockInfo> sorted = store.getSortedLockInfos();
        // Ten plain apps plus four distinct packages; the repeated package counts once.
        assertEquals(14, sorted.size());
        // Both favourites lead, the locked one first. com.tencent.mm, locked above, comes next,
        // ahead of the unlocked apps.
        assertEquals("com.fav.locked com.fav com.tencent.mm", packages(sorted.subList(0, 3)));
        for (LockInfo a : sorted) {
            for (LockInfo b : sorted) {
                // A comparator that breaks this symmetry can make List.sort throw
                // IllegalArgumentException.
                assertEquals(Integer.signum(CleanupDatabase.compareApps(a, b)), -Integer.signum(CleanupDatabase.compareApps(b, a)));
            }
        }

        // Deletion goes by package alone; the name and flags of the object passed do not matter.
        store.deleteByPackages(Arrays.asList(app("com.fav", "", false, false)));
        assertEquals(13, store.getSortedLockInfos().size());
    }

    @Test
    public void pathRulesComeFromTheBundledDatabase() {
        FpDatabase paths = FpDatabase.getInstance();
        List<NewFilePathEntity> cache = paths.getCachePaths();
        List<NewFilePathEntity> thumbnails = paths.getThumbnailPaths();
        assertTrue(cache.size() >= 10);
        assertTrue(thumbnails.size() >= 3);
        for (NewFilePathEntity rule : cache) {
            assertEquals("TYPE_CACHE", rule.getType());
            // Rule paths start with a slash, as "/DCIM/.thumbnails" shows.
            assertTrue(rule.getPath2(), rule.getPath2().startsWith("/"));
            assertTrue(rule.getDes(), rule.getDes().matches(".*(缓存|日志|临时).*"));
        }
        List<String> thumbnailPaths = new ArrayList<>();
        for (NewFilePathEntity rule : thumbnails) {
            assertEquals("TYPE_IMAGE", rule.getType());
            thumbnailPaths.add(rule.getPath2());
        }
        assertTrue(thumbnailPaths.contains("/DCIM/.thumbnails"));
    }
}

/*
 * Tests two account-list managers that keep users in XML preference files under a folder given to
 * XmlSDK. fresh() clears the manager and XmlSDK singletons and XmlSDK's sSharedPrefs cache before
 * calling initSDK, so a later init must read from disk as after a restart. Files are read with
 * accountInfor and written with seed() using Android's own SharedPreferences, so the format is
 * checked in both directions. Other cases are the merge and removal of old share files from the
 * external files folder, the fallback when external storage is unavailable, and XmlSDK's path
 * rules.
 */
package com.gz;

import android.content.Context;
import android.content.ContextWrapper;

import com.belreza.h5.game.TestSupport;
import com.google.gson.Gson;
import com.gz.account.share.bean.UserBean;
import com.gz.account.share.bean.UserNumberBean;
import com.gz.account.share.manager.UserFileManager;
import com.gz.account.share.manager.UserNumberFileManager;
import com.gz.account.share.utils.ASLUtil;
import com.gz.file.xml.XmlSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountShareTest {
    /**
     * The file names both managers use inside the folder they are given; the same names are seeded
     * in the share folder.
     */
    private static final String USERS = "family_loginInfo-market.xml";
    private static final String NUMBERS = "family_numberloginInfo-market.xml";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private String dir;

    @Before
    public void setUp() throws Exception {
        // A new TemporaryFolder per test, so each test starts with an empty folder.
        dir = tmp.newFolder("share").getPath();
        fresh(dir);
    }

    /** Drops every in-memory copy (singletons and XmlSDK's file cache), then initSDK(path). */
    private static void fresh(String path) throws Exception {
        // reset only clears static fields of a class's own type, so XmlSDK's file cache, which has
        // a different type, is cleared separately.
        TestSupport.reset(XmlSDK.class, UserFileManager.class, UserNumberFileManager.class);
        Field cache = XmlSDK.class.getDeclaredField("sSharedPrefs");
        cache.setAccessible(true);
        cache.set(null, null);
        if (path != null) {
            // A null path leaves XmlSDK without a folder, which the last test relies on.
            XmlSDK.getInstance().initSDK(path);
        }
    }

    private static UserBean user(String name, int id) {
        UserBean u = new UserBean();
        u.setUsername(name);
        // XML-special characters in the password check that escaping survives a save and reload.
        u.setPassword("p<&\"" + id);
        u.setType("t" + id);
        u.setSessionId("s" + id);
        u.setId(id);
        return u;
    }

    private static UserNumberBean number(String name, String password) {
        // The name and password are pasted into the JSON unescaped, so they must not contain
        // quotes or backslashes.
        return new Gson().fromJson("{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}", UserNumberBean.class);
    }

    private static List<String> names(String cache) throws Exception {
        JSONArray array = new JSONArray(cache);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getJSONObject(i).getString("username"));
        }
        return names;
    }

    /** The file's accountInfor as Android's own SharedPreferences reads it. */
    private JSONObject accountInfor(String path, String file) throws Exception {
        return new JSONObject(context.getSharedPreferences(new File(path, file), 0).getString("accountInfor", null));
    }

    /** Writes accountInfor with Android's own SharedPreferences. */
    private File seed(String path, String file, String... accounts) {
        File f = new File(path, file);
        // Accounts is a string that holds the array: Arrays.toString gives "[a, b]" and quote
        // turns that into a JSON string; count is the number of entries.
        String info = "{\"Accounts\":" + JSONObject.quote(Arrays.toString(accounts)) + ",\"count\":" + accounts.length + "}";
        assertTrue(context.getSharedPreferences(f, 0).edit().putString("accountInfor", info).commit());
        return f;
    }

    @Test
    public void userFileManagerSavesLastFirstDeletesAndReadsTheFileBack() throws Exception {
        UserFileManager m = UserFileManager.getInstance();
        m.init(context, dir);
        assertNull(m.getUserForLastLogin());
        m.saveUserBean(user("a", 1));
        m.saveUserBean(user("b", 2));
        // Saving an existing username replaces that entry and puts it first: saving a, b, a gives
        // [a, b], with a's id now 3.
        m.saveUserBean(user("a", 3));
        assertEquals(3, m.getUserForLastLogin().getId());
        assertEquals(Arrays.asList("a", "b"), names(m.getCache()));
        m.deleteUser("a");
        JSONObject info = accountInfor(dir, USERS);
        assertEquals(1, info.getInt("count"));
        assertEquals(m.getCache(), info.getString("Accounts"));

        // After the reset only the file is left, so b's fields, the escaped password included,
        // must come back from disk.
        fresh(dir);
        UserFileManager.getInstance().init(context, dir);
        UserBean b = UserFileManager.getInstance().getUserForLastLogin();
        assertEquals(Arrays.asList("b", "p<&\"2", "t2", "s2", 2),
                Arrays.asList(b.getUsername(), b.getPassword(), b.getType(), b.getSessionId(), b.getId()));
        assertEquals(Arrays.asList("b"), names(UserFileManager.getInstance().getCache()));
    }

    @Test
    public void userNumberFileManagerSavesLastFirstDeletesAndReadsTheFileBack() throws Exception {
        UserNumberFileManager m = UserNumberFileManager.getInstance();
        m.initUserNumberFileManager(context, dir);
        assertNull(m.getUserForLastLogin());
        m.saveUserNumberBean(number("a", "1"));
        m.saveUserNumberBean(number("b", "2&<"));
        m.saveUserNumberBean(number("a", "3"));
        assertEquals("3", m.getUserForLastLogin().getPassword());
        assertEquals(Arrays.asList("a", "b"), names(m.getCache()));
        m.deleteUser("a");
        JSONObject info = accountInfor(dir, NUMBERS);
        assertEquals(1, info.getInt("count"));
        assertEquals(m.getCache(), info.getString("Accounts"));

        fresh(dir);
        UserNumberFileManager.getInstance().initUserNumberFileManager(context, dir);
        UserNumberBean b = UserNumberFileManager.getInstance().getUserForLastLogin();
        assertEquals("b", b.getUsername());
        assertEquals("2&<", b.getPassword());
        assertEquals(Arrays.asList("b"), names(UserNumberFileManager.getInstance().getCache()));
    }

    @Test
    public void oldExternalShareIsMergedAndDeletedOnlyWhenSharingFromAnotherFolder() throws Exception {
        // The share folder is family_info_sec-market under the external files directory; old files
        // seeded there are the ones to merge.
        String own = ASLUtil.getShareFilePath(context);
        assertEquals(context.getExternalFilesDir("family_info_sec-market").getPath(), own);
        File oldUsers = seed(own, USERS, "{\"username\":\"old\",\"password\":\"p\",\"type\":\"t\",\"sessionId\":\"s\",\"id\":9}");
        File oldNumbers = seed(own, NUMBERS, "{\"username\":\"old\",\"password\":\"p\"}");

        fresh(own);
        UserFileManager.getInstance().init(context, own);
        UserNumberFileManager.getInstance().initUserNumberFileManager(context, own);
        assertEquals(Arrays.asList("old"), names(UserFileManager.getInstance().getCache()));
        assertEquals(Arrays.asList("old"), names(UserNumberFileManager.getInstance().getCache()));
        // Opening the share folder itself reads the old entries but doesn't delete them.
        assertTrue(oldUsers.exists() && oldNumbers.exists());

        // the share files can't be written: the old ones stay
        String blocked = tmp.newFolder("blocked").getPath();
        // Directories with the files' names make those files impossible to write, so the old files
        // must not be deleted.
        assertTrue(new File(blocked, USERS).mkdir() && new File(blocked, NUMBERS).mkdir());
        fresh(blocked);
        UserFileManager.getInstance().init(context, blocked);
        UserNumberFileManager.getInstance().initUserNumberFileManager(context, blocked);
        assertTrue(oldUsers.exists() && oldNumbers.exists());

        seed(dir, USERS, "{\"username\":\"new\",\"password\":\"p\",\"type\":\"t\",\"sessionId\":\"s\",\"id\":1}");
        seed(dir, NUMBERS, "{\"username\":\"new\",\"password\":\"p\"}");
        // The second pass runs after the old files are gone, so "old" must come from the merged
        // file in dir, once and after "new".
        for (int i = 0; i < 2; i++) {
            fresh(dir);
            UserFileManager.getInstance().init(context, dir);
            UserNumberFileManager.getInstance().initUserNumberFileManager(context, dir);
            assertEquals(Arrays.asList("new", "old"), names(UserFileManager.getInstance().getCache()));
            assertEquals(Arrays.asList("new", "old"), names(UserNumberFileManager.getInstance().getCache()));
            assertFalse(oldUsers.exists() || oldNumbers.exists());
        }
    }

    @Test
    public void unavailableExternalStorageFallsBackToAppFiles() throws Exception {
        // A context with no external files directory makes the share path fall back to the app's
        // internal files folder.
        Context noExternal = new ContextWrapper(context) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        assertEquals(new File(context.getFilesDir(), "family_info_sec-market").getPath(), ASLUtil.getShareFilePath(noExternal));
        UserFileManager.getInstance().init(noExternal, dir);
        UserNumberFileManager.getInstance().initUserNumberFileManager(noExternal, dir);
        UserFileManager.getInstance().saveUserBean(user("a", 1));
        assertEquals(1, accountInfor(dir, USERS).getInt("count"));
    }

    @Test
    public void xmlSdkRefusesUnsetFolderAndPathNamesAndFindsNoAbsentFile() throws Exception {
        // Without initSDK, manager init fails with a NullPointerException whose message names the
        // XML sdk.
        fresh(null);
        NullPointerException unset = assertThrows(NullPointerException.class,
                () -> UserFileManager.getInstance().init(context, dir));
        assertTrue(unset.getMessage().contains("XML sdk"));

        XmlSDK sdk = XmlSDK.getInstance();
        sdk.initSDK(dir);
        // The same name gives the same cached instance; names containing '/' are rejected by both
        // lookups.
        assertSame(sdk.getXmlSharedPreferences("a", 0), sdk.getXmlSharedPreferences("a", 0));
        assertThrows(IllegalArgumentException.class, () -> sdk.getXmlSharedPreferences("a/b", 0));
        assertThrows(IllegalArgumentException.class, () -> sdk.getXmlSharedPreferencesFromOhterPath(dir, "a/b", 0));
        // Looking up a file that doesn't exist in another folder gives null and doesn't create the
        // file.
        assertNull(sdk.getXmlSharedPreferencesFromOhterPath(dir, "absent", 0));
        assertFalse(new File(dir, "absent.xml").exists());
    }
}

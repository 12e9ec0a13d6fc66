/*
 * Keeps an in-memory list of saved login accounts, newest first, and mirrors it into an
 * XmlSecuritySharedPreference file under the key accountInfor. The singleton must get init before
 * other calls. init loads the list from the share file. When the share path doesn't contain the
 * package name and the app's external files directory exists, it also merges accounts from the old
 * file there, saves the merged list and deletes the old file. saveUserBean and deleteUser each
 * rewrite the whole list. The stored value is a JSON object whose Accounts field holds the account
 * array as a string, next to a count.
 */
package com.gz.account.share.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.gz.account.share.bean.UserBean;
import com.gz.account.share.helper.XmlSecuritySharedPreference;
import com.belreza.sdk.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 用户信息文件管理类
 */
public class UserFileManager {
    private final String mClassName = this.getClass().getSimpleName();
    /**
     * Holds the single instance; getInstance creates it on the first call while holding a lock on
     * the class.
     */
    private static UserFileManager mUFManager;

    private Context mContext;
    private static final int DATA_FROM_APP_CACHE = 1;//数据来源于程序缓存中
    private static final int DATA_FROM_SD_CARD = 2;//数据来源于SDCard
    private int mReadandSaveType = DATA_FROM_SD_CARD;//数据读取的来源

    //保存用户信息的列表
    private List<UserBean> fUsersList;
    //是否需要保存
    private boolean isNeedSave = false;

    /**
     * Directory for the shared account file; init sets it, and initXmlFileHelper creates it when
     * it is missing.
     */
    private String mShareFilePath;

    //用户保存数据的SharedPreferences helper类
    protected XmlSecuritySharedPreference mXmlFileHelper;

    /**
     * Every call returns the same instance; the second null check inside the lock keeps two
     * threads that race on the first call from each building one.
     */
    public static UserFileManager getInstance() {
        if (mUFManager == null) {
            synchronized (UserFileManager.class) {
                if (mUFManager == null) {
                    mUFManager = new UserFileManager();
                }
            }
        }
        return mUFManager;
    }

    private UserFileManager() {

    }

    /**
     * Resets the list and the save flag, so calling init again reloads from disk and drops unsaved
     * in-memory state. The first read replaces the empty list made here with the file's content;
     * the merge step appends old-file accounts and saves on its own.
     */
    public void init(@NonNull Context context, String shareFilePath) {
        mContext = context;
        isNeedSave = false;
        this.mShareFilePath = shareFilePath;

        fUsersList = new ArrayList<>();
        readUserBeanFromExternalFilesDir(context);
        //外部存储不可用时为 null，没有旧的分享文件可读
        File oldShare = context.getExternalFilesDir("family_info_sec-market");
        // The merge is skipped for an empty share path, for a path containing the package name,
        // and when external storage gives no directory.
        if (!TextUtils.isEmpty(shareFilePath) && !shareFilePath.contains(context.getPackageName()) && oldShare != null) {
            readUserBeanFromExternalFilesDir(context, oldShare.getPath());
        }
        // Still true here only if the merge's own save returned false; init then tries the save
        // once more and clears the flag.
        if (isNeedSave) {
            saveUserBeans();
            isNeedSave = false;
        }
    }

    /**
     * 初始化的时候读取用户信息
     */
    private void readUserBeanFromExternalFilesDir(Context context) {

        LogUtils.i("从" + mShareFilePath + File.separator + "family_loginInfo-market" + ".xml中读取用户信息");
        // The helper is built once and reused by later saves.
        if (mXmlFileHelper == null) {
            initXmlFileHelper(context);
        }

        String accountInfor = mXmlFileHelper.getString("accountInfor", null);
        // Replaces the list outright; a missing or unparsable value gives an empty list, not null.
        fUsersList = analysisAccountInfor(accountInfor);
    }

    /**
     * 从旧的分享路径读取用户信息，并删除旧的文件
     */
    private void readUserBeanFromExternalFilesDir(Context context, String oldShare) {

        LogUtils.i("从" + oldShare + File.separator + "family_loginInfo-market" + ".xml中读取用户信息");
        // A separate helper points at the old directory, so mXmlFileHelper stays on the current
        // share file.
        XmlSecuritySharedPreference xmlSecuritySharedPreference = new XmlSecuritySharedPreference(context, oldShare, "family_loginInfo-market", Context.MODE_PRIVATE);
        // No readable preferences in the old location means nothing is merged and nothing is
        // deleted.
        if (xmlSecuritySharedPreference.getXmlSharedPreferences() == null) {
            return;
        }
        String accountInfor = xmlSecuritySharedPreference.getString("accountInfor", null);
        if (!TextUtils.isEmpty(accountInfor) && accountInfor.length() > 0) {
            if (fUsersList != null) {
                // addAll appends without comparing usernames, so an account present in both files
                // appears twice. Merged accounts go after the current ones, so the current first
                // entry stays first.
                fUsersList.addAll(analysisAccountInfor(accountInfor));
            } else {
                fUsersList = analysisAccountInfor(accountInfor);
            }
            isNeedSave = true;
        }
        //合并的用户信息先保存到分享路径，保存失败时保留旧的分享文件
        if (isNeedSave) {
            // On failure isNeedSave stays true, which lets init retry the save.
            if (!saveUserBeans()) {
                return;
            }
            isNeedSave = false;
        }
        //删除旧的分享文件
        File deleteFile = new File(oldShare, "family_loginInfo-market" + ".xml");
        // The delete result is only logged; if the file survives, the next init reads and merges
        // it again.
        boolean delete = deleteFile.delete();
        Log.w("account share sdk ==> ", "文件路径：：" + deleteFile.getAbsolutePath() + "\n是否删除：" + delete);

    }

    /*
     * 创建分享目录（如不存在），并初始化xml实例
     */
    private void initXmlFileHelper(Context context) {
        // The mkdirs result is only logged; the helper is created whether or not the directory
        // could be made.
        File file = new File(mShareFilePath);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            Log.w("account share sdk ==> ", file + " >> 不存在，需要创建,创建结果：" + mkdirs);
        }
        mXmlFileHelper = new XmlSecuritySharedPreference(context, "family_loginInfo-market", Context.MODE_PRIVATE);
    }

    /**
     * 解析用户信息 字符串accountInfor
     *
     * @param accountInfor
     */
    private List<UserBean> analysisAccountInfor(String accountInfor) {
        // Expects {"Accounts":"<array text>","count":n}. Accounts is a string, so it is parsed a
        // second time into a JSONArray. For example, {"Accounts":"[{...},{...}]","count":2} yields
        // two beans.
        List<UserBean> list = new ArrayList<>();

        if (TextUtils.isEmpty(accountInfor)) {
            Log.w("account share sdk ==> ", "analysisAccountInfor >> accountInfor 为空");
            return list;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(accountInfor);
            String Accounts = jsonObject.getString("Accounts");
            int count = jsonObject.getInt("count");
            JSONArray jsonArray = new JSONArray(Accounts);
            for (int i = 0; i < jsonArray.length(); i++) {
                String data = jsonArray.getString(i);
                // An entry missing any of username, password, type, sessionId or id is skipped,
                // and the other entries still load.
                try {
                    JSONObject userJsonObject = new JSONObject(data);
                    UserBean bean = new UserBean();
                    bean.setUsername(userJsonObject.getString("username"));
                    bean.setPassword(userJsonObject.getString("password"));
                    bean.setType(userJsonObject.getString("type"));
                    bean.setSessionId(userJsonObject.getString("sessionId"));
                    bean.setId(userJsonObject.getInt("id"));
                    list.add(bean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.i("解析出来的用户信息：", "count:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存用户信息，写入文件成功时返回 true
     */
    private boolean saveUserBeans() {
        Log.i("account share sdk ==> ", "saveUserBeans start");
        boolean saved = false;
        try {
            // The array text is stored as a string value, which matches what analysisAccountInfor
            // reads back. A null fUsersList throws here, and the catch turns that into a false
            // result.
            String content = listToJSString();
            JSONObject object = new JSONObject();
            object.put("Accounts", content);
            object.put("count", fUsersList.size());
            saved = saveToSharePath("accountInfor", object.toString());
            LogUtils.d("", "count:" + fUsersList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("account share sdk ==> ", "saveUserBeans end");
        return saved;
    }

    /**
     * 保存到xml文件中，写入成功时返回 true
     */
    private boolean saveToSharePath(String key, String value) {
        try {
            Log.i("account share sdk ==> ", mClassName + " >> saveTOSDCard start");
            LogUtils.i("saveToSharePath start" + "\n"
                    + "key:" + key
            );

            if (TextUtils.isEmpty(key)) {
                LogUtils.e("key 不能为空");
                return false;
            }

            if (mXmlFileHelper == null && mContext != null) {
                initXmlFileHelper(mContext);
            }
            XmlSecuritySharedPreference.SecurityEditor edit = mXmlFileHelper.edit();
            edit.putString(key, value);
            // This commit result decides, through saveUserBeans, whether the merge step may delete
            // the old file.
            return edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //从数据格式从UserBean转化为JS数据格式：直接构造成Json数组
    private String listToJSString() {

        StringBuilder s = new StringBuilder();
        for (int i = 0; i < fUsersList.size(); i++) {
            UserBean bean = fUsersList.get(i);

            JSONObject object = new JSONObject();
            try {
                object.put("username", bean.getUsername());
                object.put("password", bean.getPassword());
                object.put("type", bean.getType());
                object.put("sessionId", bean.getSessionId());
                object.put("id", bean.getId());
            } catch (Exception e) {

                e.printStackTrace();
            }
            if (i < fUsersList.size() - 1) {
                s.append(object.toString() + ",");
            } else {
                s.append(object.toString());
            }
        }
        return "[" + s.toString() + "]";
    }

    //保存用户信息，并将其置于列表首位
    public void saveUserBean(UserBean user) {
        if (user == null) {
            LogUtils.e("user is null");
            return;
        }
        if (fUsersList != null && fUsersList.size() > 0) {
            UserBean existUserBean = null;
            for (UserBean historyUserBean : fUsersList) {
                // Only the first match is removed, so a second copy left by a merge stays in the
                // list.
                if (historyUserBean.getUsername().equals(user.getUsername())) {
                    existUserBean = historyUserBean;
                    break;
                }
            }
            if (existUserBean != null) {
                fUsersList.remove(existUserBean);
            }
            fUsersList.add(0, user);
        } else {
            if (fUsersList == null) {
                fUsersList = new ArrayList<UserBean>();
            }
            fUsersList.add(user);
        }

        saveUserBeans();
    }

    //获取列表中最后一次登录用户
    public UserBean getUserForLastLogin() {

        Log.d("account share sdk ==> ", mClassName + " >>> getUserForLastLogin() start");
        // Index 0 holds the most recent saveUserBean entry; with nothing stored the method returns
        // null.
        if (fUsersList != null && fUsersList.size() > 0) {
            LogUtils.i("用户信息", fUsersList.get(0).getUsername());

            return fUsersList.get(0);
        }
        Log.w("account share sdk ==> ", "UserFileManager -> getUserForLastLogin() >>> 用户信息为空");
        return null;
    }

    //获取所有用户信息
    public String getCache() {
        Log.d("account share sdk ==> ", mClassName + " >> getCache() start");
        // Returns the same array text that gets stored, with password, type, sessionId and id for
        // each entry, newest first.
        return listToJSString();
    }

    //删除已经保存的用户
    public void deleteUser(String userName) {
        Log.d("account share sdk ==> ", mClassName + " >> deleteUser start\n account:" + userName);
        UserBean user = null;
        // fUsersList is iterated without a null check, so init must have run. An unknown name
        // leaves the list unchanged but still rewrites the file.
        for (UserBean historyUserBean : fUsersList) {
            if (historyUserBean.getUsername().equals(userName)) {
                user = historyUserBean;
                break;
            }
        }
        if (user != null) {
            fUsersList.remove(user);
        }
        saveUserBeans();
    }

}

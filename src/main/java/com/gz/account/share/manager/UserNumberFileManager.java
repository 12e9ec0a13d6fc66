/*
 * Keeps a second account list of UserNumberBean entries, newest first, in its own
 * XmlSecuritySharedPreference file under the key accountInfor, using the same Accounts/count JSON
 * layout. initUserNumberFileManager must run first. It loads the current file, merges the file
 * from the old external directory and deletes it, and saves again if that merge's save failed.
 * Entries are read back with Gson but written with only username and password. Each save or delete
 * rewrites the whole file after clearing it.
 */
package com.gz.account.share.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.gz.account.share.bean.UserNumberBean;
import com.gz.account.share.helper.XmlSecuritySharedPreference;
import com.belreza.sdk.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：用户(服务详情)信息管理类
 */
public class UserNumberFileManager {
    private final static String CLASS_NAME = "UserNumberFileManager->";
    /**
     * Single instance, created on the first getInstance call while holding a lock on the class.
     */
    private static UserNumberFileManager intance;
    private List<UserNumberBean> mUsersNumberBeanList;
    /**
     * Helper for the current share file; initXmlFileHelper creates it lazily and later saves reuse
     * it.
     */
    private XmlSecuritySharedPreference mXmlPreferences;

    private Context mContext;

    /**
     * True while accounts merged from the old location have not yet been saved.
     */
    private boolean isNeedSave;

    private String mShareFilePath;

    public static UserNumberFileManager getInstance() {
        if (intance == null) {
            synchronized (UserNumberFileManager.class) {
                if (intance == null) {
                    intance = new UserNumberFileManager();
                }
            }
        }
        return intance;
    }

    private UserNumberFileManager() {

    }

    /**
     * Recreates the list and clears the flag before reading, so calling it again discards unsaved
     * in-memory state and reloads.
     */
    public void initUserNumberFileManager(Context context, String shareFilePath) {
        Log.i("account share sdk ==> ", CLASS_NAME + "initUserNumberFileManager() >> start");
        mContext = context;
        mUsersNumberBeanList = new ArrayList<>();
        this.mShareFilePath = shareFilePath;
        isNeedSave = false;
        readUserNumberFromPath();
        Log.i("account share sdk ==> ", CLASS_NAME + "initUserNumberFileManager() >> end");
    }


    /**
     * 根据分享路径 初始化xml实例
     */
    private void initXmlFileHelper(Context context) {
        File file = new File(mShareFilePath);
        if (!file.exists()) {
            // The mkdirs result is only logged; the helper is created either way.
            boolean mkdirs = file.mkdirs();
            Log.w("account share sdk ==> ", file + " >> 不存在，需要创建,创建结果：" + mkdirs);
        }
        mXmlPreferences = new XmlSecuritySharedPreference(context, "family_numberloginInfo-market", Context.MODE_PRIVATE);
    }

    /**
     * 从分享路径中读取保存的用户信息
     */
    private void readUserNumberFromPath() {
        Log.i("account share sdk ==> ", CLASS_NAME + "readUserNumberFromPath() >> sdcard 数据");
        // mContext must already be set, which initUserNumberFileManager does before calling here.
        if (mXmlPreferences == null) {
            initXmlFileHelper(mContext);
        }
        readUserNumberBeanFromPath();
        //外部存储不可用时为 null，没有旧的分享文件可读
        File oldShare = mContext.getExternalFilesDir("family_info_sec-market");
        // The merge is skipped for an empty share path, for a path containing the package name, or
        // when external storage gives no directory.
        if (!TextUtils.isEmpty(mShareFilePath) && !mShareFilePath.contains(mContext.getPackageName()) && oldShare != null) {
            readUserNumberBeanFromExternalFilesDir(mContext, oldShare.getPath());
        }
        // Still true only if the merge's own save returned false; the save is tried once more
        // here.
        if (isNeedSave) {
            saveUserNumberBeans();
            isNeedSave = false;
        }
    }


    /**
     * 从旧的分享路径读取用户信息，并删除旧的文件
     */
    private void readUserNumberBeanFromExternalFilesDir(Context context, String oldShare) {

        LogUtils.i("从" + mShareFilePath + File.separator + "family_numberloginInfo-market" + ".xml中读取用户信息");
        // A separate helper reads the old directory without touching mXmlPreferences.
        XmlSecuritySharedPreference xmlSecuritySharedPreference = new XmlSecuritySharedPreference(context, oldShare, "family_numberloginInfo-market", Context.MODE_PRIVATE);
        if (xmlSecuritySharedPreference.getXmlSharedPreferences() == null) {
            return;
        }
        String accountInfor = xmlSecuritySharedPreference.getString("accountInfor", null);
        if (!TextUtils.isEmpty(accountInfor) && accountInfor.length() > 0) {
            if (mUsersNumberBeanList != null) {
                // Appends without a username check, so an account present in both files appears
                // twice, placed after the current ones.
                mUsersNumberBeanList.addAll(analysisAccountInfor(accountInfor));
            } else {
                mUsersNumberBeanList = analysisAccountInfor(accountInfor);
            }
            isNeedSave = true;
        }
        //合并的用户信息先保存到分享路径，保存失败时保留旧的分享文件
        if (isNeedSave) {
            // On failure the method returns before deleting the old file, and isNeedSave stays
            // true so the caller retries.
            if (!saveUserNumberBeans()) {
                return;
            }
            isNeedSave = false;
        }
        //删除旧的分享文件
        File deleteFile = new File(oldShare, "family_numberloginInfo-market" + ".xml");
        // The delete result is ignored; a surviving file is merged again on the next init.
        deleteFile.delete();

    }

    /**
     * 从分享路径中读取保存的用户信息
     */
    private void readUserNumberBeanFromPath() {
        Log.i("account share sdk ==> ", CLASS_NAME + "readUserNumberBeanFromPath >> start");
        if (mXmlPreferences == null) {
            initXmlFileHelper(mContext);
        }
        //从sdcard获取用户信息
        String accountInfor = mXmlPreferences.getString("accountInfor", null);
        // A missing key returns early and leaves the list as it was, which is empty after init. An
        // empty string goes on and parses to nothing.
        if (accountInfor == null) {
            LogUtils.w("sdcard中" + "family_numberloginInfo-market" + ".xml ", "没有相关的用户信息");
            return;
        }
        if (mUsersNumberBeanList == null) {
            mUsersNumberBeanList = new ArrayList<UserNumberBean>();
        }
        // Clearing first makes the file's content replace the list instead of adding to it.
        if (mUsersNumberBeanList.size() != 0) {
            mUsersNumberBeanList.clear();
        }
        mUsersNumberBeanList.addAll(analysisAccountInfor(accountInfor));
        Log.i("account share sdk ==> ", CLASS_NAME + "readUserNumberBeanFromPath >> end");
    }

    /**
     * 解析用户信息 字符串accountInfor
     *
     * @param accountInfor
     */
    private List<UserNumberBean> analysisAccountInfor(String accountInfor) {
        List<UserNumberBean> list = new ArrayList<>();

        if (TextUtils.isEmpty(accountInfor)) {
            return list;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(accountInfor);
            String Accounts = jsonObject.getString("Accounts");
            int count = jsonObject.getInt("count");
            JSONArray jsonArray = new JSONArray(Accounts);
            Gson gson = new Gson();
            LogUtils.d("读取的数据：", jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                UserNumberBean bean = gson.fromJson(jsonArray.getString(i), UserNumberBean.class);
                list.add(bean);
            }
            LogUtils.i("从sdcard中读取" + "family_numberloginInfo-market" + ".xml用户数据", "count:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return list;
    }


    //保存用户信息，并将其置于列表首位
    public void saveUserNumberBean(UserNumberBean user) {
        // Moves the account to the front by username. For example, saving a new B into [A,B,C]
        // gives [B,A,C]. The list is iterated without a null check, so init must have run.
        if (user == null) {
            Log.e("account share sdk ==> ", "class name:" + UserNumberFileManager.class.getSimpleName());
            return;
        }
        UserNumberBean existUserBean = null;
        for (UserNumberBean historyUserBean : mUsersNumberBeanList) {
            if (historyUserBean.getUsername().equals(user.getUsername())) {
                existUserBean = historyUserBean;
                break;
            }
        }
        if (existUserBean != null) {
            mUsersNumberBeanList.remove(existUserBean);
        }
        mUsersNumberBeanList.add(0, user);

        saveUserNumberBeans();
    }

    //获取列表中最后一次登录用户
    public UserNumberBean getUserForLastLogin() {
        if (mUsersNumberBeanList != null && mUsersNumberBeanList.size() > 0) {
            Log.d("account share sdk ==> ", "getUserForLastLogin");
            LogUtils.i("getUserForLastLogin -> 最新一条用户数据", mUsersNumberBeanList.get(0).getUsername());
            return mUsersNumberBeanList.get(0);
        }
        LogUtils.w("用户数据为空");
        return null;
    }

    //删除已经保存的用户
    public void deleteUser(String name) {
        Log.d("account share sdk ==> ", CLASS_NAME + "deleteUser() start >> account:" + name);
        // A null or empty list is only logged and nothing is saved. An unknown name in a non-empty
        // list still rewrites the file.
        if (mUsersNumberBeanList != null && mUsersNumberBeanList.size() > 0) {
            UserNumberBean user = null;
            for (UserNumberBean historyUserBean : mUsersNumberBeanList) {
                if (historyUserBean.getUsername().equals(name)) {
                    user = historyUserBean;
                    break;
                }
            }
            if (user != null) {
                mUsersNumberBeanList.remove(user);
            }
            saveUserNumberBeans();
        } else {
            Log.e("account share sdk ==> ", CLASS_NAME + "deleteUser() error: >> 用户信息为空");
        }
        Log.d("account share sdk ==> ", CLASS_NAME + "deleteUser() end >> delete account:" + name);

    }

    //获取所有用户信息
    public String getCache() {
        Log.d("account share sdk ==> ", "getCache");
        return listToJSString();
    }

    //保存用户列表，写入文件成功时返回 true
    private boolean saveUserNumberBeans() {
        LogUtils.i("saveUserNumberBeans() start");
        String content = listToJSString();
        JSONObject object = new JSONObject();
        try {
            object.put("Accounts", content);
            object.put("count", mUsersNumberBeanList.size());
        } catch (Exception e) {

            e.printStackTrace();
        }

        if (mXmlPreferences == null) {
            initXmlFileHelper(mContext);
        }
        XmlSecuritySharedPreference.SecurityEditor edit = mXmlPreferences.edit();
        edit.clear().commit();
        edit.putString("accountInfor", object.toString());
        boolean saved = edit.commit();
        LogUtils.i("save UserNumberBean end");
        return saved;
    }


    /**
     * Writes only username and password for each entry. Two users give
     * [{"username":..,"password":..},{...}], and an empty list gives []. Put failures are
     * swallowed, so such an entry may lack a field.
     */
    private String listToJSString() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < mUsersNumberBeanList.size(); i++) {
            UserNumberBean bean = mUsersNumberBeanList.get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("username", bean.getUsername());
                object.put("password", bean.getPassword());
            } catch (Exception e) {

            }
            if (i < mUsersNumberBeanList.size() - 1) {
                s.append(object.toString());
                s.append(",");
            } else {
                s.append(object.toString());
            }
        }
        return "[" + s.toString() + "]";
    }
}

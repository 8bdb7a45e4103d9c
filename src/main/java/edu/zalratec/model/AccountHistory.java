/*
 * Keeps a login history: account names ordered most recent first, plus a password and a UserInfo
 * for each account, keyed by account name. Every change made through remove, save or update is
 * persisted at once by handing the whole object to EduApplication.I.saveObject under the key
 * "acc.history". The user-info map may be null, in which case save goes through
 * saveAndSynchronizedOldData, which creates the map and stores a copy that shares this object's
 * list and password map. The getters return the live collections, so changes made through them are
 * persisted only on the next call that saves.
 */
package edu.zalratec.model;

import android.text.TextUtils;
import android.util.Log;

import edu.zalratec.student.EduApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 暂时不需要深拷贝。无论多少次getXXX(),存取的都是地址不变的对象
 */
public class AccountHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Storage key that every save in this class writes under.
     */
    public static final String key = "acc.history";
    private List<String> account = new ArrayList<>();
    private Map<String, String> passwords = new HashMap<>();
    /**
     * Can be null after deserialization from a stream without this field, because Java
     * deserialization does not run field initializers; the null checks below cover that case.
     */
    private HashMap<String, UserInfo> userInfoMap =new HashMap<>();

    public List<String> getAccount() {
        return account;
    }

    public void setAccount(List<String> account) {
        this.account = account;
    }

    public Map<String, String> getPwdMap() {
        return passwords;
    }

    private void setPwdMap(Map<String, String> pwdMap) {
        this.passwords = pwdMap;
    }

    private boolean isAdded(String acc) {
        return this.account.contains(acc);
    }


    public HashMap<String, UserInfo> getUserInfoMap() {
        return userInfoMap;
    }

    public void setUserInfoMap(HashMap<String, UserInfo> userInfoMap) {
        this.userInfoMap = userInfoMap;
    }

    /**
     * Removes the first matching account from the list and both maps, then persists; when nothing
     * matches, it returns false and saves nothing.
     */
    public boolean remove(String acc) {
        boolean removed = false;
        for (String saved : account) {
            if (saved.equals(acc)) {
                removed = account.remove(saved);
                passwords.remove(saved);
                if (userInfoMap!=null)userInfoMap.remove(saved);
                EduApplication.I.saveObject(this, key);
                // Leaving the loop right after the removal is required, since continuing a
                // for-each over a list that was just modified throws
                // ConcurrentModificationException.
                break;
            }
        }
        return removed;
    }


    /**
     * 读某个value
     */
    public String read() {
        String acc = "";
        if (null != account && account.size() > 0) {
            // Index 0 holds the most recently saved or moved account.
            acc = account.get(0);
        }
        return acc;
    }

    public String getPassword(String acc) {
        // An empty account gives "" without a lookup, and an unknown account, whose lookup returns
        // null, also gives "", so callers never receive null.
        String pwd = TextUtils.isEmpty(acc) ? "" : passwords.get(acc);
        return TextUtils.isEmpty(pwd) ? "" : pwd;
    }

    public UserInfo getUserInfo(String acc){
        return userInfoMap == null ? null : userInfoMap.get(acc);
    }

    /**
     * 写账户密码 , acc:账号，pwd:密码
     */
    public void save(String acc, String pwd, UserInfo userinfo) {
        Log.i("AccountHistory", "userInfoMap = " + userInfoMap);
        Log.i("AccountHistory", "userinfo = " + userinfo);
        if (!isAdded(acc)) {
            // New accounts go to the front; an account already in the list keeps its position, and
            // only its password and user info are replaced.
            getAccount().add(0,acc);
        }
        getPwdMap().put(acc, pwd);

        if(userInfoMap!=null){
            userInfoMap.put(acc,userinfo);
            EduApplication.I.saveObject(this, key);
        }else {
            saveAndSynchronizedOldData( acc, pwd, userinfo) ;
        }


    }

    public void saveAndSynchronizedOldData( String acc, String pwd, UserInfo userinfo) {
        if(userInfoMap==null){
            AccountHistory newAcc =new AccountHistory();
            newAcc.setAccount(getAccount());
            newAcc.setPwdMap(getPwdMap());
            // Starts a new map holding only this account's user info, and sets the same map on
            // this object so later saves take the non-null branch.
            HashMap<String,UserInfo> userMap =new HashMap();
            userMap.put(acc,userinfo);
            newAcc.setUserInfoMap(userMap);
            setUserInfoMap(userMap);
            EduApplication.I.saveObject(newAcc, key);
        }
    }


    /**
     * 把这个帐号放最前面
     */
    synchronized public void update(int position) {
            // Example: list [a, b, c] with position 2: add(0, c) makes [c, a, b, c], then
            // remove(3) drops the old copy, giving [c, a, b]; position 0 changes nothing and saves
            // nothing.
            if (position != 0) {
                String acc = this.account.get(position);
                this.account.add(0, acc);
                this.account.remove(position + 1);

                EduApplication.I.saveObject(this, key);
            }
    }
}

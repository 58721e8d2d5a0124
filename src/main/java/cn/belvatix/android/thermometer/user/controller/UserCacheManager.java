/*
 * Keeps the signed-in user's id, phone number, email and own family member id in the CacheModelDao
 * record, through one eagerly created shared instance. Each write method sets its fields and then
 * calls save once, and each getter reads straight from the same record.
 */
package cn.belvatix.android.thermometer.user.controller;

import cn.belvatix.android.thermometer.model.dao.CacheModelDao;
import cn.belvatix.android.thermometer.user.storage.UserModel;

public class UserCacheManager {

    private static UserCacheManager instance = new UserCacheManager();

    private UserCacheManager(){

    }

    public static UserCacheManager getInstance(){
        return instance;
    }

    public void saveUserModel(UserModel userModel) {
        CacheModelDao.get().setUserId(userModel.getUserId());
        CacheModelDao.get().setPhoneNo(userModel.getPhoneNo());
        CacheModelDao.get().setEmail(userModel.getEmail());
        // The user's selfMemberId is stored as the value that getFamilyMemberId later returns.
        CacheModelDao.get().setFamilyMemberId(userModel.getSelfMemberId());
        CacheModelDao.get().save();
    }

    public void savePhoneNo(long phoneNo){
        CacheModelDao.get().setPhoneNo(phoneNo);
        CacheModelDao.get().save();
    }

    public void saveEmail(String email){
        CacheModelDao.get().setEmail(email);
        CacheModelDao.get().save();
    }

    public void clearUserId(){
        // Zero stands for no user here, while phone number and email are left as they are, so
        // clearing does not remove them.
        CacheModelDao.get().setUserId(0);
        CacheModelDao.get().setFamilyMemberId(0);
        CacheModelDao.get().save();
    }

    public int getUserId() {
        return CacheModelDao.get().getUserId();
    }

    public int getFamilyMemberId() {
        return CacheModelDao.get().getFamilyMemberId();
    }

    public long getPhoneNo(){
        return CacheModelDao.get().getPhoneNo();
    }

    public String getEmail(){
        return CacheModelDao.get().getEmail();
    }
}

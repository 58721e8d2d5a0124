/*
 * Moves a UserDetailInfo, made of user, doctor and app info, between server objects and local
 * storage. The user part becomes a UserModel by writing it to JSON with the shared Gson and
 * reading it back. It is then either cached through UserCacheManager or merged into the model held
 * by UserBusinessManager, while doctor and app info go to DoctorStorage and UserAppInfoStorage.
 * getUserDetailInfo works the other way, rebuilding the three parts from storage into one static
 * object.
 */
package cn.belvatix.android.thermometer.user.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.user.storage.DoctorStorage;
import cn.belvatix.android.thermometer.user.storage.UserAppInfoStorage;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.Doctor;
import cn.belvatix.be.model.UserAppInfo;
import cn.belvatix.be.model.UserDetailInfo;

import com.basic.util.GsonUtil;
import com.google.gson.Gson;

public class UserDetailManager {

    /**
     * Shared by every getUserDetailInfo call, which overwrites its fields, so a caller holding an
     * earlier result sees later changes.
     */
    private static UserDetailInfo userDetailInfo = new UserDetailInfo();
    private static Gson gson = GsonUtil.getGson();

    //保存UserDetailInfo所有的信息
    public static void saveUserDetailInfo(Context context,UserDetailInfo userDetailInfo) {
        // The JSON round trip copies the fields whose JSON names match between User and UserModel,
        // and Gson skips names that UserModel lacks.
        String userJson = gson.toJson(userDetailInfo.getUser());
        UserModel userModel = gson.fromJson(userJson, UserModel.class);
        // Only user id, phone number, email and self member id reach the cache here.
        UserCacheManager.getInstance().saveUserModel(userModel);
        DoctorStorage.saveDoctor(context, userDetailInfo.getDoctor());
        UserAppInfoStorage.saveUserAppInfo(context, userDetailInfo.getUserAppInfo());
    }

    //更新本地UserDetailInfo,doctor,userModel,userAppInfo
    public static void updateLocal(Context context,UserDetailInfo userDetailInfo) {
        // Each part is applied only when present, so a partial UserDetailInfo leaves the other
        // stored parts as they are.
        if(userDetailInfo.getUser() != null) {
            String userJson = gson.toJson(userDetailInfo.getUser());
            UserModel userModel = gson.fromJson(userJson, UserModel.class);
            if( userModel != null ) {
                UserBusinessManager.getInstance().getUserModel().update(userModel);
            }
        }
        if(userDetailInfo.getDoctor() != null) {
            DoctorStorage.updateDoctor(context, userDetailInfo.getDoctor());
        }
        if(userDetailInfo.getUserAppInfo() != null) {
            UserAppInfoStorage.updataUserAppInfo(context, userDetailInfo.getUserAppInfo());
        }
    }

    //获得UserDetailInfo
    public static UserDetailInfo getUserDetailInfo(Context context) {
        userDetailInfo.setDoctor(DoctorStorage.getDoctor(context));
        userDetailInfo.setUser(UserBusinessManager.getInstance().getUserModel().createUser());
        userDetailInfo.setUserAppInfo(UserAppInfoStorage.getUserAppInfo(context));
        return userDetailInfo;
    }

    //获得Doctor
    public static Doctor getDoctor(Context context) {
        return DoctorStorage.getDoctor(context);
    }

    //获得UserModel
    public static UserModel getUserModel() {
        return UserBusinessManager.getInstance().getUserModel();
    }

    //获得UserAppInfo
    public static UserAppInfo getUserAppInfo(Context context) {
        return UserAppInfoStorage.getUserAppInfo(context);
    }

    //判断信息是否完善
    public static boolean judgeInfoIsFull (Context context) {
        // True only when a doctor is stored and avatar address, nickname, organization, department
        // and title are all non-empty; TextUtils.isEmpty counts both null and an empty string as
        // empty.
        boolean isFull = false;
        if(DoctorStorage.getDoctor(context) != null) {
            Doctor doctor = DoctorStorage.getDoctor(context);
            UserModel userModel = UserBusinessManager.getInstance().getUserModel();
            if(!TextUtils.isEmpty(userModel.getAvatarAddress())
                    && !TextUtils.isEmpty(userModel.getNickname())
                    && !TextUtils.isEmpty(doctor.getOrganization())
                    && !TextUtils.isEmpty(doctor.getDepartment())
                    && !TextUtils.isEmpty(doctor.getTitle())) {
                isFull = true;
            }
        }
        return isFull;
    }
}

/*
 * Links login and registration results to three stores: AuthorizationManager for credentials,
 * UserCacheManager for the current user and family member ids, and ActiveAndroid tables for
 * UserModel and FamilyMemberModel rows. Every login path builds a UserModel and passes it to
 * loginSuc, which saves credentials first, then the cached user, then the local row. The userModel
 * field holds the current user's row and is loaded lazily from the id in UserCacheManager; logout
 * clears all of these. The family member methods convert between the FamilyMember network model
 * and the database model.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.controller.UserCacheManager;
import cn.belvatix.be.model.CreateUserResult;
import cn.belvatix.be.model.FamilyMember;
import cn.belvatix.be.model.Gender;
import cn.belvatix.be.model.LoginRequest;
import cn.belvatix.be.model.ServiceAccessToken;
import cn.belvatix.be.model.User;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.List;
import java.util.TimeZone;

public class UserStorage {
    private UserModel userModel;

    public UserModel getUserModel() {
        // Loads only when a positive id is cached; if no row exists, the field stays null and the
        // lookup repeats on the next call.
        if (userModel == null) {
            int id = UserCacheManager.getInstance().getUserId();
            if (id > 0) {
                userModel = UserModelDao.getById(id);
            }
        }
        return userModel;
    }

    public int getUserId() {
        return UserCacheManager.getInstance().getUserId();
    }

    public int getFamilyMemberId() {
        return UserCacheManager.getInstance().getFamilyMemberId();
    }

    /**
     * Copies credentials kept on a UserModel into AuthorizationManager only where it lacks them: a
     * stored token wins when no service token is set; otherwise the password is copied if no
     * encrypt value exists yet.
     */
    public void compatibleAuth(Context context, UserModel model) {
        if (!TextUtils.isEmpty(model.getAccessToken()) && (AuthorizationManager.getInstance(context).getServiceAccessToken() == null)) {
            AuthorizationManager.getInstance(context).setServiceAccessToken(context, new ServiceAccessToken(
                            model.getAccessToken(),
                            model.getAccessTokenExpire(),
                            "OAuth2")
            );
            AuthorizationManager.getInstance(context).setUserId(context, model.getUserId());
        } else if (!TextUtils.isEmpty(model.getPassword()) &&
                TextUtils.isEmpty(AuthorizationManager.getInstance(context).getEncrypt())) {
            AuthorizationManager.getInstance(context).setUserId(context, model.getUserId());
            AuthorizationManager.getInstance(context).setEncrypt(context, model.getPassword());
        }

    }

    private void loginSuc(Context context, ServiceAccessToken accessToken, String pwd, UserModel userModel) {
        saveAuthorization(context, accessToken, userModel.getUserId(), pwd);
        UserCacheManager.getInstance().saveUserModel(userModel);
        updateLocalUserModelByServer(userModel);
    }

    /**
     * Each argument is applied only when meaningful (userId above 0, non-null token, non-empty
     * pwd), so callers pass 0, null or an empty string to leave that credential unchanged.
     */
    public void saveAuthorization(Context context, ServiceAccessToken accessToken, int userId, String pwd) {
        if (userId > 0) {
            AuthorizationManager.getInstance(context).setUserId(context, userId);

        }
        if (accessToken != null) {
            AuthorizationManager.getInstance(context).setServiceAccessToken(context, accessToken);
        }
        if (!TextUtils.isEmpty(pwd)) {
            AuthorizationManager.getInstance(context).setEncrypt(context, pwd);
        }
    }

    public void clearAuthorization(Context context) {
        AuthorizationManager.getInstance(context).clear(context);
    }

    public void updateLocalUserModelByServer(UserModel um) {
        // With no current row, the incoming model is inserted and becomes the cache; otherwise the
        // existing row is updated from it and the cached instance is kept.
        if (getUserModel() == null) {
            um.save();
            userModel = um;
        } else {
            userModel.update(um);
        }
    }

    public void logout(Context context) {
        // Deletes every family member row, not only this user's, before the credentials and cached
        // id are cleared.
        deleteAllFamilyMembers();
        clearAuthorization(context);
        UserCacheManager.getInstance().clearUserId();
        userModel = null;
        // Clears ActiveAndroid's in-memory entity cache.
        Cache.clear();
    }

    public void changePassword(Context context, String pwd) {
        // Requires a logged-in user: getUserModel must return a row, and the call also fills the
        // userModel field passed on below.
        getUserModel().setPassword(pwd);
        loginSuc(context, null, pwd, userModel);
    }

    public void login(Context context, LoginRequest loginRequest, User body, Response response) {
        // The model is parsed from the raw response body, and then userId and password from the
        // parsed User and the request override whatever the body held.
        UserModel model = GsonUtil.getGson().fromJson(response.getBody(), UserModel.class);
        model.setUserId(body.getId());
        model.setPassword(loginRequest.getPassword());
        loginSuc(context, null, loginRequest.getPassword(), model);
    }

    public void thirdPartyLogin(Context context, User body, Response response) {
        UserModel model = GsonUtil.getGson().fromJson(response.getBody(), UserModel.class);
        model.setUserId(body.getId());
        // An empty password leaves any stored encrypt value unchanged, because saveAuthorization
        // skips empty strings.
        loginSuc(context, null, "", model);
    }

    public void createUser(Context context, CreateUserResult createUserResult, User body) {
        // The user's own family member row is stored first, marked VALID, and its id becomes
        // selfMemberId on the new user.
        FamilyMemberModel familyMemberModel = new FamilyMemberModel(
                createUserResult.getFamilyMemberId(), createUserResult.getUserId());
        familyMemberModel.setStatus(FamilyMember.Status.VALID.getValue());
        familyMemberModel.save();
        UserModel model = new UserModel();
        model.setUserId(createUserResult.getUserId());
        model.setSelfMemberId(createUserResult.getFamilyMemberId());
        model.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
        model.setRegisterTimezone(TimeUtil.getTimeZoneIdFromGMT(TimeZone.getDefault()));
        // Role is set to RECEIVER only when a receiver code was sent; otherwise it keeps the
        // model's default.
        if (!TextUtils.isEmpty(body.getReceiverCode())) {
            model.setReceiverCode(body.getReceiverCode());
            model.setRole(User.Role.RECEIVER.getValue());
        }
        model.setPhoneNo(body.getPhoneNo());
        model.setEmail(body.getEmail());
        model.setPassword(body.getPassword());
        model.setNickname(body.getNickname());
        loginSuc(context, null, body.getPassword(), model);
    }

    public void getServiceAccessToken(Context context, ServiceAccessToken serviceAccessToken, Response response) {
        if (response.isSuccessful()) {
            // Passes 0 and an empty password so that only the token is replaced; a failed response
            // stores nothing.
            saveAuthorization(context, serviceAccessToken, 0, "");
        }
    }

    public FamilyMember generateFamilyMember(FamilyMemberModel familyMemberModel) {
        FamilyMember fm = new FamilyMember();
        fm.setId(familyMemberModel.getFamilyId());
        fm.setUserId(familyMemberModel.getUserId());
        fm.setGender(Gender.fromValue((byte) familyMemberModel.getGender()));
        fm.setStatus(familyMemberModel.getStatus());
        fm.setAvatarAddress(familyMemberModel.getAvatarAddress());
        fm.setBirthday(familyMemberModel.getBirthday());
        fm.setDeviceNickname(familyMemberModel.getDeviceNickname());
        fm.setHeight(familyMemberModel.getHeight());
        fm.setNickname(familyMemberModel.getNickname());
        fm.setWeight(familyMemberModel.getWeight());
        fm.setWeightUnit(familyMemberModel.getWeightUnit());
        return fm;
    }

    public FamilyMemberModel generateFamilyMemberModel(FamilyMember familyMember) {
        FamilyMemberModel fmm = new FamilyMemberModel(familyMember.getId(), familyMember.getUserId());
        fmm.setBirthday(familyMember.getBirthday());
        fmm.setAvatarAddress(familyMember.getAvatarAddress());
        fmm.setDeviceNickname(familyMember.getDeviceNickname());
        // getGender must be non-null here, and the same holds in updateFamilyMember.
        fmm.setGender(familyMember.getGender().getValue());
        fmm.setHeight(familyMember.getHeight());
        fmm.setNickname(familyMember.getNickname());
        fmm.setStatus(familyMember.getStatus());
        fmm.setWeight(familyMember.getWeight());
        fmm.setWeightUnit(familyMember.getWeightUnit());
        return fmm;
    }

    public void addFamilyMember(FamilyMember fm) {
        generateFamilyMemberModel(fm).save();
    }

    public void updateFamilyMember(FamilyMember fm) {
        // The row with this familyId must already exist; only the listed fields are copied, so id
        // and userId stay as stored.
        FamilyMemberModel fmm = FamilyMemberModelDao.get(fm.getId());
        fmm.setBirthday(fm.getBirthday());
        fmm.setAvatarAddress(fm.getAvatarAddress());
        fmm.setDeviceNickname(fm.getDeviceNickname());
        fmm.setGender(fm.getGender().getValue());
        fmm.setHeight(fm.getHeight());
        fmm.setNickname(fm.getNickname());
        fmm.setStatus(fm.getStatus());
        fmm.setWeight(fm.getWeight());
        fmm.setWeightUnit(fm.getWeightUnit());
        fmm.save();
    }

    public void saveFamilyMemberList(List<FamilyMember> familyMemberList) {
        // All inserts share one transaction: setTransactionSuccessful is reached only if every
        // save succeeds, and endTransaction in finally commits or rolls back even when a save
        // throws.
        ActiveAndroid.beginTransaction();
        try {
            for (FamilyMember fm : familyMemberList) {
                addFamilyMember(fm);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public List<FamilyMemberModel> getFamilyMemberList() {
        return FamilyMemberModelDao.getAll(getUserId());
    }


    private void deleteAllFamilyMembers() {
        FamilyMemberModelDao.deleteAll();
    }

    public void deleteFamilyMember(int familyId) {
        FamilyMemberModelDao.deleteFamilyMember(familyId);
    }
}

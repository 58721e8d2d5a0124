/*
 * Looks up a single UserModel row through ActiveAndroid by phone number, email or userId,
 * returning at most one row per query.
 */
package cn.belvatix.android.thermometer.user.storage;

import com.activeandroid.query.Select;

@SuppressWarnings("all")
class UserModelDao {
    /**
     * Overloaded on parameter type: a long selects the phone lookup and a String selects the email
     * lookup.
     */
    public static UserModel get(long phone){
        return new Select().from(UserModel.class)
                .where("phoneNo = ?",phone)
                .executeSingle();
    }
    public static UserModel get(String email){
        return new Select().from(UserModel.class)
                .where("email = ?",email)
                .executeSingle();
    }
    static UserModel getById(int id){
        return new Select().from(UserModel.class).
                where("userId = ?",id).executeSingle();
    }
}

/*
 * Runs ActiveAndroid queries on FamilyMemberModel rows: one lookup by familyId, a listing by
 * owning userId, and deletes.
 */
package cn.belvatix.android.thermometer.user.storage;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

class FamilyMemberModelDao {
    /**
     * The parameter is matched against the familyId column, and executeSingle yields at most one
     * row.
     */
    static FamilyMemberModel get(int memberId) {
        return new Select().from(FamilyMemberModel.class)
                .where("familyId = ?", memberId)
                .executeSingle();
    }

    static List<FamilyMemberModel> getAll(int userId) {
        return new Select().from(FamilyMemberModel.class)
                .where("userId = ?", userId)
                .execute();
    }

    /**
     * Removes every family member row for every user, not only the current one.
     */
    static void deleteAll() {
        new Delete().from(FamilyMemberModel.class).execute();
    }

    static void deleteFamilyMember(int familyId) {
        new Delete().from(FamilyMemberModel.class).
                where("familyId = ?", familyId).execute();
    }
}

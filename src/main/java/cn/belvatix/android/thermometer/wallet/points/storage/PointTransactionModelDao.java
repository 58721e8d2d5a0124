/*
 * Converts point transactions between the server model PointTransactionInfo and the local
 * PointTransactionModel, and saves, queries and deletes local rows through ActiveAndroid.
 * saveTransactionInfo converts a server object and stores it. getLocalModels loads every row for a
 * user. convertToServerModel turns such a row back into a server object.
 */
package cn.belvatix.android.thermometer.wallet.points.storage;

import cn.belvatix.be.model.point.PointTransactionInfo;

import com.activeandroid.query.Select;

import java.util.List;

public class PointTransactionModelDao {
    /**
     * Copies the seven shared fields; a null argument throws NullPointerException.
     */
    public static PointTransactionModel convertToLocalModel(PointTransactionInfo pointTransactionInfo) {
        PointTransactionModel pointTransactionModel = new PointTransactionModel();
        pointTransactionModel.setPoints(pointTransactionInfo.getPoints());
        pointTransactionModel.setTimestamp(pointTransactionInfo.getTimestamp());
        pointTransactionModel.setTitle(pointTransactionInfo.getTitle());
        pointTransactionModel.setType(pointTransactionInfo.getType());
        pointTransactionModel.setUserId(pointTransactionInfo.getUserId());
        pointTransactionModel.setLanguage(pointTransactionInfo.getLanguage());
        pointTransactionModel.setResourceId(pointTransactionInfo.getResourceId());
        return pointTransactionModel;
    }

    /**
     * Mirror of convertToLocalModel, copying the same seven fields in the other direction. Here
     * the parameter named pointTransactionInfo is the local model, and the variable named
     * pointTransactionModel is the server object being built.
     */
    public static PointTransactionInfo convertToServerModel(PointTransactionModel pointTransactionInfo) {
        PointTransactionInfo pointTransactionModel = new PointTransactionInfo();
        pointTransactionModel.setPoints(pointTransactionInfo.getPoints());
        pointTransactionModel.setTimestamp(pointTransactionInfo.getTimestamp());
        pointTransactionModel.setTitle(pointTransactionInfo.getTitle());
        pointTransactionModel.setType(pointTransactionInfo.getType());
        pointTransactionModel.setUserId(pointTransactionInfo.getUserId());
        pointTransactionModel.setLanguage(pointTransactionInfo.getLanguage());
        pointTransactionModel.setResourceId(pointTransactionInfo.getResourceId());
        return pointTransactionModel;
    }

    public static void saveTransactionInfo(PointTransactionInfo pointTransactionInfo) {
        // A new local model is created on every call, so saving the same info twice stores two
        // separate rows rather than updating one.
        PointTransactionModel pointTransactionModel = PointTransactionModelDao.convertToLocalModel(pointTransactionInfo);
        pointTransactionModel.save();
    }

    public static List<PointTransactionModel> getLocalModels(int userId) {
        // Binds userId as a query parameter against the userId column and applies no ordering, so
        // rows come back in whatever order the database returns them.
        return new Select().from(PointTransactionModel.class).where("userId = ?", userId).execute();
    }

    public static void deleteModel(PointTransactionModel pointTransactionModel) {
        // Removes the stored row this model represents.
        pointTransactionModel.delete();
    }
}

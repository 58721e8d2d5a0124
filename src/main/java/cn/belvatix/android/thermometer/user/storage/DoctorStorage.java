/*
 * Keeps one Doctor record as JSON in a private SharedPreferences file and mirrors it in a static
 * in-memory copy that every method shares. getDoctor loads the copy lazily and never returns null,
 * saveDoctor replaces both the copy and the stored JSON, updateDoctor merges supplied fields into
 * the copy and then saves it, and clearDoctor drops the copy and blanks the stored value.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.be.model.Doctor;

import com.google.gson.Gson;

public class DoctorStorage {
    private static final String DOCTOR_SHARED = "doctor";
    /**
     * Cached Doctor shared by all methods; saveDoctor stores the caller's object itself, so later
     * changes to that object show up here.
     */
    private static Doctor singleDoctor = null;
    private static Gson gson = new Gson();

    public static void saveDoctor(Context context, Doctor doctor) {
        singleDoctor = doctor;
        SharedPreferences prefs = context.getSharedPreferences(DOCTOR_SHARED, 0);
        String json = gson.toJson(doctor);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DOCTOR_SHARED, json);
        // commit writes synchronously, so the JSON is stored before the method returns.
        editor.commit();
    }

    public static void updateDoctor(Context context, Doctor doctor) {
        if (singleDoctor == null) {
            singleDoctor = getDoctor(context);
        }
        // Zero, null and empty values mean "not supplied" and leave the cached field as it is; for
        // example, an argument with only the name set changes just the name, so this method cannot
        // reset a field to 0 or empty.
        if (doctor.getId() != 0) {
            singleDoctor.setId(doctor.getId());
        }
        if (!TextUtils.isEmpty(doctor.getName())) {
            singleDoctor.setName(doctor.getName());
        }
        if (doctor.getGender() != null) {
            singleDoctor.setGender(doctor.getGender());
        }
        if (doctor.getPhoneNo() != 0) {
            singleDoctor.setPhoneNo(doctor.getPhoneNo());
        }
        if (!TextUtils.isEmpty(doctor.getOrganization())) {
            singleDoctor.setOrganization(doctor.getOrganization());
        }
        if (!TextUtils.isEmpty(doctor.getTitle())) {
            singleDoctor.setTitle(doctor.getTitle());
        }
        if (!TextUtils.isEmpty(doctor.getIntroduction())) {
            singleDoctor.setIntroduction(doctor.getIntroduction());
        }
        if (doctor.getUserId() != 0) {
            singleDoctor.setUserId(doctor.getUserId());
        }
        if (!TextUtils.isEmpty(doctor.getDepartment())) {
            singleDoctor.setDepartment(doctor.getDepartment());
        }
        if (doctor.getLevel() != 0) {
            singleDoctor.setLevel(doctor.getLevel());
        }
        saveDoctor(context, singleDoctor);
    }

    public static Doctor getDoctor(Context context) {
        if (singleDoctor == null) {
            SharedPreferences prefs = context.getSharedPreferences(DOCTOR_SHARED, 0);
            String json = prefs.getString(DOCTOR_SHARED, null);
            singleDoctor = gson.fromJson(json, Doctor.class);
        }
        // Reached when nothing could be parsed, such as before the first save, so callers get an
        // empty Doctor instead of null.
        if (singleDoctor == null) {
            singleDoctor = new Doctor();
        }
        return singleDoctor;
    }

    public static void clearDoctor(Context context) {
        singleDoctor = null;
        SharedPreferences prefs = context.getSharedPreferences(DOCTOR_SHARED, 0);
        prefs.edit().putString(DOCTOR_SHARED, "").commit();
    }
}

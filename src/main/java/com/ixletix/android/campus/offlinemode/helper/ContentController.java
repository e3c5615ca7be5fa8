/*
 * Reads and deletes stored offline modules and their files for the current user, using Sugar ORM
 * queries plus raw SQL for size totals. Every query and deletion path is scoped by the user id
 * read from CampusConfig at call time, except findById and hasUnsupportedModule. Single-module
 * loads also read the start page HTML from disk, while list loads leave it unset. Deletion removes
 * the content directory first and the database rows second. The has* checks are derived from the
 * load and size queries.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.orm.SugarDb;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.UnsupportedOfflineModule;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContentController {

    private static final String TAG = ContentController.class.getSimpleName();
    private Context mContext;

    public ContentController(@NonNull Context context) {
        // The application context is kept, so a long-lived controller does not hold an Activity.
        mContext = context.getApplicationContext();
    }

    @Nullable
    public List<OfflineModule> loadAsList() {
        // Returns every module of the current user with no HTML attached; callers needing HTML use
        // load with module ids or findById.
        return Select.from(OfflineModule.class)
                .and(Condition.prop("user_id").eq(getUserId()))
                .list();
    }

    @Nullable
    public OfflineModule load(int mCourseId, int mUnitId, int mModuleId) {
        // first() yields the first match for this user and id triple, or null when none exists.
        OfflineModule module = Select.from(OfflineModule.class)
                .and(Condition.prop("user_id").eq(getUserId()),
                        Condition.prop("course_id").eq(mCourseId),
                        Condition.prop("unit_id").eq(mUnitId),
                        Condition.prop("module_id").eq(mModuleId))
                .first();

        if (module != null) {
            // Loading the start page from disk here makes each single-module load cost a file
            // read.
            module.setHtml(FileUtils.loadHtml(module.getStartPagePath()));
        }

        return module;
    }

    @Nullable
    public OfflineModule findById(long id) {
        // Looks up by database row id and does not filter by user, unlike the id-based loads.
        OfflineModule module = OfflineModule.findById(OfflineModule.class, id);
        if (module != null) {
            module.setHtml(FileUtils.loadHtml(module.getStartPagePath()));
        }
        return module;
    }

    @Nullable
    public List<OfflineModule> load(int courseId) {

        return Select.from(OfflineModule.class)
                .and(Condition.prop("user_id").eq(getUserId()),
                        Condition.prop("course_id").eq(courseId))
                .list();
    }

    @Nullable
    public List<OfflineModule> load(int mCourseId, int mUnitId) {

        // Results are ordered by module_id, unlike load(courseId), whose order is left to the
        // database.
        return Select.from(OfflineModule.class)
                .and(Condition.prop("user_id").eq(getUserId()),
                        Condition.prop("course_id").eq(mCourseId),
                        Condition.prop("unit_id").eq(mUnitId))
                .orderBy("module_id")
                .list();
    }

    @NonNull
    public Map<Integer, List<Integer>> loadAsIdMap(int courseId) {
        // Groups module ids by unit: rows (unit 5, module 1), (5, 2) and (7, 3) give {5: [1, 2],
        // 7: [3]}.
        Map<Integer, List<Integer>> result = new HashMap<>();

        try {
            List<OfflineModule> list = load(courseId);

            if (list != null) {
                for (OfflineModule item : list) {
                    if (!result.containsKey(item.getUnitId())) {
                        result.put(item.getUnitId(), new ArrayList<Integer>());
                    }

                    result.get(item.getUnitId()).add(item.getModuleId());
                }
            }
        }
        catch(SQLiteException e) {
            CampusLogger.logE(TAG, e.getMessage());
            // A database error drops any entries added so far and returns an empty map, never
            // null.
            result = new ArrayMap<>();
        }

        return result;
    }

    public void deleteOfflineContent(int mCourseId, int mUnitId, int mModuleId) {
        // getRootPath takes module, unit and course ids in that order, the reverse of this
        // method's parameters.
        String rootPath = FileUtils.getRootPath(mContext, getUserId(),
                mModuleId, mUnitId, mCourseId);

        File root = new File(rootPath);
        if (root.exists() && root.isDirectory()) {
            FileUtils.removeRecursive(root);
        }

        // Unlike unit deletion, removing a single module sends no CallbackService notification.
        OfflineModule.deleteAll(OfflineModule.class, "user_id = ? AND course_id = ? AND unit_id = ? AND module_id = ?",
                String.valueOf(getUserId()), String.valueOf(mCourseId), String.valueOf(mUnitId), String.valueOf(mModuleId));
    }

    public void deleteOfflineContent(int mCourseId, int mUnitId) {
        String rootPath = FileUtils.getRootPath(mContext, getUserId(),
                mUnitId, mCourseId);

        File root = new File(rootPath);
        if (root.exists() && root.isDirectory()) {
            FileUtils.removeRecursive(root);
        }

        OfflineModule.deleteAll(OfflineModule.class, "user_id = ? AND course_id = ? AND unit_id = ?",
                String.valueOf(getUserId()), String.valueOf(mCourseId), String.valueOf(mUnitId));

        // Observers such as OfflineModeService learn of unit removal from this broadcast, sent
        // after both files and rows are gone.
        CallbackService.getInstance().notifyContentRemoved(mCourseId, mUnitId);
    }

    public void deleteOfflineContent(@NonNull OfflineModule module) {
        deleteOfflineContent(module.getCourseId(), module.getUnitId(), module.getModuleId());
    }

    public void deleteAllContent() {
        // Removes the whole per-user directory built by getUserDir, then all of that user's rows.
        File root = new File(getUserDir());
        if (root.exists() && root.isDirectory()) {
            FileUtils.removeRecursive(root);
        }

        OfflineModule.deleteAll(OfflineModule.class, "user_id = ?", String.valueOf(getUserId()));
    }

    public long getModuleSize(int mCourseId, int mUnitId, int mModuleId) {
        OfflineModule module = load(mCourseId, mUnitId, mModuleId);
        // Missing modules count as 0; because load also reads the module's HTML from disk, this
        // size lookup costs a file read.
        return module != null ? module.getSize() : 0;
    }

    /**
     * The parameters are unit id then course id, the reverse of hasUnit and the other methods.
     */
    public long getUnitSize(int mUnitId, int mCourseId)  {
        try {
            SugarDb sugarDb = new SugarDb(mContext.getApplicationContext());
            SQLiteDatabase sqLiteDatabase = sugarDb.getDB();

            // SUM over no matching rows yields a single NULL row, so an unknown unit reaches the
            // getLong call rather than the fallback return.
            String query = "SELECT SUM(size) FROM "
                    + NamingHelper.toSQLName(OfflineModule.class)
                    + " WHERE user_id = ? AND course_id = ? AND unit_id = ? LIMIT 1";


            String[] params = { String.valueOf(getUserId()),
                    String.valueOf(mCourseId), String.valueOf(mUnitId) };
            Cursor c = sqLiteDatabase.rawQuery(query, params);

            if (c != null && c.moveToFirst()) {
                long result = c.getLong(0);
                c.close();
                sqLiteDatabase.close();

                return result;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Reached when the query throws or yields no row; errors are printed, not rethrown.
        return 0;
    }

    public Map<Integer, Long> getUnitsSize(int mCourseId) {
        Map<Integer, Long> result = new HashMap<>();

        try {
            SugarDb sugarDb = new SugarDb(mContext.getApplicationContext());
            SQLiteDatabase sqLiteDatabase = sugarDb.getDB();

            // Yields one row per unit that has modules; units without modules are absent from the
            // map rather than mapped to 0.
            String query = "SELECT unit_id, SUM(size) FROM "
                    + NamingHelper.toSQLName(OfflineModule.class)
                    + " WHERE user_id = ? AND course_id = ? GROUP BY unit_id";

            String[] params = { String.valueOf(getUserId()), String.valueOf(mCourseId) };
            Cursor c = sqLiteDatabase.rawQuery(query, params);

            if (c != null) {
                while(c.moveToNext()) {
                    // Column 0 is the unit id and column 1 that unit's summed size.
                    result.put(c.getInt(0), c.getLong(1));
                }

                c.close();
                sqLiteDatabase.close();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public long getCourseSize(int mCourseId) {
        try {
            SugarDb sugarDb = new SugarDb(mContext.getApplicationContext());
            SQLiteDatabase sqLiteDatabase = sugarDb.getDB();
            // Same pattern as getUnitSize, summed over every unit of the course.
            String query = "SELECT SUM(size) FROM "
                    + NamingHelper.toSQLName(OfflineModule.class)
                    + " WHERE user_id = ? AND course_id = ? LIMIT 1";
            String[] params = { String.valueOf(getUserId()), String.valueOf(mCourseId) };
            Cursor c = sqLiteDatabase.rawQuery(query, params);

            if (c != null && c.moveToFirst()) {
                long result = c.getLong(0);
                c.close();
                sqLiteDatabase.close();

                return result;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public boolean hasModule(int mCourseId, int mUnitId, int mModuleId) {
        return load(mCourseId, mUnitId, mModuleId) != null;
    }

    public boolean hasUnit(int mCourseId, int mUnitId) {
        // A unit counts as present only when its modules' sizes add up to more than 0, so units
        // holding only zero-size modules report false.
        return getUnitSize(mUnitId, mCourseId) > 0;
    }

    public boolean hasCourse(int mCourseId) {
        return getCourseSize(mCourseId) > 0;
    }

    public boolean hasUnsupportedModule(int mModuleId) {
        // Matches on module id alone, across all users and courses.
        UnsupportedOfflineModule module = Select.from(UnsupportedOfflineModule.class)
                .and(Condition.prop("module_id").eq(mModuleId))
                .first();

        return module != null;
    }

    private String getUserDir() {
        // Gives a path of the form <external files dir>/OfflineMode/userID_<id>, the same per-user
        // root that deleteAllContent removes.
        String directory = mContext.getExternalFilesDir(null) + "/OfflineMode/";

        return directory + "userID_" + getUserId();
    }

    private int getUserId() {
        // Read on every call rather than cached, so a user switch affects the very next query.
        return CampusConfig.getInstance(mContext).getUserId();
    }
}

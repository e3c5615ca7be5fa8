/*
 * Caches server responses as JSON in a local table of CacheRecord rows, keyed by a caller-chosen
 * parameters string and the class name of the payload, for a fixed list of response types only.
 * storeIfSupported resolves the payload class, skips unsupported types, deletes every record with
 * the same parameters and saves the new one. Reads return raw JSON synchronously, raw JSON through
 * a background task, or JSON parsed into a caller-given type. clearInBackground empties the whole
 * table. All callers share one lazily created instance.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.ixletix.android.campus.model.cache.CacheRecord;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.network.dto.course.CourseSyllabusDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTOWrapper;
import com.ixletix.android.campus.network.dto.notifications.NotificationsSettings;
import com.ixletix.android.campus.network.dto.profile.ProfileContactsWrapper;
import com.ixletix.android.campus.network.dto.support.SupportInfoDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.Arrays;
import java.util.List;

/**
 * Cache helper
 */

public class CacheHelper {

  public static final String TAG = CacheHelper.class.getSimpleName();
  private static CacheHelper _instance;
  /**
   * Only these exact classes can be stored, because storing checks List.contains on the runtime
   * class, so a subclass of a listed type does not match.
   */
  private static final List<Class> SUPPORTED_CLASSES = Arrays.asList(
      LoginResponse.class,
      CoursesDTO.class,
      CourseworkDTO.class,
      WallDTO.class,
      BasicInformationDTO.class,
      GroupDTO.class,
      CourseActivityDTO.class,
      CourseLiveSessionsDTO.class,
      CourseGradesDTO.class,
      WallPostCommentLikeCombinedDTO.class,
      CourseModulesDTO.class,
      CourseFilesDTO.class,
      CourseGroupsInstructorsDTO.class,
      CourseRosterDTO.class,
      MemberDTO.class,
      ProfileContactsWrapper.class,
      SupportInfoDTO.class,
      NotificationsSettings.class,
      GreenlightDTO.class,
      MeetingDTOWrapper.class,
      ServerConfiguration.class,
      CourseSyllabusDTO.class,
      CredentialsDTO.class
  );

  private CacheHelper() {

  }

  /**
   * Created on the first call and reused afterwards; the instance has no fields, so all cached
   * data lives in the table.
   */
  public static CacheHelper getInstance() {
    if (_instance == null) {
      _instance = new CacheHelper();
    }

    return _instance;
  }

  /**
   * Store data to the cache if supported
   * will clear all data associated with given parameters
   * @param params a parameters string
   * @param json The result
   * @param obj the object to store
   */
  public void storeIfSupported(String params, String json, Object obj) {
    // For a BaseResponse the key class is the type of its first body element, not the wrapper. A
    // null or empty body (or a null first element, as a Void body reads) gives null, and nothing is stored.
    Class clazz = getClassFromResponse(obj);
    if (clazz == null) {
      CampusLogger.log(TAG, "Cannot store cache for null object");
      return;
    }

    CampusLogger.log(TAG, "storeIfSupported, class: [" + clazz.getSimpleName() + "], params: [" + params + "]");

    if (!SUPPORTED_CLASSES.contains(clazz)) {
      CampusLogger.log(TAG, "class [" + clazz + "] is not supported");
      return;
    }

    // Deletion goes by parameters alone, whatever the stored type, so storing a CoursesDTO under
    // "courses" also removes a WallDTO saved under "courses"; each parameters string thus keeps at
    // most one record written here.
    clearSync(params);

    // The record keeps the fully qualified class name, which retrieveCache later checks for
    // support while ignoring case and matches exactly in its query.
    CacheRecord rec = new CacheRecord(params, clazz.getName(), json);
    long res = rec.save();

    CampusLogger.log(TAG, "Successfully added a new cache record with id = [" + res + "]");
  }

  public int clearSync(String params) {
    // Deletes the rows whose parameters column equals params and returns how many went, 0 when
    // none matched.
    int ret = CacheRecord.deleteAll(CacheRecord.class, "parameters = ? ", params);
    CampusLogger.log(TAG, ret + " records have been deleted from the cache to store new data");
    return ret;
  }

  @Nullable
  private Class getClassFromResponse(Object obj) {
    Class ret = null;
    if (obj != null) {
      if (obj instanceof BaseResponse) {
        BaseResponse data = (BaseResponse)obj;
        if (data.body != null && data.body.length != 0 && data.body[0] != null) {
          ret = data.body[0].getClass();
        }
      } else {
        ret = obj.getClass();
      }
    }

    return ret;
  }

  /**
   * Pass the class that was stored: for a BaseResponse that is the class of its body element, not
   * the wrapper.
   */
  public String retrieveCache(String params, Class clazz) {
    return retrieveCache(params, clazz.getName());
  }

  private String retrieveCache(String params, String className) {
    String ret = null;
    CampusLogger.log(TAG, "retrieveCache: class = [" + className + "], params = [" + params + "], className = [" + className + "]");
    // An unsupported class name, or null or empty params, skips the query and returns null.
    if (isSupported(className) && !TextUtils.isEmpty(params)) {
      try {
        // If several rows share the same parameters and type, first() returns one of them; the
        // store path keeps only one row per parameters string.
        CacheRecord rec = Select
            .from(CacheRecord.class)
            .and(
                Condition.prop("parameters").eq(params),
                Condition.prop("type").eq(className)
            ).first();

        CampusLogger.log(TAG, "retrieved from cache: " + rec);

        // A missing row and a query exception both give null, so callers cannot tell a miss from a
        // failure.
        if (rec != null) {
          ret = rec.getJson();
        }
      } catch(Exception ignored){
        CampusLogger.logE(CacheHelper.class.getSimpleName(), ignored.toString());
      }
    } else {
      CampusLogger.log(TAG, "either class isn't supported or parameters are empty");
    }
    return ret;
  }

  public void retrieveCacheAsync(String params, Class clazz,
                                 Context context,
                                 Completion<String> templateClassCompletion) {
    retrieveCacheAsync(params, clazz.getName(), context, templateClassCompletion);
  }

  private void retrieveCacheAsync(String params, String className,
                                  Context context,
                                  Completion<String> templateClassCompletion) {
    // Only the lookup runs in the background; the completion receives the JSON string, or null on
    // a miss.
    Tasks.executeInBackground(context,
        () -> retrieveCache(params, className), templateClassCompletion);
  }

  public <T> void retrieveCacheConverted(String params, Class className,
                                         Context context,
                                         TypeReference<T> clazz,
                                         Completion<T> templateClassCompletion) {
    retrieveCacheConverted(params, className.getName(), context, clazz, templateClassCompletion);
  }

  private <T> void retrieveCacheConverted(String params, String className,
                                          Context context,
                                          TypeReference<T> clazz,
                                          Completion<T> templateClassCompletion) {
    // Unlike retrieveCacheAsync, the database read here runs on the calling thread, and only the
    // JSON parsing goes to the background task.
    String cachedValue = retrieveCache(params, className);

    if (TextUtils.isEmpty(cachedValue)) {
      // A miss reports onError with a null exception, so completion handlers must not assume the
      // exception is present.
      templateClassCompletion.onError(context, null);
    } else {
      Tasks.executeInBackground(context, () -> JsonMapper.object(cachedValue, clazz), templateClassCompletion);
    }
  }

  public void clearInBackground(Context context) {
    // Deletes every cache record regardless of parameters or type, and both the success and the
    // error callbacks ignore the outcome.
    Tasks.executeInBackground(context, () -> {
      CacheRecord.deleteAll(CacheRecord.class);
      return null;
    }, new Completion<Void>() {
      @Override
      public void onSuccess(Context context, Void result) {
        // do nothing
      }

      @Override
      public void onError(Context context, Exception e) {
        // do nothing
      }
    });
  }

  public boolean isSupported(Class cls) {
    // Exact class match, unlike the string overload below, which compares names while ignoring
    // case.
    return SUPPORTED_CLASSES.contains(cls);
  }

  private boolean isSupported(String clsName) {
    for (Class cls: SUPPORTED_CLASSES) {
      if (clsName.equalsIgnoreCase(cls.getName())) {
        return true;
      }
    }

    return false;
  }
}

/*
 * Represents one course module kept for offline use as a Sugar ORM record in the offline_module
 * table, holding its identifiers, titles, file location, completion values and download flag as
 * stored fields. Fields marked @Ignore are kept only in memory: html, initialHtml and resource
 * URLs are never read back, while native content (the item, its data cards, answer wrapper and
 * input forms) is loaded lazily from separate tables keyed by offline_module_id and cached in
 * those fields. The setNativeBlt and setCarnegieHall methods fill that cache from network DTOs,
 * and the overridden save() writes the module first and then rewrites each cached child set under
 * its row id.
 */
package com.ixletix.android.campus.model.offlinemode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

@Table(name = "offline_module")
public class OfflineModule extends SugarRecord {
    public enum State {
        IN_QUEUE, LOADING, ON_HOLD, FINISHED, CANCELED, ERROR
    }

    private String courseTitle;
    private String moduleTitle;
    private String contentType;
    private String moduleType;

    private String filePath;

    private int moduleId;
    private int unitId;
    private int courseId;
    private int completionStatus;
    private int completionAuto;
    private int courseGroupId;
    private int userId;

    /**
     * Not persisted, so a module read back from the database has no html, and isPrepared then
     * depends only on stored native content.
     */
    @Ignore
    private String html;

    @Ignore
    private String initialHtml;

    /**
     * Filled through addResource; stays null until the first non-empty URL is added, which
     * hasResources treats the same as an empty set.
     */
    @Ignore
    private Set<String> resourceUrls;

    private boolean isDownloaded;

    private long size;

    /**
     * Cache for the native content row; null means either not looked up yet or not present, so
     * getNativeContentItem queries again in both cases.
     */
    @Ignore
    private NativeContentItem nativeContentItem;

    @Ignore
    private List<NativeContentDataItem> nativeDataItems;

    @Ignore
    private NativeContentAnswerWrapperItem nativeAnswerWrapperItem;

    @Ignore
    private List<NativeContentInputFormWrapperDTO> inputFormList;

    public void setNativeContentItem(NativeContentItem nativeContentItem) {
        this.nativeContentItem = nativeContentItem;
    }


    public void setNativeDataItems(List<NativeContentDataItem> nativeDataItems) {
        this.nativeDataItems = nativeDataItems;
    }

    public void setNativeAnswerWrapperItem(NativeContentAnswerWrapperItem nativeAnswerWrapperItem) {
        this.nativeAnswerWrapperItem = nativeAnswerWrapperItem;
    }

    public Set<String> getResourceUrls() {
        return resourceUrls;
    }

    public void setResourceUrls(Set<String> resourceUrls) {
        this.resourceUrls = resourceUrls;
    }

    public OfflineModule() {}

    /**
     * Only the three identifiers are set; the other ints stay 0 and the strings null until their
     * setters run.
     */
    public OfflineModule(int courseId, int unitId, int moduleId) {
        this.moduleId = moduleId;
        this.unitId = unitId;
        this.courseId = courseId;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public int getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(int completionStatus) {
        this.completionStatus = completionStatus;
    }

    public int getCompletionAuto() {
        return completionAuto;
    }

    public void setCompletionAuto(int completionAuto) {
        this.completionAuto = completionAuto;
    }

    public int getCourseGroupId() {
        return courseGroupId;
    }

    public void setCourseGroupId(int courseGroupId) {
        this.courseGroupId = courseGroupId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean hasResources() {
        return resourceUrls != null && resourceUrls.size() > 0;
    }

    /**
     * Goes through getNativeContentItem, so when html is empty this can run a database query; a
     * non-empty html string alone is enough to count as prepared.
     */
    public boolean isPrepared() {
        return !TextUtils.isEmpty(html) || getNativeContentItem() != null;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getInitialHtml() {
        return initialHtml;
    }

    public void setInitialHtml(String initialHtml) {
        this.initialHtml = initialHtml;
    }

    /**
     * Uses the same lookup as the second half of isPrepared, so a module holding both html and a
     * native item reports true here.
     */
    public boolean isNativeContentModule() {
        return getNativeContentItem() != null;
    }

    /**
     * The query uses getId(), so it only finds rows for a record that has been saved; a found item
     * is cached, but an empty result is not, so later calls repeat the query.
     */
    public NativeContentItem getNativeContentItem() {
        if (nativeContentItem == null) {
            List<NativeContentItem> list = NativeContentItem.find(NativeContentItem.class,
                    "offline_module_id = ?", String.valueOf(getId()));
            if (list.size() > 0) {
                nativeContentItem = list.get(0);
            }
        }
        return nativeContentItem;
    }

    public List<NativeContentDataItem> getNativeContentDataItems() {
        // Loads, with restore, only when a native item exists and no list is cached yet; otherwise
        // returns the cached list, which stays null for a module without native content.
        if (getNativeContentItem() != null && nativeDataItems == null) {
            nativeDataItems = getNativeContentDataItems(true);
        }

        return nativeDataItems;
    }


    /**
     * Always queries and replaces the cached list, so cards set in memory by setNativeBltContent
     * and not yet saved are discarded; the flag decides whether restore() runs on each loaded
     * item.
     */
    public List<NativeContentDataItem> getNativeContentDataItems(boolean restore) {
        nativeDataItems = NativeContentDataItem.find(NativeContentDataItem.class,
                "offline_module_id = ?", String.valueOf(getId()));
        if (restore) {
            for (NativeContentDataItem dto : nativeDataItems) {
                dto.restore();
            }
        }
        return nativeDataItems;
    }

    public NativeContentAnswerWrapperItem getNativeContentAnswerWrapper() {
        // Needs an existing native item like the data items do; when no wrapper row exists the
        // field stays null and the next call queries again.
        if (getNativeContentItem() != null && nativeAnswerWrapperItem == null) {
            List<NativeContentAnswerWrapperItem> dtos = NativeContentAnswerWrapperItem.find(NativeContentAnswerWrapperItem.class, "offline_module_id = ?", String.valueOf(getId()));
            if (dtos.size() > 0) {
                nativeAnswerWrapperItem = dtos.get(0);
                nativeAnswerWrapperItem.restore();
            } else nativeAnswerWrapperItem = null;
        }
        return nativeAnswerWrapperItem;
    }

    /**
     * Replaces both the native item and the data list in memory; nothing is written until save().
     * A null cards list leaves an empty list, which on save deletes the stored data rows and
     * writes none.
     */
    public void setNativeBltContent(String slug, List<GuidedDiscussionDTO> cards) {
        nativeDataItems = new ArrayList<>();
        // Both numeric arguments are 0 here, where setCarnegieHallContent passes the record id and
        // 1.
        this.nativeContentItem = new NativeContentItem(0, 0, slug);
        if (cards != null) {
            for (GuidedDiscussionDTO card : cards) {
                NativeContentDataItem item = new NativeContentDataItem();
                card.copyToNativeContent(item);
                nativeDataItems.add(item);
            }
        }
    }

    public void setNativeBltAnswerWrapper(GuidedDiscussionAnswerWrapperDTO wrapper) {
        // The saved flag of the wrapper being replaced is read first so it can be carried over to
        // the new one.
        boolean isSaved = nativeAnswerWrapperItem != null && nativeAnswerWrapperItem.isSaved();
        nativeAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        // With a null wrapper the new empty wrapper keeps its default saved flag instead of the
        // carried-over value.
        if (wrapper != null) {
            wrapper.copyToNativeContent(nativeAnswerWrapperItem);
            nativeAnswerWrapperItem.setSaved(isSaved);
        }
    }


    /**
     * Follows the same pattern as setNativeBltContent, but each card also gets the Context for its
     * copy and the native item takes the record id.
     */
    public void setCarnegieHallContent(Context context, int recordId, String projectUuid, List<CarnegieHallDTO> cards) {
        nativeDataItems = new ArrayList<>();
        this.nativeContentItem = new NativeContentItem(recordId, 1, projectUuid);
        if (cards != null) {
            for (CarnegieHallDTO card : cards) {
                NativeContentDataItem dataItem = new NativeContentDataItem();
                card.copyToNativeContent(context, dataItem);
                nativeDataItems.add(dataItem);
            }
        }
    }

    public void setCarnegieHallSubmissions(List<CarnegieHallSubmissionDTO> submissions) {
        boolean isSaved = nativeAnswerWrapperItem != null && nativeAnswerWrapperItem.isSaved();
        nativeAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        // The cards list is set before the null check so a wrapper built from null submissions
        // still has an empty, non-null list; in that case the earlier saved flag is not carried
        // over.
        nativeAnswerWrapperItem.setCards(new ArrayList<>());
        if (submissions == null) return;
        for (CarnegieHallSubmissionDTO submission : submissions) {
            NativeContentAnswerItem item = new NativeContentAnswerItem();
            // The item is added before it is filled; the list holds a reference to the same
            // object, so the copy that follows fills the listed entry.
            nativeAnswerWrapperItem.getCards().add(item);
            submission.copyToNativeContent(item);
        }
        nativeAnswerWrapperItem.setSaved(isSaved);
    }


    public List<NativeContentInputFormWrapperDTO> getInputFormList() {
        // Loaded once when native content exists, with each form restored; the list is cached even
        // when empty, so an empty result is not queried again.
        if (getNativeContentItem() != null && inputFormList == null) {
            List<NativeContentInputFormWrapperDTO> dtos = NativeContentInputFormWrapperDTO.find(NativeContentInputFormWrapperDTO.class, "offline_module_id = ?", String.valueOf(getId()));
            for (NativeContentInputFormWrapperDTO dto : dtos) {
                dto.restore();
            }
            inputFormList = dtos;
        }
        return inputFormList;
    }

    public void setInputFormList(List<NativeContentInputFormWrapperDTO> inputFormList) {
        this.inputFormList = inputFormList;
    }

    /**
     * Null and empty URLs are ignored; the set is created on first use and, being a set, keeps
     * each URL once.
     */
    public void addResource(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            if (resourceUrls == null)
                resourceUrls = new HashSet<>();

            if (!resourceUrls.contains(url))
                resourceUrls.add(url);
        }
    }


    /**
     * Appends the script to the first head element of initialHtml and replaces initialHtml with
     * the re-serialised document. html is left unchanged. The guard checks html or native content,
     * and that initialHtml is set.
     */
    public void applyScript(@NonNull String script) {
        if (isPrepared() && initialHtml != null) {
            Document document = Jsoup.parse(initialHtml);
            Elements head = document.getElementsByTag("head");
            // Only the first head gets the script; Jsoup parses the markup string and appends it
            // after the head's existing children.
            if (head != null && head.size() > 0) {
                head.get(0).append(script);
            }
            // Runs even when no head element was found, so initialHtml is still replaced by
            // Jsoup's serialisation of the parsed page.
            initialHtml = document.html();
        }
    }

    /**
     * Plain concatenation: a filePath of "/data/mod7" gives "/data/mod7/index.html".
     */
    public String getStartPagePath() {
        return filePath + "/index.html";
    }

    /**
     * Compares only the three identifiers, unlike equals, which also checks userId and
     * isDownloaded.
     */
    public boolean equalsTo(int courseId, int unitId, int moduleId) {
        return this.courseId == courseId && this.unitId == unitId && this.moduleId == moduleId;
    }

    public boolean equalsTo(@NonNull OfflineModule module) {
        return equalsTo(module.getCourseId(), module.getUnitId(), module.getModuleId());
    }

    /**
     * Reads through the getters, so the native getters may query the database, and the target
     * receives the same list and item objects rather than copies; identifiers, contentType, size
     * and the download flag are not copied.
     */
    public void copyTo(@NonNull OfflineModule module) {
        module.setResourceUrls(getResourceUrls());
        module.setHtml(getHtml());
        module.setUserId(getUserId());
        module.setFilePath(getFilePath());
        module.setCourseTitle(getCourseTitle());
        module.setCompletionStatus(getCompletionStatus());
        module.setModuleTitle(getModuleTitle());
        module.setModuleType(getModuleType());
        module.setInitialHtml(getInitialHtml());
        module.setNativeContentItem(getNativeContentItem());
        module.setNativeDataItems(getNativeContentDataItems());
        module.setNativeAnswerWrapperItem(getNativeContentAnswerWrapper());
        module.setInputFormList(getInputFormList());
        module.setCourseGroupId(getCourseGroupId());
        module.setCompletionAuto(getCompletionAuto());
        module.setCompletionStatus(getCompletionStatus());
    }

    /**
     * build() returns the same instance each time, so calls made on the builder after build()
     * still change the returned module.
     */
    public static final class Builder {

        private OfflineModule mOfflineModule;

        public Builder(int courseId, int unitId, int moduleId) {
            mOfflineModule = new OfflineModule(courseId, unitId, moduleId);
        }

        public Builder withModuleTitle(String moduleTitle) {
            mOfflineModule.setModuleTitle(moduleTitle);
            return this;
        }

        public Builder withModuleType(String moduleType) {
            mOfflineModule.setModuleType(moduleType);
            return this;
        }

        public Builder withCourseTitle(String courseTitle) {
            mOfflineModule.setCourseTitle(courseTitle);
            return this;
        }

        public Builder withCourseGroupId(int courseGroupId) {
            mOfflineModule.setCourseGroupId(courseGroupId);
            return this;
        }

        public OfflineModule build() {
            return this.mOfflineModule;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an OfflineModule never equals a QueueModule with the same
        // values.
        if (o == null || getClass() != o.getClass()) return false;

        OfflineModule module = (OfflineModule) o;
        // isDownloaded is compared here but left out of hashCode; equal modules still hash alike
        // because every hashed field is also compared.
        return isDownloaded == module.isDownloaded && moduleId == module.moduleId && unitId == module.unitId && userId == module.userId && courseId == module.courseId;
    }

    @Override
    public int hashCode() {
        // Example: moduleId 1, unitId 2, userId 3 and courseId 4 give ((1*31+2)*31+3)*31+4 =
        // 31810.
        int result = moduleId;
        result = 31 * result + unitId;
        result = 31 * result + userId;
        result = 31 * result + courseId;
        return result;
    }

    @Override
    public long save() {
        // The module row is written first because its id is the key for every child table; a new
        // record only has that id after this call.
        long id = super.save();
        if (nativeContentItem != null) {
            // Delete-then-insert replaces the stored child rows instead of merging them; a child
            // field that is null leaves its stored rows as they are.
            NativeContentItem.deleteAll(NativeContentItem.class, "offline_module_id = ?", String.valueOf(id));
            nativeContentItem.save(id);
        }
        if (nativeDataItems != null) {
            NativeContentDataItem.deleteAll(NativeContentDataItem.class, "offline_module_id = ?", String.valueOf(id));
            for (NativeContentDataItem item : nativeDataItems) {
                item.save(id);
            }
        }
        if (nativeAnswerWrapperItem != null) {
            NativeContentAnswerWrapperItem.deleteAll(NativeContentAnswerWrapperItem.class, "offline_module_id = ?", String.valueOf(id));
            nativeAnswerWrapperItem.save(id);
        }
        if (inputFormList != null) {
            NativeContentInputFormWrapperDTO.deleteAll(NativeContentInputFormWrapperDTO.class, "offline_module_id = ?", String.valueOf(id));
            for (NativeContentInputFormWrapperDTO dto : inputFormList) {
                dto.save(id);
            }
        }
        return id;
    }

}

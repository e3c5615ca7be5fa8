package com.ixletix.android.campus.model.cache;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

/**
 * One cached JSON response, found by its request parameters and the class name of its data
 * (columns "parameters" and "type").
 */
@Table(name = "cache_record")
public class CacheRecord extends SugarRecord {

    private String parameters;
    private String type;
    private String json;

    public CacheRecord() {
    }

    /**
     * @param parameters request parameters string
     * @param type       class name of the cached data
     * @param json       raw JSON of the response
     */
    public CacheRecord(String parameters, String type, String json) {
        this.parameters = parameters;
        this.type = type;
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "CacheRecord{id=" + getId() + ", parameters='" + parameters + "', type='" + type + "'}";
    }
}

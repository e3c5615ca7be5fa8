/*
 * Groups a timezone string with preferred and additional Availability objects, read from and
 * written to the JSON keys timezone, preferred and additional. getContactAvailability serializes
 * the whole tree with null fields left out, including those of the nested objects, and falls back
 * to Object.toString on any failure.
 */
package com.ixletix.android.campus.model.profile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactAvailability {

  private String timezone;
  @JsonProperty("preferred")
  private Availability preferredAvailability;
  @JsonProperty("additional")
  private Availability additionalAvailability;

  public ContactAvailability () {}

  public Availability getPreferredAvailability() {
    return preferredAvailability;
  }

  public void setPreferredAvailability(Availability preferredAvailability) {
    this.preferredAvailability = preferredAvailability;
  }

  public Availability getAdditionalAvailability() {
    return additionalAvailability;
  }

  public void setAdditionalAvailability(Availability additionalAvailability) {
    this.additionalAvailability = additionalAvailability;
  }

  public String getTimezone() {
    return timezone;
  }

  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }

  /**
   * JsonIgnore keeps Jackson from treating this method as a "contactAvailability" property while
   * it serializes this same object.
   */
  @JsonIgnore
  public String getContactAvailability() {
    String json;
    try {
      ObjectMapper mapper = new ObjectMapper();
      mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
      json = mapper.writeValueAsString(this);
    } catch (Throwable e) {
      e.printStackTrace();
      json = super.toString();
    }
    return json;
  }

}
